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
                byte[] file;
                synchronized (store) { file = path.startsWith("files/") ? store.files.get(path.substring(6)) : null; }
                send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg");
                return;
            }
            byte[] raw = ex.getRequestBody().readAllBytes();
            JsonObject reply;
            synchronized (store) { reply = dispatch(path, ex.getRequestHeaders().getFirst("token"), ex.getRequestHeaders().getFirst("Content-Type"), raw, ex.getRequestURI().getRawQuery()); }
            send(ex, 200, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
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
            JsonObject reply = route(path, id, arg, body, multipart ? filePart(raw, contentType) : raw, query);
            reply.addProperty("success", true);
            reply.addProperty("errorCode", "");
            if (!reply.has("date")) reply.addProperty("date", Store.now());
            JsonObject data = reply.has("data") ? reply.getAsJsonObject("data") : new JsonObject();
            if (!data.has("errorMsg")) data.addProperty("errorMsg", "");
            if (!data.has("enErrorMessage")) data.addProperty("enErrorMessage", "");
            reply.add("data", data);
            return reply;
        } catch (Store.Fail f) {
            return failure("", f.zh, f.en);
        } catch (Exception e) {
            e.printStackTrace();
            return failure("", "请求失败", "Request failed: " + e);
        }
    }

    static JsonObject failure(String code, String zh, String en) {
        JsonObject reply = json("success", false, "errorCode", code, "date", Store.now(), "data", json("errorMsg", zh, "enErrorMessage", en));
        for (String k : LISTS) reply.add(k, new JsonArray());
        return reply;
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
        switch (path) {
            case "user/getUser": return store.getUser(id, body);
            case "teacher/getUser": return store.teacherUser(id, body);
            case "user/schoolBind": return store.schoolBind(parent(id));
            case "common/sendCheckNum": return store.sendCode(body);
            case "user/registerParent": return store.registerParent(body);
            case "user/forgetPassword": return store.resetParent(body);
            case "user/login": return store.loginParent(body);
            case "user/checkNumlogin": return store.loginCode(body);
            case "teacher/login": return store.loginTeacher(body);
            case "user/modifyPassword": return store.modifyPassword(parent(id), null, body);
            case "teacher/modifyPassword": return store.modifyPassword(null, teacher(id), body);
            case "teacher/forgetPassword": return store.resetTeacher(body);
            case "jour/userJourList": return store.userJours(parent(id));
            case "jour/teacherJourList": return store.teacherJours(teacher(id));
            case "teacher/schoolbusDetail/{}": return store.busDetail(teacher(id), arg);
            case "user/schoolbusDetail/{}": return store.busDetail(parent(id), arg);
            case "children/userIdChildInfo": return store.children(parent(id));
            case "user/teacherDetailInfo/{}": return store.teacherInfo(parent(id), arg);
            case "user/uploadImg": return store.upload(parent(id), null, null, file);
            case "teacher/uploadImg": return store.upload(null, teacher(id), null, file);
            case "user/uploadChildImg": return store.upload(parent(id), null, queryParam(query, "childId"), file);
            case "user/uploadPictures": parent(id); return store.uploadPicture(file);
            case "user/backupUserInfo": return store.backups(parent(id));
            case "bind/addBackupContact": return store.addBackup(parent(id), body);
            case "bind/refuseOrAcceptBind": return store.bindReply(parent(id), body);
            case "user/removeBackupUser/{}": return store.removeBackup(parent(id), arg);
            case "app/notice/user/busNoticeList": parent(id); return store.notices();
            case "stop/stopDetail": parent(id); return store.stopDetail(body);
            case "user/modifyUserInfo": return store.teachers.containsKey(id) ? store.modifyTeacher(teacher(id), body) : store.modifyUser(parent(id), body); // teachers save their address here too
            case "temperature/signIn": return store.temperature(teacher(id), body);
            case "appUpgrade/lastVersion": return store.version();
            case "leave/studentVacate": return store.applyLeave(parent(id), body);
            case "leave/studentVacateOperate": return store.leaveOperate(parent(id), body);
            case "jour/start/{}": return store.startJour(teacher(id), arg);
            case "jour/quit/{}": return store.quitJour(teacher(id), arg);
            case "jour/end": return store.endJour(teacher(id), body);
            case "jour/userBizCalendarList/{}": return store.calendar(parent(id), arg);
            case "jour/userHistoryJourList": return store.userHistory(parent(id), body);
            case "jour/teacherBizCalendarList/{}": return store.calendar(teacher(id), arg);
            case "jour/teacherHistoryJourList": return store.teacherHistory(teacher(id), body);
            case "jour/userQueryJourByDate/{}": return store.userByDate(parent(id), arg);
            case "jour/teacherQueryJourByDate/{}": return store.teacherByDate(teacher(id), arg);
            case "teacher/stopStart": return store.stopStart(teacher(id), body);
            case "jour/userOnLine/{}": return store.onLine(parent(id), arg);
            case "jour/teacherOnLine/{}": return store.onLine(teacher(id), arg);
            case "teacher/signStudent": return store.signStudent(teacher(id), body);
            case "teacher/batchSignStudent": return store.batchSign(teacher(id), body);
            case "user/uploadChannelId": return store.channel(parent(id), null, body);
            case "teacher/uploadChannelId": return store.channel(null, teacher(id), body);
            case "temperature/jourSignInInfo/{}": return store.temperatureInfo(teacher(id), arg);
            case "teacher/stopArrive/{}": return store.stopArrive(teacher(id), arg);
            case "teacher/stopJump/{}": return store.stopJump(teacher(id), arg);
            case "children/teacherChildInfo/{}": return store.childInfo(teacher(id), arg);
            case "app/notice/queryAssistantNoticeList": return store.messagePage(parent(id).userId, 2, "messageAssistantVoList", body);
            case "app/notice/querySystemNoticeList": return store.messagePage(parent(id).userId, 4, "messageSystemVoList", body);
            case "app/notice/newestNoticeList": return store.newest(parent(id).userId);
            case "app/notice/teacherNewestNoticeList": return store.newest(teacher(id).teacherId);
            case "teacher/lineList/{}": return store.lineList(teacher(id), arg);
            case "teacher/lineChildList/{}": return store.lineChildren(teacher(id), arg);
            case "teacher/jourChildList/{}": return store.jourChildList(teacher(id), arg);
            case "teacher/jourLineChildList": return store.jourLineChildren(teacher(id), body);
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
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        int header = text.indexOf("name=\"file\"");
        int start = header < 0 ? -1 : text.indexOf("\r\n\r\n", header) + 4, end = start < 4 ? -1 : text.indexOf("\r\n--" + boundary, start);
        return end < 0 ? null : Arrays.copyOfRange(raw, start, end);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BusServer server = start(port, args.length > 1 ? Integer.parseInt(args[1]) : port == 0 ? 0 : port + 1);
        System.out.println("REST:      " + server.baseUrl());
        System.out.println("WebSocket: " + server.socketUrl() + " (the app appends \"endpoint\")");
    }
}
