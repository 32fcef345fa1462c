// Stand-in for the app's backend (REST + WebSocket), small working replacement for runs and tests.
package com.tallanex.school.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static com.tallanex.school.server.Store.json;

/**
 * REST under http://127.0.0.1:port/bus/ (every call a POST answered with HTTP 200 and the app's envelope; uploaded files are
 * served back by GET under /bus/files/), the socket on its own port. Start with {@link #start(int, int)}; state is in {@link #store}.
 */
public class BusServer {
    static final Set<String> OPEN = Set.of("common/sendCheckNum", "user/registerParent", "user/login", "user/checkNumlogin", "teacher/login",
            "user/forgetPassword", "teacher/forgetPassword", "appUpgrade/lastVersion");
    static final Set<String> WITH_ID = Set.of("teacher/schoolbusDetail", "user/schoolbusDetail", "user/teacherDetailInfo", "user/removeBackupUser", "jour/start",
            "jour/quit", "jour/userBizCalendarList", "jour/teacherBizCalendarList", "jour/userQueryJourByDate", "jour/teacherQueryJourByDate", "jour/userOnLine",
            "jour/teacherOnLine", "temperature/jourSignInInfo", "teacher/stopArrive", "teacher/stopJump", "children/teacherChildInfo", "teacher/lineList",
            "teacher/lineChildList", "teacher/jourChildList");
    static final String[] LISTS = {"backupUserVoList", "userDateJourVoList", "teacherDateJourVoList", "userHistoryJourVOList", "teacherHistoryJourVOList",
            "schoolCalendarEntities", "jourLineVoList", "messageBusResponseVoList", "messageSystemVoList", "messageAssistantVoList", "busNoticeVos",
            "teacherStopResponseVoList", "userStopResponseVoList", "parentChildRelationVoList", "jourStudentVoList", "userChildVoList", "teacherInfoVoList",
            "teacherJourDetailVoList", "userJourDetailVoList"};
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final Store store;
    private final HttpServer http;
    private final SocketHub hub;

    public static BusServer start(int httpPort, int wsPort) {
        try {
            return new BusServer(httpPort, wsPort);
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private BusServer(int httpPort, int wsPort) throws IOException, InterruptedException {
        store = Store.load();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/bus/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "bus-http"); t.setDaemon(true); return t; }));
        http.start();
        hub = new SocketHub(new InetSocketAddress("127.0.0.1", wsPort), store);
        hub.start();
        if (!hub.started.await(10, TimeUnit.SECONDS)) throw new IOException("socket server did not start");
        store.hub = hub;
        store.fileBase = baseUrl() + "files/";
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/bus/"; }

    /** What the app's socket setting takes; the app appends "endpoint". */
    public String socketUrl() { return "ws://127.0.0.1:" + hub.getPort() + "/message-center/"; }

    public void stop() {
        try {
            hub.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/bus/".length());
            if ("GET".equals(ex.getRequestMethod())) {
                byte[] f;
                synchronized (store) { f = path.startsWith("files/") ? store.files.get(path.substring(6)) : null; }
                send(ex, f == null ? 404 : 200, f == null ? new byte[0] : f, path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg");
                return;
            }
            byte[] raw = ex.getRequestBody().readAllBytes();
            JsonObject r;
            synchronized (store) { r = dispatch(path, ex.getRequestHeaders().getFirst("token"), ex.getRequestHeaders().getFirst("Content-Type"), raw, ex.getRequestURI().getRawQuery()); }
            send(ex, 200, GSON.toJson(r).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    JsonObject dispatch(String path, String token, String contentType, byte[] raw, String query) {
        try {
            String id = store.principal(token), arg = null;
            if (id == null && !OPEN.contains(path)) return failure("400003", "登录已过期，请重新登录", "Your login has expired, please sign in again");
            int i = path.lastIndexOf('/');
            if (i > 0 && WITH_ID.contains(path.substring(0, i))) {
                arg = path.substring(i + 1);
                path = path.substring(0, i) + "/{}";
            }
            boolean multipart = contentType != null && contentType.startsWith("multipart/");
            JsonObject body = multipart || raw.length == 0 ? new JsonObject() : GSON.fromJson(new String(raw, StandardCharsets.UTF_8), JsonObject.class);
            JsonObject r = route(path, id, arg, body, multipart ? filePart(raw, contentType) : raw, query);
            r.addProperty("success", true);
            r.addProperty("errorCode", "");
            if (!r.has("date")) r.addProperty("date", Store.now());
            JsonObject data = r.has("data") ? r.getAsJsonObject("data") : new JsonObject();
            if (!data.has("errorMsg")) data.addProperty("errorMsg", "");
            if (!data.has("enErrorMessage")) data.addProperty("enErrorMessage", "");
            r.add("data", data);
            return r;
        } catch (Store.Fail f) {
            return failure("", f.zh, f.en);
        } catch (Exception e) {
            e.printStackTrace();
            return failure("", "请求失败", "Request failed: " + e);
        }
    }

    static JsonObject failure(String code, String zh, String en) {
        JsonObject r = json("success", false, "errorCode", code, "date", Store.now(), "data", json("errorMsg", zh, "enErrorMessage", en));
        for (String k : LISTS) r.add(k, new JsonArray());
        return r;
    }

    Store.Parent parent(String id) {
        Store.Parent p = store.parents.get(id);
        if (p == null) throw Store.fail("仅限家长使用", "For parents only");
        return p;
    }

    Store.Teacher teacher(String id) {
        Store.Teacher t = store.teachers.get(id);
        if (t == null) throw Store.fail("仅限老师使用", "For teachers only");
        return t;
    }

    JsonObject route(String path, String id, String arg, JsonObject body, byte[] file, String query) throws ReflectiveOperationException {
        Store s = store;
        switch (path) {
            case "user/getUser": return s.getUser(id, body);
            case "teacher/getUser": return s.teacherUser(id, body);
            case "user/schoolBind": return s.schoolBind(parent(id));
            case "common/sendCheckNum": return s.sendCode(body);
            case "user/registerParent": return s.registerParent(body);
            case "user/forgetPassword": return s.resetParent(body);
            case "user/login": return s.loginParent(body);
            case "user/checkNumlogin": return s.loginCode(body);
            case "teacher/login": return s.loginTeacher(body);
            case "user/modifyPassword": return s.modifyPassword(parent(id), null, body);
            case "teacher/modifyPassword": return s.modifyPassword(null, teacher(id), body);
            case "teacher/forgetPassword": return s.resetTeacher(body);
            case "jour/userJourList": return s.userJours(parent(id));
            case "jour/teacherJourList": return s.teacherJours(teacher(id));
            case "teacher/schoolbusDetail/{}": return s.busDetail(teacher(id), arg);
            case "user/schoolbusDetail/{}": return s.busDetail(parent(id), arg);
            case "children/userIdChildInfo": return s.children(parent(id));
            case "user/teacherDetailInfo/{}": return s.teacherInfo(parent(id), arg);
            case "user/uploadImg": return s.upload(parent(id), null, null, file);
            case "teacher/uploadImg": return s.upload(null, teacher(id), null, file);
            case "user/uploadChildImg": return s.upload(parent(id), null, queryParam(query, "childId"), file);
            case "user/uploadPictures": parent(id); return s.uploadPicture(file);
            case "user/backupUserInfo": return s.backups(parent(id));
            case "bind/addBackupContact": return s.addBackup(parent(id), body);
            case "bind/refuseOrAcceptBind": return s.bindReply(parent(id), body);
            case "user/removeBackupUser/{}": return s.removeBackup(parent(id), arg);
            case "app/notice/user/busNoticeList": parent(id); return s.notices();
            case "stop/stopDetail": parent(id); return s.stopDetail(body);
            case "user/modifyUserInfo": return s.teachers.containsKey(id) ? s.modifyTeacher(teacher(id), body) : s.modifyUser(parent(id), body); // teachers save their address here too
            case "temperature/signIn": return s.temperature(teacher(id), body);
            case "appUpgrade/lastVersion": return s.version();
            case "leave/studentVacate": return s.applyLeave(parent(id), body);
            case "leave/studentVacateOperate": return s.leaveOperate(parent(id), body);
            case "jour/start/{}": return s.startJour(teacher(id), arg);
            case "jour/quit/{}": return s.quitJour(teacher(id), arg);
            case "jour/end": return s.endJour(teacher(id), body);
            case "jour/userBizCalendarList/{}": return s.calendar(parent(id), arg);
            case "jour/userHistoryJourList": return s.userHistory(parent(id), body);
            case "jour/teacherBizCalendarList/{}": return s.calendar(teacher(id), arg);
            case "jour/teacherHistoryJourList": return s.teacherHistory(teacher(id), body);
            case "jour/userQueryJourByDate/{}": return s.userByDate(parent(id), arg);
            case "jour/teacherQueryJourByDate/{}": return s.teacherByDate(teacher(id), arg);
            case "teacher/stopStart": return s.stopStart(teacher(id), body);
            case "jour/userOnLine/{}": return s.onLine(parent(id), arg);
            case "jour/teacherOnLine/{}": return s.onLine(teacher(id), arg);
            case "teacher/signStudent": return s.signStudent(teacher(id), body);
            case "teacher/batchSignStudent": return s.batchSign(teacher(id), body);
            case "user/uploadChannelId": return s.channel(parent(id), null, body);
            case "teacher/uploadChannelId": return s.channel(null, teacher(id), body);
            case "temperature/jourSignInInfo/{}": return s.temperatureInfo(teacher(id), arg);
            case "teacher/stopArrive/{}": return s.stopArrive(teacher(id), arg);
            case "teacher/stopJump/{}": return s.stopJump(teacher(id), arg);
            case "children/teacherChildInfo/{}": return s.childInfo(teacher(id), arg);
            case "app/notice/queryAssistantNoticeList": return s.messagePage(parent(id).userId, 2, "messageAssistantVoList", body);
            case "app/notice/querySystemNoticeList": return s.messagePage(parent(id).userId, 4, "messageSystemVoList", body);
            case "app/notice/newestNoticeList": return s.newest(parent(id).userId);
            case "app/notice/teacherNewestNoticeList": return s.newest(teacher(id).teacherId);
            case "teacher/lineList/{}": return s.lineList(teacher(id), arg);
            case "teacher/lineChildList/{}": return s.lineChildren(teacher(id), arg);
            case "teacher/jourChildList/{}": return s.jourChildList(teacher(id), arg);
            case "teacher/jourLineChildList": return s.jourLineChildren(teacher(id), body);
            default: throw Store.fail("接口不存在", "Unknown endpoint " + path);
        }
    }

    static String queryParam(String query, String name) {
        for (String kv : query == null ? new String[0] : query.split("&"))
            if (kv.startsWith(name + "=")) return URLDecoder.decode(kv.substring(name.length() + 1), StandardCharsets.UTF_8);
        return "";
    }

    /** The bytes of the multipart part named "file". */
    static byte[] filePart(byte[] raw, String contentType) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String s = new String(raw, StandardCharsets.ISO_8859_1);
        int h = s.indexOf("name=\"file\"");
        int start = h < 0 ? -1 : s.indexOf("\r\n\r\n", h) + 4, end = start < 4 ? -1 : s.indexOf("\r\n--" + boundary, start);
        return end < 0 ? null : Arrays.copyOfRange(raw, start, end);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BusServer s = start(port, args.length > 1 ? Integer.parseInt(args[1]) : port == 0 ? 0 : port + 1);
        System.out.println("REST:      " + s.baseUrl());
        System.out.println("WebSocket: " + s.socketUrl() + " (the app appends \"endpoint\")");
    }
}
