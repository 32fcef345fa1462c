/*
 * Declares the app's HTTP endpoints as a Retrofit interface, where every method maps to one POST
 * path relative to the client's base URL and returns an RxJava Observable of the given response
 * type. Parent (user) and teacher variants mostly come in pairs and share a response type: login,
 * passwords, journeys, bus details, notices and push channel registration. Each call sends its
 * data in one of three ways: a prebuilt RequestBody sent as the whole body, a value put into a URL
 * path segment, or a multipart image part. No request goes out until the returned Observable is
 * subscribed.
 */
package com.tallanex.school.api;

import io.reactivex.Observable;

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

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * 获取用户详情
     *
     * @return 用户详情
     */
    @POST("user/getUser")
    Observable<UserInfoResponse> getUserInfo(@Body RequestBody body);

    /**
     * 获取老师详情
     *
     * @return 老师详情
     */
    @POST("teacher/getUser")
    Observable<UserInfoResponse> getTeacherUserInfo(@Body RequestBody body);

    /**
     * 绑定学校
     *
     * @return 操作状态
     */
    @POST("user/schoolBind")
    Observable<BaseModel> bindSchool();

    /**
     * 发送验证码
     *
     * @return 操作状态
     */
    @POST("common/sendCheckNum")
    Observable<BaseModel> sendCheckNum(@Body RequestBody body);

    /**
     * 注册家长
     *
     * @return 操作状态
     */
    @POST("user/registerParent")
    Observable<BaseModel> registerParent(@Body RequestBody body);

    /**
     * 登录 - 家长
     *
     * @return 操作状态
     */
    @POST("user/login")
    Observable<LoginResponse> loginUser(@Body RequestBody body);

    /**
     * 验证码登录 - 家长
     *
     * @return 操作状态
     */
    @POST("user/checkNumlogin")
    Observable<LoginResponse> loginByCheckNum(@Body RequestBody body);

    /**
     * 登录 - 老师
     *
     * @return 操作状态
     */
    @POST("teacher/login")
    Observable<LoginResponse> loginTeacher(@Body RequestBody body);

    /**
     * 修改密码 - 家长
     *
     * @return 操作状态
     */
    @POST("user/modifyPassword")
    Observable<BaseModel> modifyUserPassword(@Body RequestBody body);

    /**
     * 修改密码 - 老师
     *
     * @return 操作状态
     */
    @POST("teacher/modifyPassword")
    Observable<BaseModel> modifyTeacherPassword(@Body RequestBody body);

    /**
     * 重置密码 - 家长
     *
     * @return 操作状态
     */
    @POST("user/forgetPassword")
    Observable<BaseModel> resetUserPassword(@Body RequestBody body);

    /**
     * 重置密码 - 老师
     *
     * @return 操作状态
     */
    @POST("teacher/forgetPassword")
    Observable<BaseModel> resetTeacherPassword(@Body RequestBody body);

    /**
     * 用户获取当前时间的行程
     *
     * @return 今日行程
     */
    @POST("jour/userJourList")
    Observable<TodayJourResponse> getUserTodayJours();

    /**
     * 老师获取当前时间的行程
     *
     * @return 今日行程
     */
    @POST("jour/teacherJourList")
    Observable<TodayJourResponse> getTeacherTodayJours();

    /**
     * 获取班车详情
     *
     * @param jourId 行程id
     * @return 班车详情
     */
    @POST("teacher/schoolbusDetail/{jourId}")
    Observable<BusDetailResponse> getTeacherBusDetail(@Path("jourId") String jourId);

    /**
     * 获取班车详情
     *
     * @param jourId 行程id
     * @return 班车详情
     */
    @POST("user/schoolbusDetail/{jourId}")
    Observable<BusDetailResponse> getUserBusDetail(@Path("jourId") String jourId);

    /**
     * 获取用户孩子信息
     *
     * @return 用户孩子信息
     */
    @POST("children/userIdChildInfo")
    Observable<StudentListResponse> getUserChildren();

    /**
     * 获取老师信息
     *
     * @param jourId 每一行程id
     * @return 老师信息
     */
    @POST("user/teacherDetailInfo/{jourId}")
    Observable<TeaListResponse> getTeacherDetail(@Path("jourId") String jourId);

    /**
     * The part name places a filename in the Content-Disposition header, which becomes form-data;
     * name="file"; filename="image.jpg", so the server gets field file named image.jpg whatever
     * the body holds.
     */
    @Multipart
    @POST("user/uploadImg")
    Observable<BaseModel> uploadImage(@Part("file\"; filename=\"image.jpg") RequestBody img);

    /**
     * Same multipart layout as uploadImage, sent to the teacher path.
     */
    @Multipart
    @POST("teacher/uploadImg")
    Observable<BaseModel> uploadTeacherImage(@Part("file\"; filename=\"image.jpg") RequestBody img);

    /**
     * childId goes in the query string and the image goes in the multipart body, for example
     * user/uploadChildImg?childId=42.
     */
    @Multipart
    @POST("user/uploadChildImg")
    Observable<BaseModel> uploadChildImage(@Query("childId") String childId, @Part("file\"; filename=\"image.jpg") RequestBody img);

    /**
     * Same file part as uploadImage; only the path differs.
     */
    @Multipart
    @POST("user/uploadPictures")
    Observable<BaseModel> uploadPictures(@Part("file\"; filename=\"image.jpg") RequestBody img);

    /**
     * Sends an empty POST, so this method adds no parameters of its own.
     */
    @POST("user/backupUserInfo")
    Observable<BackUpResponse> getBackupUserInfo();

    /**
     * Adding a contact and answering a bind request both take a prebuilt body and return only a
     * BaseModel status.
     */
    @POST("bind/addBackupContact")
    Observable<BaseModel> addBackupContact(@Body RequestBody body);

    @POST("bind/refuseOrAcceptBind")
    Observable<BaseModel> refuseOrAcceptBind(@Body RequestBody body);

    /**
     * backupUserId is path-encoded into the URL, and the reply is typed as OnWayResponse, the same
     * type the online queries below use.
     */
    @POST("user/removeBackupUser/{backupUserId}")
    Observable<OnWayResponse> removeBackupUser(@Path("backupUserId") String backupUserId);

    /**
     * The bus notice list takes no body, unlike the assistant and system notice queries further
     * down.
     */
    @POST("app/notice/user/busNoticeList")
    Observable<NoticeResponse> getBusNotices();

    /**
     * The stop to look up is described entirely by the caller's body.
     */
    @POST("stop/stopDetail")
    Observable<StopDetailResponse> getStopDetail(@Body RequestBody body);

    @POST("user/modifyUserInfo")
    Observable<BaseModel> modifyUserInfo(@Body RequestBody body);

    /**
     * Temperature sign-in returns only a status. The per-journey results come from
     * getJourSignInInfo.
     */
    @POST("temperature/signIn")
    Observable<BaseModel> signInTemperature(@Body RequestBody body);

    /**
     * The body sent here is what the server uses to pick the latest version to report.
     */
    @POST("appUpgrade/lastVersion")
    Observable<AppUpgradeResponse> getLastAppVersion(@Body RequestBody body);

    /**
     * Applying for leave and operating on a leave request both return only a status.
     */
    @POST("leave/studentVacate")
    Observable<BaseModel> applyStudentVacate(@Body RequestBody body);

    @POST("leave/studentVacateOperate")
    Observable<BaseModel> operateStudentVacate(@Body RequestBody body);

    /**
     * startJour and quitJour carry the journey id in the path, while endJour sends a body.
     */
    @POST("jour/start/{jourId}")
    Observable<BaseModel> startJour(@Path("jourId") String jourId);

    @POST("jour/quit/{jourId}")
    Observable<BaseModel> quitJour(@Path("jourId") String jourId);

    @POST("jour/end")
    Observable<BaseModel> endJour(@Body RequestBody body);

    /**
     * date becomes one path segment exactly as the caller formats it, and Retrofit percent-encodes
     * reserved characters such as a slash.
     */
    @POST("jour/userBizCalendarList/{date}")
    Observable<JourCalResponse> getUserBizCalendar(@Path("date") String date);

    /**
     * History queries take a body, but they return the same CalJourResponse as the by-date
     * queries.
     */
    @POST("jour/userHistoryJourList")
    Observable<CalJourResponse> getUserHistoryJours(@Body RequestBody body);

    @POST("jour/teacherBizCalendarList/{date}")
    Observable<JourCalResponse> getTeacherBizCalendar(@Path("date") String date);

    @POST("jour/teacherHistoryJourList")
    Observable<CalJourResponse> getTeacherHistoryJours(@Body RequestBody body);

    /**
     * The parent and teacher by-date queries differ only in path.
     */
    @POST("jour/userQueryJourByDate/{date}")
    Observable<CalJourResponse> getUserJoursByDate(@Path("date") String date);

    @POST("jour/teacherQueryJourByDate/{date}")
    Observable<CalJourResponse> getTeacherJoursByDate(@Path("date") String date);

    /**
     * Starting a stop takes a body, while arriving at or skipping a stop takes the jourStopId in
     * the path.
     */
    @POST("teacher/stopStart")
    Observable<BaseModel> startStop(@Body RequestBody body);

    /**
     * The parent and teacher live-position queries share OnWayResponse and take the journey id in
     * the path.
     */
    @POST("jour/userOnLine/{jourId}")
    Observable<OnWayResponse> getUserOnLine(@Path("jourId") String jourId);

    @POST("jour/teacherOnLine/{jourId}")
    Observable<OnWayResponse> getTeacherOnLine(@Path("jourId") String jourId);

    /**
     * Signs one student, while batchSignStudent below takes a body covering several.
     */
    @POST("teacher/signStudent")
    Observable<BaseModel> signStudent(@Body RequestBody body);

    @POST("teacher/batchSignStudent")
    Observable<BaseModel> batchSignStudent(@Body RequestBody body);

    /**
     * Registers a push channel id for a parent, and the next method does the same for a teacher.
     */
    @POST("user/uploadChannelId")
    Observable<BaseModel> uploadUserChannelId(@Body RequestBody body);

    @POST("teacher/uploadChannelId")
    Observable<BaseModel> uploadTeacherChannelId(@Body RequestBody body);

    /**
     * Returns the temperature sign-in list for one journey.
     */
    @POST("temperature/jourSignInInfo/{jourId}")
    Observable<TeaSignInListResponse> getJourSignInInfo(@Path("jourId") String jourId);

    /**
     * Both stop actions are keyed by jourStopId, not by the journey id.
     */
    @POST("teacher/stopArrive/{jourStopId}")
    Observable<BaseModel> confirmStopArrive(@Path("jourStopId") String jourStopId);

    @POST("teacher/stopJump/{jourStopId}")
    Observable<BaseModel> jumpStop(@Path("jourStopId") String jourStopId);

    /**
     * Teacher-side lookup of one child by childId.
     */
    @POST("children/teacherChildInfo/{childId}")
    Observable<StuDetailResponse> getTeacherChildInfo(@Path("childId") String childId);

    /**
     * Both notice queries take a body and return MessageResponse, as do the two newest-notice
     * calls below, which take none.
     */
    @POST("app/notice/queryAssistantNoticeList")
    Observable<MessageResponse> getAssistantNotices(@Body RequestBody body);

    @POST("app/notice/querySystemNoticeList")
    Observable<MessageResponse> getSystemNotices(@Body RequestBody body);

    @POST("app/notice/newestNoticeList")
    Observable<MessageResponse> getNewestNotices();

    @POST("app/notice/teacherNewestNoticeList")
    Observable<MessageResponse> getTeacherNewestNotices();

    /**
     * Four teacher lookups: lines and line children take a journey id, jourChildList takes a stop
     * id, and jourLineChildren takes a body.
     */
    @POST("teacher/lineList/{jourId}")
    Observable<LineListResponse> getLineList(@Path("jourId") String jourId);

    @POST("teacher/lineChildList/{jourId}")
    Observable<StudentListResponse> getLineChildren(@Path("jourId") String jourId);

    @POST("teacher/jourChildList/{jourStopId}")
    Observable<StudentListResponse> getJourChildList(@Path("jourStopId") String jourStopId);

    @POST("teacher/jourLineChildList")
    Observable<StudentListResponse> getJourLineChildren(@Body RequestBody body);
}
