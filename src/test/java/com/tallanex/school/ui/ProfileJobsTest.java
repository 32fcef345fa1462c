package com.tallanex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.tallanex.school.Backend;
import com.tallanex.school.MainActivity;
import com.tallanex.school.R;
import com.tallanex.school.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Issue 10, jobs 1-5: profile, avatar, address, family children and backup contacts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest {

    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Backend.reset().store;
        Backend.signIn("parent", "10001");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void profileShowsUserAndSavesNameWhenKeyboardHides() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView nick = main.findViewById(R.id.fragment_me_nickname_tv);
        Backend.waitFor(() -> "Wang Wei".contentEquals(nick.getText()));
        InfoActivity info = openInfo(main);
        EditText name = info.findViewById(R.id.activity_info_name_tv);
        Backend.waitFor(() -> "Wang Wei".contentEquals(name.getText()));
        assertEquals("138****0001", text(info, R.id.activity_phone_tv));
        assertEquals("12 Maple Street", text(info, R.id.activity_info_addrss_tv));

        typeWithKeyboard(info, name, "Li Na");
        Backend.waitFor(() -> "Li Na".contentEquals(nick.getText()));
        assertEquals("Li Na", store.parents.get("10001").userName);
        typeWithKeyboard(info, name, "");
        Backend.waitFor(() -> "Li Na".contentEquals(name.getText()));
    }

    @Test
    public void avatarFromAlbumIsCroppedUploadedAndShown() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        InfoActivity info = openInfo(main);
        Backend.waitFor(() -> "Wang Wei".contentEquals(text(info, R.id.activity_info_name_tv)));
        takePhoto(info, R.id.activity_info_head_iv, R.id.pop_upload_album_tv, true);
        Backend.waitFor(() -> !store.parents.get("10001").userImgUrl.isEmpty());
        String url = store.parents.get("10001").userImgUrl;
        byte[] sent = store.files.get(url.substring(url.lastIndexOf('/') + 1));
        assertEquals(400, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
        Backend.waitFor(() -> showsPhoto(info.findViewById(R.id.activity_info_head_iv)));
        Backend.waitFor(() -> showsPhoto(main.findViewById(R.id.fragment_me_head_iv)));
    }

    @Test
    public void avatarFailureToastsAndTeacherCamera() throws Exception {
        Backend.signIn("teacher", "30001");
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        click(info.findViewById(R.id.activity_info_head_iv));
        click(popup().findViewById(R.id.pop_upload_album_tv));
        ShadowActivity shadow = shadowOf(info);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(info.getCacheDir(), "gone.jpg"))));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(info.getString(R.string.info_has_not_photo), ShadowToast.getTextOfLatestToast());

        takePhoto(info, R.id.activity_info_head_iv, R.id.pop_upload_photograph_tv, false);
        Backend.waitFor(() -> !store.teachers.get("30001").imgUrl.isEmpty());
        Backend.waitFor(() -> showsPhoto(info.findViewById(R.id.activity_info_head_iv)));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        click(info.findViewById(R.id.activity_info_head_iv));
        click(popup().findViewById(R.id.pop_upload_photograph_tv));
        assertEquals(info.getString(R.string.has_not_sdcasd), ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivityForResult());
    }

    @Test
    public void addressSearchedInLocatedCityMarkedAndSaved() {
        System.setProperty("amap.location", "31.23,121.47,Shanghai");
        try {
            InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
            click(info.findViewById(R.id.activity_info_addrss_ll));
            SearchAddressActivity search = Robolectric.buildActivity(SearchAddressActivity.class,
                    shadowOf(info).getNextStartedActivity()).setup().get();
            click(search.findViewById(R.id.activity_search_save_tv));
            assertEquals(search.getString(R.string.activity_address_select), ShadowToast.getTextOfLatestToast());

            ((EditText) search.findViewById(R.id.search_address_et)).setText("Park");
            ListView list = search.findViewById(R.id.search_address_listview);
            Backend.waitFor(() -> list.getAdapter() != null);
            assertEquals(2, list.getAdapter().getCount()); // Shanghai's parks, not Beijing's
            shadowOf(list).populateItems();
            assertTrue(shadowOf(list).performItemClick(0));
            ShadowLooper.idleMainLooper();
            AMap map = ((MapView) search.findViewById(R.id.search_map)).getMap();
            assertEquals(31.2185, map.getMapScreenMarkers().get(0).getPosition().latitude, 1e-6);
            assertEquals(17f, map.getCameraPosition().zoom, 0f);

            click(search.findViewById(R.id.activity_search_save_tv));
            Backend.waitFor(search::isFinishing);
            assertEquals(search.getString(R.string.activity_address_modify_sucess), ShadowToast.getTextOfLatestToast());
            Store.Parent p = store.parents.get("10001");
            assertEquals("Century Park|1001 Jinxiu Road|310000|021|310115|121.5513|31.2185", String.join("|",
                    p.addrName, p.detailAddr, p.provinceCode, p.cityCode, p.areaCode, p.daddrX, p.daddrY));
            Backend.waitFor(() -> "Century Park".equals(text(info, R.id.activity_info_addrss_tv)));
        } finally {
            System.clearProperty("amap.location");
        }
    }

    @Test
    public void familyChildrenWithAvatarsAndChildAvatarUpload() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "c2.jpg");
        writePhoto(photo, 100);
        store.children.get("C2").imgUrl = store.putFile("c2.jpg", Files.readAllBytes(photo.toPath()));
        FamilyMemberActivity family = Robolectric.buildActivity(FamilyMemberActivity.class).setup().get();
        RecyclerView children = family.findViewById(R.id.child_recyclerview);
        Backend.waitFor(() -> children.getChildCount() == 3 && showsPhoto(head(children, 1)));
        assertEquals("Wang Lily", ((TextView) children.getChildAt(0).findViewById(R.id.child_name_tv)).getText().toString());
        assertTrue(!showsPhoto(head(children, 0)));

        takePhoto(family, 0, R.id.pop_upload_album_tv, true);
        Backend.waitFor(() -> !store.children.get("C1").imgUrl.isEmpty() && showsPhoto(head(children, 0)));
        assertEquals(family.getString(R.string.upload_sucess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backupContactAddedInvitedAndDeleted() {
        Store.Parent invitee = new Store.Parent();
        invitee.userId = "10002";
        invitee.phoneNum = "13800000002";
        store.parents.put("10002", invitee);
        FamilyMemberActivity family = Robolectric.buildActivity(FamilyMemberActivity.class).setup().get();
        RecyclerView spare = family.findViewById(R.id.spare_recyclerview);
        Dialog dialog = askBackup(family, 4); // English list: Dad, Mom, Grandpa, Grandma, Uncle, ...
        assertEquals("Uncle", ((TextView) dialog.findViewById(R.id.bind_relation_tv)).getText().toString());
        ((EditText) dialog.findViewById(R.id.bind_phone_tv)).setText("13800000002");
        click(dialog.findViewById(R.id.send_bind_tv));
        Backend.waitFor(() -> spare.getChildCount() == 1);
        assertEquals(family.getString(R.string.activity_family_member_add_sucess), ShadowToast.getTextOfLatestToast());
        View row = spare.getChildAt(0);
        assertEquals("Uncle", ((TextView) row.findViewById(R.id.contact_nickname_tv)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.contact_phone_tv)).getText().toString().endsWith("13800000002"));
        assertTrue(((BitmapDrawable) ((ImageView) row.findViewById(R.id.spare_contact_bind_status_iv)).getDrawable()).getBitmap()
                .sameAs(((BitmapDrawable) family.getDrawable(R.mipmap.activity_spare_contact_bind_accept_img)).getBitmap()));
        assertEquals("7", store.bindings.values().iterator().next().relationType);
        assertEquals(3, store.messages.values().stream().filter(m -> "10002".equals(m.to) && "1".equals(m.msgType)).count());

        click(row);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_tv));
        Backend.waitFor(() -> store.bindings.isEmpty() && spare.getAdapter().getItemCount() == 0);
        assertEquals(family.getString(R.string.delete_sucess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backupPhoneCheckAndAtMostThree() {
        for (String number : new String[]{"13800000003", "13800000004"}) {
            Store.Binding b = new Store.Binding();
            b.bindId = b.phoneNum = number;
            b.inviterId = "10001";
            b.relationType = "2";
            store.bindings.put(number, b);
        }
        FamilyMemberActivity family = Robolectric.buildActivity(FamilyMemberActivity.class).setup().get();
        RecyclerView spare = family.findViewById(R.id.spare_recyclerview);
        Dialog dialog = askBackup(family, 0);
        click(dialog.findViewById(R.id.send_bind_tv));
        assertEquals(family.getString(R.string.login_phone_null), ShadowToast.getTextOfLatestToast());
        EditText phone = dialog.findViewById(R.id.bind_phone_tv);
        phone.setText("1380000");
        click(dialog.findViewById(R.id.send_bind_tv));
        assertEquals(family.getString(R.string.login_phone_error), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing() && store.bindings.size() == 2);
        phone.setText("13800000005");
        click(dialog.findViewById(R.id.send_bind_tv));
        Backend.waitFor(() -> spare.getAdapter().getItemCount() == 3);
        click(family.findViewById(R.id.add_spare_tv));
        assertEquals(family.getString(R.string.activity_family_member_add_contact_tips), ShadowToast.getTextOfLatestToast());
    }

    /** Add contact, then the relation row: gives the phone dialog. */
    private static Dialog askBackup(FamilyMemberActivity family, int relation) {
        click(family.findViewById(R.id.add_spare_tv));
        RecyclerView relations = popup().findViewById(R.id.backip_recyclerview);
        Backend.waitFor(() -> relations.getChildCount() == 7);
        click(relations.getChildAt(relation));
        return ShadowDialog.getLatestDialog();
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static ImageView head(RecyclerView children, int row) {
        return children.getChildAt(row).findViewById(R.id.child_head_iv);
    }

    private static InfoActivity openInfo(Activity main) {
        click(main.findViewById(R.id.fragment_me_head_iv));
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
    }

    /** The soft keyboard shows (content shrinks), the user types, the keyboard hides again. */
    private static void typeWithKeyboard(Activity activity, EditText field, String text) {
        View content = activity.findViewById(android.R.id.content);
        int top = content.getTop(), bottom = content.getBottom();
        content.layout(content.getLeft(), top, content.getRight(), bottom - 300);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        field.setText(text);
        content.layout(content.getLeft(), top, content.getRight(), bottom);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        ShadowLooper.idleMainLooper();
    }

    /** Head tap, popup choice, then the gallery or camera and the cropper answer as Android would. */
    private static void takePhoto(Activity activity, int head, int choice, boolean album) throws Exception {
        click(head != 0 ? activity.findViewById(head)
                : ((RecyclerView) activity.findViewById(R.id.child_recyclerview)).getChildAt(0).findViewById(R.id.child_head_iv));
        click(popup().findViewById(choice));
        ShadowActivity shadow = shadowOf(activity);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        if (!album) {
            photo = new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        }
        writePhoto(photo, 800);
        shadow.receiveResult(request, Activity.RESULT_OK, album ? new Intent().setData(Uri.fromFile(photo)) : null);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        writePhoto(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 400);
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
    }

    private static void writePhoto(File file, int size) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The image view shows the red test photo (loaded by Glide), not a default head. */
    private static boolean showsPhoto(ImageView view) {
        Drawable d = view.getDrawable();
        if (!(d instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Color.red(c) > 200 && Color.green(c) < 60;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The device's media provider: Android scans the camera's output file before the camera gets it. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
