/*
 * Runs the family screen, where a parent changes a child's avatar and adds or removes backup
 * contacts. onCreate sets up two lists backed by the students and backups fields and starts one
 * server request for each through callback classes that take the activity. The static helpers
 * below repeat those requests, or delete and add a contact, sharing the same disposables. For an
 * avatar change, showAvatarPopup records the chosen student and offers gallery or camera.
 * onActivityResult then crops the image, decodes it, saves it and uploads it under that student's
 * childId, and reloads the students on success.
 */
package com.tallanex.school.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.school.R;
import com.tallanex.school.adapter.FamilyChildAdapter;
import com.tallanex.school.adapter.LoadMoreAdapter;
import com.tallanex.school.adapter.SelectBackUpAdapter;
import com.tallanex.school.adapter.SpareContactAdapter;
import com.tallanex.school.http.response.BackUpResponse;
import com.tallanex.school.http.response.StudentListResponse;
import com.tallanex.school.model.BaseModel;
import com.tallanex.school.api.BusApiClient;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.ui.dialog.ConfirmDialog;
import com.tallanex.school.util.Constants;
import com.tallanex.school.util.LanguageUtils;
import com.tallanex.school.photo.ImageUtils;

import app.util.AppUtils;
import io.reactivex.disposables.CompositeDisposable;
import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 家人
 */
public class FamilyMemberActivity extends BaseActivity {


    /**
     * title
     */
    private String title = AppUtils.getString(R.string.activity_family_member);


    /**
     * 孩子管理
     */
    @BindView(R.id.child_recyclerview)
    RecyclerView childRecyclerView;
    /**
     * 备用联系人
     */
    @BindView(R.id.spare_recyclerview)
    RecyclerView spareRecyclerView;
    /**
     * 添加备用联系人
     */
    @BindView(R.id.add_spare_tv)
    TextView addSpareTv;


    @BindView(R.id.com_title_tv)
    TextView titleTv;
    /**
     * Set in onCreate and released in onDestroy.
     */
    private Unbinder unbinder;
    FamilyChildAdapter childAdapter;
    SpareContactAdapter spareAdapter;
    /**
     * One divider instance is shared by the child list, the contact list and each relation popup
     * list. It is created in onCreate, so it exists before any add click.
     */
    private DividerItemDecoration itemDecoration;
    /**
     * A new popup replaces this reference on every add click that passes the size check.
     */
    PopupWindow backupPopup;
    //选中的学生
    private StudentListResponse.Student selectedStudent;
    /**
     * Replaced on each showAvatarPopup call.
     */
    PopupWindow uploadPopup;
    @BindView(R.id.activity_family_member_ll)
    LinearLayout familyMemberLL;

    List<StudentListResponse.Student> students = new ArrayList<>();
    /**
     * Its size decides whether another backup contact may be added.
     */
    List<BackUpResponse.BackUpCon> backups = new ArrayList<>();
    /**
     * Collects the list, add and delete requests so that onDestroy can cancel them.
     */
    private CompositeDisposable disposables = new CompositeDisposable();


    @OnClick({R.id.com_title_back_iv, R.id.add_spare_tv})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.com_title_back_iv:
                finish();
                break;
            case R.id.add_spare_tv://添加备用联系人
                // With 0, 1 or 2 contacts the relation picker opens; with 3 or more only a toast
                // is shown.
                if (backups.size() < 3) {
                    View popupView = LayoutInflater.from(this).inflate(R.layout.layout_select_backup_pop, null);
                    RecyclerView backupRecyclerView = popupView.findViewById(R.id.backip_recyclerview);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                    backupRecyclerView.setLayoutManager(linearLayoutManager);
                    //家人
                    String[] relations = LanguageUtils.isChineseLocale(this) ? Constants.chineseRelations : Constants.englishRelationsShort;
                    SelectBackUpAdapter selectBackUpAdapter = new SelectBackUpAdapter(FamilyMemberActivity.this, relations);
                    backupRecyclerView.setAdapter(selectBackUpAdapter);
                    backupRecyclerView.addItemDecoration(itemDecoration);
                    selectBackUpAdapter.setOnItemClickListener(new FamilyMemberRelationClickListener(FamilyMemberActivity.this));
                    // Focusable and touchable outside, so a tap elsewhere dismisses the popup and
                    // triggers its dismiss listener.
                    backupPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    backupPopup.setOutsideTouchable(true);
                    backupPopup.showAtLocation(familyMemberLL, Gravity.BOTTOM, 0, 0);
                    // Dims the window behind the popup to half opacity.
                    com.tallanex.school.util.CommonUtils.setWindowAlpha(FamilyMemberActivity.this, 0.5f);
                    backupPopup.setOnDismissListener(new FamilyMemberBackupDismissListener(FamilyMemberActivity.this));
                } else {
                    AppUtils.showShortToastRes(FamilyMemberActivity.this, R.string.activity_family_member_add_contact_tips);
                }
                break;
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_member);
        unbinder = ButterKnife.bind(this);
        titleTv.setText(title);
        LinearLayoutManager childLayoutManager = new LinearLayoutManager(this);
        childLayoutManager.setOrientation(RecyclerView.VERTICAL);
        itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        childRecyclerView.setLayoutManager(childLayoutManager);
        childAdapter = new FamilyChildAdapter(this, students);
        childRecyclerView.setAdapter(childAdapter);
        childRecyclerView.addItemDecoration(itemDecoration);
        LinearLayoutManager spareLayoutManager = new LinearLayoutManager(this);
        spareLayoutManager.setOrientation(RecyclerView.VERTICAL);
        spareRecyclerView.setLayoutManager(spareLayoutManager);
        spareAdapter = new SpareContactAdapter(this, backups);
        spareRecyclerView.setAdapter(spareAdapter);
        spareRecyclerView.addItemDecoration(itemDecoration);
        spareAdapter.setOnItemClickListener(new LoadMoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The contact's parentId is read when the row is tapped and handed to the dialog
                // callback, so deletion targets that row.
                new ConfirmDialog(FamilyMemberActivity.this, new FamilyMemberDialogCallback(FamilyMemberActivity.this, backups.get(position).parentId), getString(R.string.activity_family_member_delete_back)).show();
            }
        });
        //学生
        ErrorHandlingSubscriber<StudentListResponse> studentListSubscriber = new FamilyMemberStudentListCallback(this, this, true);
        // The student and backup requests run side by side, and their responses may arrive in
        // either order.
        studentListSubscriber.setSubscribeListener(disposables);
        BusApiClient.getInstance().getStudentList(studentListSubscriber);
        //备用联系人
        ErrorHandlingSubscriber<BackUpResponse> backupSubscriber = new FamilyMemberBackupCallback(this, this, true);
        backupSubscriber.setSubscribeListener(disposables);
        BusApiClient.getInstance().getBackUpInfo(backupSubscriber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests before the bindings are cleared below.
        disposables.dispose();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TalkingDataSDK.onPageEnd(this, title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(this, title);
    }

    /**
     * 显示上传头像弹窗
     */
    public void showAvatarPopup(StudentListResponse.Student student) {
        // Must be set before the crop result arrives, since the upload reads
        // selectedStudent.childId there.
        this.selectedStudent = student;
        View view = LayoutInflater.from(FamilyMemberActivity.this).inflate(R.layout.layout_upload_head_pop, null);
        TextView uploadAlbumTv = view.findViewById(R.id.pop_upload_album_tv);
        TextView uploadPhotographTv = view.findViewById(R.id.pop_upload_photograph_tv);
        TextView uploadCancelTv = view.findViewById(R.id.pop_upload_cancel_tv);
        uploadAlbumTv.setOnClickListener(new FamilyMemberPickImageClickListener(FamilyMemberActivity.this));
        uploadPhotographTv.setOnClickListener(new FamilyMemberCameraClickListener(FamilyMemberActivity.this));
        uploadCancelTv.setOnClickListener(new FamilyMemberDismissClickListener(FamilyMemberActivity.this));
        // Full width at the bottom of familyMemberLL, dimmed like the relation picker.
        uploadPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        uploadPopup.setOutsideTouchable(true);
        uploadPopup.showAtLocation(familyMemberLL, Gravity.BOTTOM, 0, 0);
        com.tallanex.school.util.CommonUtils.setWindowAlpha(FamilyMemberActivity.this, 0.5f);
        uploadPopup.setOnDismissListener(new FamilyMemberPopupDismissListener(FamilyMemberActivity.this));
    }


    public static final int DEFAULT_CODE = 0;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 104;//相机与存储权限请求码
    static final int PHOTO_REQUEST_GALLERY = 3021;//相册中选择一张照片
    private static final int PHOTO_REQUEST_CAMERA = 3023;//拍照返回
    private static final int PHOTO_REQUEST_CROP = 3024;//裁剪返回
    /**
     * Set by openCamera before the capture starts and read when the camera result returns.
     */
    private File photoFile;
    /**
     * Set by the gallery result or the camera media scan, and decoded when the crop result
     * returns.
     */
    private Uri photoUri;
    private Bitmap photoBitmap;
    String photoPath = null;


    /**
     * activity运行结果回调处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results for any request code leave all photo state unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PHOTO_REQUEST_GALLERY://相册中选择一张照片
                //打开裁剪页面
                photoUri = data.getData();
                // The gallery Uri is stored first because the crop branch decodes from photoUri.
                ImageUtils.cropImage(photoUri, this);
                break;
            case PHOTO_REQUEST_CAMERA://显示拍的照片
                // The camera branch only stores the scanned Uri; it does not start a crop here.
                photoUri = ImageUtils.scanMedia(this, photoFile);
                break;
            case PHOTO_REQUEST_CROP://显示裁剪后的照片
                photoBitmap = ImageUtils.decodeUri(FamilyMemberActivity.this, photoUri);
                photoPath = null; // an unreadable photo must not upload the previous one again
                if (photoBitmap != null) {
                    photoPath = ImageUtils.saveBitmap(photoBitmap);
                }
                // An upload happens only when decoding and saving produced a non-empty path;
                // otherwise a "no photo" toast appears.
                if (AppUtils.isNotEmptyString(photoPath)) {
                    //上传头像
                    ErrorHandlingSubscriber<BaseModel> avatarSubscriber = new ErrorHandlingSubscriber<BaseModel>(this, true) {
                        @Override
                        protected void onSuccess(BaseModel data) {
                            //学生
                            loadStudents(FamilyMemberActivity.this);
                            AppUtils.showShortToastRes(FamilyMemberActivity.this, R.string.upload_sucess);
                        }
                    };
                    // Sends the saved file as an image/jpg body. This subscriber is not added to
                    // disposables.
                    BusApiClient.getInstance().uploadChildImage(avatarSubscriber, selectedStudent.childId, RequestBody.create(MediaType.parse("image/jpg"), new File(photoPath)));
                } else {
                    AppUtils.showShortToast(this, getString(R.string.info_has_not_photo));
                }
                break;
        }
        // Passes every result on to the base class after handling it here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
* 打开照相机
*/
    static void openCamera(FamilyMemberActivity familyMemberActivity) {
        // Without mounted external storage the camera is not opened and a toast explains why.
        if (ImageUtils.isSdCardMounted()) {
            // On API 23 and later, any missing permission is requested, and the method returns
            // without opening the camera in that call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasCameraPermission = familyMemberActivity.checkSelfPermission(Manifest.permission.CAMERA);
                int hasWriteExternalPermission = familyMemberActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Both permissions missing requests both in one dialog; the next two branches
                // request just the one that is lacking.
                if (hasCameraPermission != PackageManager.PERMISSION_GRANTED && hasWriteExternalPermission != PackageManager.PERMISSION_GRANTED) {
                    familyMemberActivity.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_PERMISSION_REQUEST_CODE);
                    return;
                } else if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                    familyMemberActivity.requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);

                    return;
                } else if (hasWriteExternalPermission != PackageManager.PERMISSION_GRANTED) {
                    familyMemberActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_PERMISSION_REQUEST_CODE);
                    return;
                }
            }
            try {
                // Photos go into a DCIM/Photo directory on external storage, which is created when
                // absent.
                File dir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Photo");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The file is stored on the activity before launching, so the result handler can
                // find it.
                familyMemberActivity.photoFile = new File(dir, ImageUtils.createImageFileName());
                familyMemberActivity.startActivityForResult(ImageUtils.buildCaptureIntent(familyMemberActivity.photoFile), PHOTO_REQUEST_CAMERA);
            } catch (ActivityNotFoundException e) {
                AppUtils.showLongToast(familyMemberActivity, familyMemberActivity.getString(R.string.info_has_not_photo));
            }
        } else {
            AppUtils.showShortToast(familyMemberActivity, familyMemberActivity.getString(R.string.has_not_sdcasd));
        }
    }

    /**
     * 学生
     */
    static void loadStudents(FamilyMemberActivity activity) {
        // Repeats the student request made in onCreate, with a loading indicator flag of true.
        ErrorHandlingSubscriber<StudentListResponse> studentListSubscriber = new FamilyMemberStudentListCallback(activity, activity, true);
        studentListSubscriber.setSubscribeListener(activity.disposables);
        BusApiClient.getInstance().getStudentList(studentListSubscriber);
    }

    /**
     * 获取备用联系人
     */
    static void loadBackups(FamilyMemberActivity activity) {
        // Repeats the backup contact request so the list can be refreshed after an add or delete.
        ErrorHandlingSubscriber<BackUpResponse> backupSubscriber = new FamilyMemberBackupCallback(activity, activity, true);
        backupSubscriber.setSubscribeListener(activity.disposables);
        BusApiClient.getInstance().getBackUpInfo(backupSubscriber);
    }

    /**
     * 删除备用联系人
     */
    static void deleteBackup(FamilyMemberActivity activity, String parentId) {
        // Removes the backup contact whose parentId was captured from the tapped row.
        ErrorHandlingSubscriber<BaseModel> deleteSubscriber = new FamilyMemberDeleteCallback(activity, activity, true);
        deleteSubscriber.setSubscribeListener(activity.disposables);
        BusApiClient.getInstance().removeBackupUser(deleteSubscriber, parentId);
    }


    /**
     * 添加备用联系人
     */
    static void addBackup(FamilyMemberActivity activity, String phone, String relation) {
        // Binds the given phone and relation as a new backup contact.
        ErrorHandlingSubscriber<BaseModel> addSubscriber = new FamilyMemberAddCallback(activity, activity, true);
        addSubscriber.setSubscribeListener(activity.disposables);
        BusApiClient.getInstance().bindRelation(addSubscriber, phone, relation);
    }
}
