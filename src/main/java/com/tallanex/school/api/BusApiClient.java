/*
 * Wraps one Retrofit service for the API under the bus base URL in a lazily built singleton, with
 * one method per remote call. getInstance builds the OkHttp client, a lenient Gson converter and
 * an RxJava 2 call adapter once, then creates the ApiService proxy that every request method
 * shares. Each request method either passes its id straight to the service or packs its arguments
 * into a request body. It then subscribes and disposes on the io scheduler and hands the chain to
 * StringUtils.applySchedulers and StringUtils.subscribeWith. The methods return nothing, so
 * results and errors reach the caller only through the Observer it passes in.
 */
package com.tallanex.school.api;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;

import com.google.gson.GsonBuilder;
import com.tallanex.school.MyApplication;
import com.tallanex.school.http.interceptor.AddCookiesInterceptor;
import com.tallanex.school.http.interceptor.ReceivedCookiesInterceptor;
import com.tallanex.school.http.response.AppUpgradeResponse;
import com.tallanex.school.http.response.BackUpResponse;
import com.tallanex.school.http.response.BusDetailResponse;
import com.tallanex.school.http.response.CalJourResponse;
import com.tallanex.school.http.response.JourCalResponse;
import com.tallanex.school.http.response.LineListResponse;
import com.tallanex.school.http.response.LoginResponse;
import com.tallanex.school.http.response.MessageResponse;
import com.tallanex.school.http.response.NoticeResponse;
import com.tallanex.school.http.response.OnWayResponse;
import com.tallanex.school.http.response.StopDetailResponse;
import com.tallanex.school.http.response.StuDetailResponse;
import com.tallanex.school.http.response.StudentListResponse;
import com.tallanex.school.http.response.TeaListResponse;
import com.tallanex.school.http.response.TeaSignInListResponse;
import com.tallanex.school.http.response.TodayJourResponse;
import com.tallanex.school.http.response.UserInfoResponse;
import com.tallanex.school.model.BaseModel;
import com.tallanex.school.util.LanguageUtils;

import app.util.AppUtils;

import com.tallanex.school.utils.StringUtils;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Every request method below follows one shape: build the service call, add subscribeOn,
 * unsubscribeOn and observeOn on Schedulers.io(), then pass the chain through
 * StringUtils.applySchedulers and StringUtils.subscribeWith with the caller's observer. To add an
 * endpoint, copy that chain unchanged so it behaves like its neighbours. The caller can cancel a
 * request through the Disposable that RxJava hands to Observer.onSubscribe.
 */
public class BusApiClient {

    /**
     * Used only inside the constructor, to create the service proxy.
     */
    private Retrofit retrofit;
    /**
     * The ApiService proxy. Every request method calls it, so all requests share one OkHttp client
     * and one set of interceptors.
     */
    private ApiService service;

    /**
     * Null until the first getInstance call. After that it is never reset, so the base URL and
     * client settings are fixed for the life of the process.
     */
    private static BusApiClient instance;

    /**
     * Private, so getInstance is the only way to build a client. MyApplication.instance is read
     * here, once, and passed to both interceptors. Whatever that field holds at first use is what
     * the interceptors keep.
     */
    private BusApiClient(String baseUrl) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        //设置超时时间
        builder.connectTimeout(3000L, TimeUnit.SECONDS);
        //添加拦截器
        builder.addInterceptor(new AddCookiesInterceptor(MyApplication.instance));
        // OkHttp runs application interceptors in the order they are added for outgoing requests
        // and in reverse for responses. Moving these two lines therefore changes which one sees
        // each request and each response first.
        builder.addInterceptor(new ReceivedCookiesInterceptor(MyApplication.instance));

        // setLenient lets Gson accept loosely formed JSON in responses. The RxJava 2 adapter is
        // created without a scheduler, so a call runs on whichever thread subscribes to it. That
        // is why every method adds subscribeOn(Schedulers.io()).
        retrofit = new Retrofit.Builder().client(builder.build())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl).build();
        // Retrofit checks the ApiService annotations here, so a bad endpoint declaration fails on
        // the first getInstance call rather than at request time.
        service = retrofit.create(ApiService.class);
    }

    /**
     * Creates the client on the first call and returns the same instance after that. The base URL
     * (system property bus.baseUrl) has to keep its trailing slash, because Retrofit rejects a base
     * URL that does not end in "/". Relative endpoint paths resolve under "/bus/".
     */
    public static BusApiClient getInstance() {
        // The bus.baseUrl system property is read only on this first creation. Setting it later
        // has no effect on the client already built.
        if (instance == null)
            instance = new BusApiClient(System.getProperty("bus.baseUrl", "https://cloud-services.example/bus/"));
        return instance;
    }


    /**
     * Passes the backup user id straight to the service with no request body.
     */
    public void removeBackupUser(Observer<BaseModel> subscriber, String backupUserId) {
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.removeBackupUser(backupUserId).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    /**
     * Takes no arguments and sends nothing of its own beyond what the shared client adds.
     */
    public void bindSchool(Observer<BaseModel> subscriber) {
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.bindSchool().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    /**
     * smsType is sent under the key "smsType"; phoneNum is sent as given.
     */
    public void sendSmsCode(Observer<BaseModel> subscriber, String phoneNum, int smsType) {
        // Unlike the page values in the history and notice methods, smsType goes into the map as
        // an Integer, not a String.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("phoneNum", phoneNum);
        params.put("smsType", smsType);

        // AppUtils.buildJsonBody turns the map into the request body, as it does in every
        // map-based method except signChildrenAttendance.
        RequestBody body = AppUtils.buildJsonBody(params);

        StringUtils.subscribeWith(StringUtils.applySchedulers(service.sendCheckNum(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    /**
     * Marks one child at one journey stop. signChildrenAttendance sends the same two leading keys,
     * but for a list of children.
     */
    public void signStudentAttendance(Observer<BaseModel> subscriber, String jourStopId, String signState, String childId) {
        // buildMap takes the first two key and value pairs, and any further fields are added with
        // put. This method's body ends up with three keys: jourStopId, studentSignState and
        // childId.
        HashMap<String, Object> params = StringUtils.buildMap("jourStopId", jourStopId, "studentSignState", signState);
        params.put("childId", childId);

        RequestBody body = AppUtils.buildJsonBody(params);

        StringUtils.subscribeWith(StringUtils.applySchedulers(service.signStudent(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    /**
     * Sends the id directly to the service. startStop and endJour, by contrast, wrap the same kind
     * of id in a JSON body under "jourStopId".
     */
    public void confirmStopArrive(Observer<BaseModel> subscriber, String jourStopId) {
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.confirmStopArrive(jourStopId).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    /**
     * Both ids go in the body, so the service receives {stopId, jourId} rather than path or query
     * values.
     */
    public void getStopDetail(Observer<StopDetailResponse> subscriber, String stopId, String jourId) {
        HashMap<String, Object> params = StringUtils.buildMap("stopId", stopId, "jourId", jourId);
        RequestBody body = AppUtils.buildJsonBody(params);
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.getStopDetail(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }


    /**
     * Like confirmStopArrive, this takes only the journey stop id and sends it without a body.
     */
    public void jumpStop(Observer<BaseModel> subscriber, String jourStopId) {
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.jumpStop(jourStopId).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    /**
     * The single id is sent as a one-key JSON body, not passed directly like jumpStop's.
     */
    public void startStop(Observer<BaseModel> subscriber, String jourStopId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("jourStopId", jourStopId);
        RequestBody body = AppUtils.buildJsonBody(params);
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.startStop(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    /**
     * osType is always sent as the literal "1" here, as it is in resetTeacherPassword, loginWithCode and
     * loginByPassword. Keep these in step if the value ever changes.
     */
    public void loginTeacher(Observer<LoginResponse> subscriber, String loginName, String pwd) {
        // The loginName argument is sent under the key "phoneNum". loginWithCode and
        // loginByPassword use the same key.
        HashMap<String, Object> params = StringUtils.buildMap("phoneNum", loginName, "password", pwd);
        params.put("osType", "1");

        RequestBody body = AppUtils.buildJsonBody(params);

        StringUtils.subscribeWith(StringUtils.applySchedulers(service.loginTeacher(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    /**
     * The teacher reset sends the new password once, under "newPassword". resetUserPassword
     * instead sends it twice, under "password" and "repeatPassword".
     */
    public void resetTeacherPassword(Observer<BaseModel> subscriber, String phoneNum, String checkNum, String password) {
        HashMap<String, Object> params = StringUtils.buildMap("phoneNum", phoneNum, "checkNum", checkNum);
        params.put("newPassword", password);
        params.put("osType", "1");

        RequestBody body = AppUtils.buildJsonBody(params);

        StringUtils.subscribeWith(StringUtils.applySchedulers(service.resetTeacherPassword(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    /**
     * Teacher-side counterpart of getUserBusDetail. Both take a journey id and return a
     * BusDetailResponse.
     */
    public void getTeacherBusDetail(Observer<BusDetailResponse> subscriber, String jourId) {
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.getTeacherBusDetail(jourId).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    /**
     * The date string is passed through unformatted. Its format is whatever
     * ApiService.getTeacherBizCalendar expects, and getUserBizCalendar shares the same contract.
     */
    public void getTeacherBizCalendar(Observer<JourCalResponse> subscriber,String date){
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.getTeacherBizCalendar(date).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    /**
     * Goes to the service's getTeacherChildInfo call, so a child's details are fetched from the
     * teacher side.
     */
    public void getStudentDetail(Observer<StuDetailResponse> subscriber, String childId) {
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.getTeacherChildInfo(childId).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }


    /**
     * Calls getTeacherDetail with a journey id, yet the observer receives a TeaListResponse.
     */
    public void getTeacherList(Observer<TeaListResponse> subscriber, String jourId) {
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.getTeacherDetail(jourId).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    /**
     * Sends the id in a body under "teacherId". getUserInfo does the same under "userId".
     */
    public void getTeacherUserInfo(Observer<UserInfoResponse> subscriber, String teacherId){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("teacherId", teacherId);
        RequestBody body = AppUtils.buildJsonBody(params);
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.getTeacherUserInfo(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }


    /**
     * Teacher-side paging. The user-side twin, getUserHistoryJours, builds an identical body.
     */
    public void getTeacherHistoryJours(Observer<CalJourResponse> subscriber, int pageNum, int pageSize) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Concatenating with an empty string turns the int into text, so pageNum 3 and pageSize 20
        // are sent as "3" and "20", not as JSON numbers.
        params.put("pageIndex", pageNum + "");
        params.put("pageSize", pageSize + "");

        RequestBody body = AppUtils.buildJsonBody(params);
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.getTeacherHistoryJours(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    /**
     * No arguments. The teacher's journeys for today come back as a TodayJourResponse.
     */
    public void getTeacherTodayJours(Observer<TodayJourResponse> subscriber) {
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.getTeacherTodayJours().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    /**
     * Same keys as modifyUserPassword, originalPassword and newPassword, but sent to the teacher
     * endpoint.
     */
    public void modifyTeacherPassword(Observer<BaseModel> subscriber, String oldPwd, String newPwd) {
        HashMap<String, Object> params = StringUtils.buildMap("originalPassword", oldPwd, "newPassword", newPwd);
        RequestBody body = AppUtils.buildJsonBody(params);
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.modifyTeacherPassword(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }


    /**
     * Teacher-side version of getNewestNotices. Both take no arguments and return a
     * MessageResponse.
     */
    public void getTeacherNewestNotices(Observer<MessageResponse> subscriber) {
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.getTeacherNewestNotices().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }


    /**
     * Teacher-side version of getUserOnLine, keyed by journey id.
     */
    public void getTeacherOnLine(Observer<OnWayResponse> subscriber, String jourId) {
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.getTeacherOnLine(jourId).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }


    /**
     * Teacher-side version of getUserJoursByDate. The date string is passed through as given.
     */
    public void getTeacherJoursByDate(Observer<CalJourResponse> subscriber, String date) {
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.getTeacherJoursByDate(date).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }


    /**
     * The caller supplies osType here. uploadUserChannelId takes the same two values but adds a
     * language flag, which this teacher version does not send.
     */
    public void uploadTeacherChannelId(Observer<BaseModel> subscriber, String osType, String channelId) {
        HashMap<String, Object> params = StringUtils.buildMap("osType", osType, "channelId", channelId);
        RequestBody body = AppUtils.buildJsonBody(params);
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.uploadTeacherChannelId(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    /**
     * The caller builds the complete body. This method adds no fields, and the same holds for
     * uploadPictures, uploadUserImage and uploadChildImage.
     */
    public void uploadTeacherImage(Observer<BaseModel> subscriber, RequestBody body) {
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.uploadTeacherImage(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }


    /**
     * All five values arrive as Strings and are copied under keys of the same names. Flags and
     * temperatures are not parsed or range-checked here.
     */
    public void submitTemperature(Observer<BaseModel> subscriber, String jourId,
                                  String teacherTemperatureFlag, String teacherTemperature, String driverTemperatureFlag, String driverTemperature) {

        HashMap<String, Object> params = StringUtils.buildMap("jourId", jourId, "teacherTemperatureFlag", teacherTemperatureFlag);
        params.put("teacherTemperature", teacherTemperature);
        params.put("driverTemperatureFlag", driverTemperatureFlag);
        params.put("driverTemperature", driverTemperature);

        RequestBody body = AppUtils.buildJsonBody(params);
        // The service method behind this is signInTemperature, so search for that name when
        // tracing this request.
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.signInTemperature(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    public void uploadPictures(Observer<BaseModel> subscriber, RequestBody body) {
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.uploadPictures(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }


    /**
     * User-side calendar for a date. It returns the same JourCalResponse as getTeacherBizCalendar.
     */
    public void getUserBizCalendar(Observer<JourCalResponse> subscriber,String date){
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.getUserBizCalendar(date).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }


    /**
     * loginName is sent as "phoneNum" and type as "relationType", through the service's
     * addBackupContact call.
     */
    public void bindRelation(Observer<BaseModel> subscriber, String loginName, String type) {
        HashMap<String, Object> params = StringUtils.buildMap("phoneNum", loginName, "relationType", type);
        RequestBody body = AppUtils.buildJsonBody(params);
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.addBackupContact(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }


    /**
     * Calls the service's getBusNotices and takes no paging arguments, unlike getAssistantNotices
     * and getSystemNotices.
     */
    public void getNotices(Observer<NoticeResponse> subscriber) {
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.getBusNotices().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    public void checkAppUpgrade(Observer<AppUpgradeResponse> subscriber) {

        // Both values are fixed at "1". The request carries no installed version or other details
        // of the device from this method.
        HashMap<String, Object> params = StringUtils.buildMap("type", "1", "apptype", "1");
        RequestBody body = AppUtils.buildJsonBody(params);
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.getLastAppVersion(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);

    }


    /**
     * A single-key body. The user id travels in JSON, not in the path.
     */
    public void getUserInfo(Observer<UserInfoResponse> subscriber, String userId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);

        RequestBody body = AppUtils.buildJsonBody(params);
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.getUserInfo(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }


    /**
     * Takes no id, so whose backup details come back depends only on what the shared client sends
     * with the request.
     */
    public void getBackUpInfo(Observer<BackUpResponse> subscriber) {
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.getBackupUserInfo().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }


    /**
     * Uses the same page keys and string conversion as getTeacherHistoryJours, but calls the user history
     * endpoint instead of the teacher one.
     */
    public void getUserHistoryJours(Observer<CalJourResponse> subscriber, int pageNum, int pageSize) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageIndex", pageNum + "");
        params.put("pageSize", pageSize + "");

        RequestBody body = AppUtils.buildJsonBody(params);
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.getUserHistoryJours(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    /**
     * Builds the JSON by hand instead of using AppUtils.buildJsonBody, so that "childIds" goes out
     * as a JSON array of ids.
     */
    public void signChildrenAttendance(Observer<BaseModel> subscriber, String jourStopId, String signState, List<String> childList) {
        HashMap<String, Object> params = StringUtils.buildMap("jourStopId", jourStopId, "studentSignState", signState);
        JSONObject object = new JSONObject();
        try {
            // Copies the two buildMap entries into the JSONObject. For org.json, put with a null
            // value removes the key, so a null jourStopId or signState leaves that key out.
            for (Map.Entry<String, Object> param : params.entrySet()) {
                object.put(param.getKey(), param.getValue());
            }
            JSONArray arr = new JSONArray();
            // A null childList throws NullPointerException here. That is not a JSONException, so
            // the catch below does not handle it. An empty list gives an empty array.
            for (String childId : childList) {
                arr.put(childId);
            }
            // The ids are added to arr in the order the list returns them.
            object.accumulate("childIds", arr);
        } catch (JSONException e) {
            // If a JSONException occurs, it is only printed. The request is still sent with
            // whatever keys were already put.
            e.printStackTrace();
        }
        // The media type names UTF-8 explicitly, so OkHttp encodes the JSON text in that charset.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), object.toString());
        // Goes to the service's batchSignStudent call, not the signStudent call that
        // signStudentAttendance uses.
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.batchSignStudent(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    /**
     * Calls getUserChildren with no arguments.
     */
    public void getStudentList(Observer<StudentListResponse> subscriber) {
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.getUserChildren().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    /**
     * User-side version of getTeacherTodayJours.
     */
    public void getUserTodayJours(Observer<TodayJourResponse> subscriber) {
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.getUserTodayJours().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }


    /**
     * Children at one journey stop. getJourLineChildren and getLineChildren take a journey and
     * line, or just a journey, instead.
     */
    public void getJourChildList(Observer<StudentListResponse> subscriber, String jourStopId) {
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.getJourChildList(jourStopId).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }


    /**
     * Same body shape as modifyTeacherPassword, sent to the user endpoint.
     */
    public void modifyUserPassword(Observer<BaseModel> subscriber, String oldPwd, String newPwd) {
        HashMap<String, Object> params = StringUtils.buildMap("originalPassword", oldPwd, "newPassword", newPwd);
        RequestBody body = AppUtils.buildJsonBody(params);
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.modifyUserPassword(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }


    /**
     * Although it ends the journey, the key is "jourStopId", and the id is wrapped in a body like
     * startStop's.
     */
    public void endJour(Observer<BaseModel> subscriber, String jourStopId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("jourStopId", jourStopId);
        RequestBody body = AppUtils.buildJsonBody(params);
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.endJour(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }


    /**
     * Passes the journey id straight to the service.
     */
    public void getUserOnLine(Observer<OnWayResponse> subscriber, String jourId) {
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.getUserOnLine(jourId).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }


    /**
     * Both ids go in a JSON body. getLineChildren passes only a journey id, directly.
     */
    public void getJourLineChildren(Observer<StudentListResponse> subscriber, String jourId, String lineId) {
        HashMap<String, Object> params = StringUtils.buildMap("jourId", jourId, "lineId", lineId);
        RequestBody body = AppUtils.buildJsonBody(params);
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.getJourLineChildren(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);

    }

    /**
     * The date string reaches the service unchanged.
     */
    public void getUserJoursByDate(Observer<CalJourResponse> subscriber, String date) {
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.getUserJoursByDate(date).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }


    /**
     * Passes the journey id directly, with no body.
     */
    public void quitJour(Observer<BaseModel> subscriber, String jourId) {
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.quitJour(jourId).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    public void uploadUserChannelId(Observer<BaseModel> subscriber, String osType, String channelId) {
        HashMap<String, Object> params = StringUtils.buildMap("osType", osType, "channelId", channelId);
        // "0" is sent when LanguageUtils reports a Chinese locale, and "1" otherwise. The check
        // runs on every call, so a language change is reflected on the next upload.
        params.put("enFlag", LanguageUtils.isChineseLanguage(MyApplication.instance) ? "0" : "1");
        RequestBody body = AppUtils.buildJsonBody(params);
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.uploadUserChannelId(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    /**
     * Calls the service's getJourSignInInfo with the journey id.
     */
    public void getTeacherSignInList(Observer<TeaSignInListResponse> subscriber, String jourId) {
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.getJourSignInInfo(jourId).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    /**
     * childId is passed to the service alongside the body; the body itself is not altered.
     */
    public void uploadChildImage(Observer<BaseModel> subscriber, String childId, RequestBody requestBody) {
        // Unlike the other upload methods, this one gives the service a separate childId argument
        // in addition to the body.
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.uploadChildImage(childId, requestBody).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }


    /**
     * Passes the journey id directly. endJour, by contrast, sends a "jourStopId" inside a body.
     */
    public void startJour(Observer<BaseModel> subscriber, String currentJourId) {
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.startJour(currentJourId).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }


    /**
     * Calls the service's uploadImage with the caller's body, which is not changed here.
     */
    public void uploadUserImage(Observer<BaseModel> subscriber, RequestBody body) {
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.uploadImage(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    /**
     * childId is sent as "vacateUserId", presetDate as "bizDate" and destLine as "lineForward",
     * through applyStudentVacate.
     */
    public void applyVacate(Observer<BaseModel> subscriber, String childId, String presetDate, String destLine) {
        HashMap<String, Object> params = StringUtils.buildMap("vacateUserId", childId, "bizDate", presetDate);
        params.put("lineForward", destLine);
        RequestBody body = AppUtils.buildJsonBody(params);
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.applyStudentVacate(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    /**
     * id goes under "vacateId" and state under "vacateState", through operateStudentVacate.
     */
    public void updateVacateState(Observer<BaseModel> subscriber, String id, String state) {
        HashMap<String, Object> params = StringUtils.buildMap("vacateId", id, "vacateState", state);
        RequestBody body = AppUtils.buildJsonBody(params);
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.operateStudentVacate(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }


    /**
     * Only a journey id, passed directly, unlike getJourLineChildren's body.
     */
    public void getLineChildren(Observer<StudentListResponse> subscriber, String jourId) {
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.getLineChildren(jourId).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    /**
     * Journey id passed directly. The lines come back in a LineListResponse.
     */
    public void getLineList(Observer<LineListResponse> subscriber, String jourId) {
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.getLineList(jourId).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }


    /**
     * Shares modifyUserInfo with updateAddress. This call sends only "userName", so the address
     * fields are not part of this body.
     */
    public void modifyUserName(Observer<BaseModel> subscriber, String userName) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userName", userName);
        RequestBody body = AppUtils.buildJsonBody(params);
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.modifyUserInfo(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }


    /**
     * Seven caller values map to differently named keys: province to "provinceCode", city to
     * "cityCode", district to "areaCode", detail to "detailAddr" and addressName to "addrName".
     * daddrX and daddrY keep their own names.
     */
    public void updateAddress(Observer<BaseModel> subscriber, String province, String city, String district, String detail,
                              String addressName, String daddrX, String daddrY) {
        HashMap<String, Object> params = StringUtils.buildMap("provinceCode", province, "cityCode", city);
        params.put("areaCode", district);
        params.put("detailAddr", detail);
        params.put("addrName", addressName);
        params.put("daddrX", daddrX);
        params.put("daddrY", daddrY);

        RequestBody body = AppUtils.buildJsonBody(params);

        // Same modifyUserInfo endpoint as modifyUserName. This body carries only the address
        // fields.
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.modifyUserInfo(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    /**
     * User-side version of getTeacherNewestNotices. It takes no arguments.
     */
    public void getNewestNotices(Observer<MessageResponse> subscriber) {
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.getNewestNotices().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    /**
     * Sends the verification code as "checkNum" with the same fixed osType as the password logins,
     * through loginByCheckNum.
     */
    public void loginWithCode(Observer<LoginResponse> subscriber, String loginName, String checkNum) {
        HashMap<String, Object> params = StringUtils.buildMap("phoneNum", loginName, "checkNum", checkNum);
        params.put("osType", "1");
        RequestBody body = AppUtils.buildJsonBody(params);
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.loginByCheckNum(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    /**
     * The one pwd argument fills both "password" and "repeatPassword", so the two always match
     * here.
     */
    public void resetUserPassword(Observer<BaseModel> subscriber, String loginName, String code, String pwd) {
        HashMap<String, Object> params = StringUtils.buildMap("phoneNum", loginName, "checkNum", code);
        params.put("password", pwd);
        params.put("repeatPassword", pwd);
        RequestBody body = AppUtils.buildJsonBody(params);
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.resetUserPassword(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    /**
     * Same body as resetUserPassword, phone, code and the password twice, but it goes to
     * registerParent.
     */
    public void registerAccount(Observer<BaseModel> subscriber, String loginName, String code, String pwd) {
        HashMap<String, Object> params = StringUtils.buildMap("phoneNum", loginName, "checkNum", code);
        params.put("password", pwd);
        params.put("repeatPassword", pwd);
        RequestBody body = AppUtils.buildJsonBody(params);
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.registerParent(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    /**
     * Goes to the service's loginUser. loginTeacher builds the same three keys for the teacher
     * endpoint.
     */
    public void loginByPassword(Observer<LoginResponse> subscriber, String loginName, String pwd) {
        HashMap<String, Object> params = StringUtils.buildMap("phoneNum", loginName, "password", pwd);
        params.put("osType", "1");
        RequestBody body = AppUtils.buildJsonBody(params);
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.loginUser(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    /**
     * User-side version of getTeacherBusDetail.
     */
    public void getUserBusDetail(Observer<BusDetailResponse> subscriber, String jourId) {
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.getUserBusDetail(jourId).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }


    /**
     * This endpoint uses the keys "pageNum" and "max", not "pageIndex" and "pageSize". Page values
     * are still sent as strings, so pageNum 1 and pageSize 10 become "1" and "10". getSystemNotices
     * uses the same keys.
     */
    public void getAssistantNotices(Observer<MessageResponse> subscriber, int pageNum, int pageSize) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageNum", pageNum + "");
        params.put("max", pageSize + "");
        RequestBody body = AppUtils.buildJsonBody(params);
        StringUtils.subscribeWith(StringUtils.applySchedulers(service.getAssistantNotices(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    /**
     * Same body as getAssistantNotices. Only the service call differs.
     */
    public void getSystemNotices(Observer<MessageResponse> subscriber, int pageNum, int pageSize) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageNum", pageNum + "");
        params.put("max", pageSize + "");
        RequestBody body = AppUtils.buildJsonBody(params);

        StringUtils.subscribeWith(StringUtils.applySchedulers(service.getSystemNotices(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }

    /**
     * state is sent as "bindState", with messageId and childId, through refuseOrAcceptBind. The
     * state value itself selects what the server does.
     */
    public void updateBindState(Observer<BaseModel> subscriber, String state, String messageId, String childId) {
        HashMap<String, Object> params = StringUtils.buildMap("bindState", state, "messageId", messageId);
        params.put("childId", childId);

        RequestBody body = AppUtils.buildJsonBody(params);

        StringUtils.subscribeWith(StringUtils.applySchedulers(service.refuseOrAcceptBind(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())), subscriber);
    }
}
