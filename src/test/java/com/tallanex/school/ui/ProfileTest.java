/*
 * Robolectric tests, with native graphics so bitmaps hold real pixels, of the profile, avatar,
 * address, family children and backup contact screens for parent 10001 and teacher 30001. Each
 * test gets a freshly reset store with storage mounted and the storage, camera and location
 * permissions granted. The tests play the gallery, camera and cropper: they write red JPEG files
 * to the paths the screens request, return the results, then check the store, the toasts and the
 * shown images. takePhoto, choose and popup drive the avatar popup; showsPhoto tells the red test
 * photo from a default head.
 */
package com.tallanex.school.ui;

import static com.tallanex.school.Backend.click;
import static com.tallanex.school.Backend.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.database.Cursor;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.tallanex.school.Backend;
import com.tallanex.school.MainActivity;
import com.tallanex.school.R;
import com.tallanex.school.server.Store;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;

/** Profile, avatar, address, family children and backup contacts (parent 10001). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {
    /**
     * The reset backend's store; tests seed it and read the saved results from it.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Backend.reset().store;
        Backend.signIn("parent", "10001");
        // Mounted storage lets the camera path go ahead; one test later removes it to get the
        // error toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granted up front so no screen stops to ask for a permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void profileShowsUserAndSavesNameWhenKeyboardHides() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The nickname on the home's me page, checked to follow the saved name.
        TextView nick = main.findViewById(R.id.fragment_me_nickname_tv);
        InfoActivity info = openInfo(main);
        EditText name = info.findViewById(R.id.activity_info_name_tv);
        // The phone number is shown masked, with its middle digits replaced by stars.
        assertEquals("Wang Wei|138****0001|12 Maple Street", name.getText() + "|" + text(info, R.id.activity_phone_tv)
                + "|" + text(info, R.id.activity_info_addrss_tv));
        // The name is saved when the keyboard hides, so typing is wrapped in a keyboard show and
        // hide.
        typeWithKeyboard(info, name, "Wang Fang");
        Backend.waitFor(() -> "Wang Fang".contentEquals(nick.getText()));
        assertEquals("Wang Fang", store.parents.get("10001").userName);
        // An empty name puts the saved name back into the field instead.
        typeWithKeyboard(info, name, "");
        Backend.waitFor(() -> "Wang Fang".contentEquals(name.getText()));
    }

    @Test
    public void avatarFromAlbumIsCroppedUploadedAndShown() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        InfoActivity info = openInfo(main);
        takePhoto(info, info.findViewById(R.id.activity_info_head_iv), R.id.pop_upload_album_tv, 400);
        Backend.waitFor(() -> !store.parents.get("10001").userImgUrl.isEmpty());
        String url = store.parents.get("10001").userImgUrl;
        // Files are stored under the last path segment of their URL.
        byte[] sent = store.files.get(url.substring(url.lastIndexOf('/') + 1));
        // The picked photo is 800 px and the crop 400 px, so a width of 400 proves the cropped
        // file was sent.
        assertEquals(400, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth()); // the cropped image
        Backend.waitFor(() -> showsPhoto(info.findViewById(R.id.activity_info_head_iv))
                && showsPhoto(main.findViewById(R.id.fragment_me_head_iv)));
    }

    @Test
    public void avatarByTeacherCameraThenFailureToasts() throws Exception {
        Backend.signIn("teacher", "30001");
        // Registers the provider under the media authority, so the call made before the camera
        // starts gets an answer.
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        ImageView head = info.findViewById(R.id.activity_info_head_iv);
        Backend.waitFor(() -> "Li Na".equals(text(info, R.id.activity_info_name_tv)));
        assertFalse(info.findViewById(R.id.activity_info_name_tv).isEnabled()); // only parents edit their name
        takePhoto(info, head, R.id.pop_upload_photograph_tv, 400);
        Backend.waitFor(() -> !store.teachers.get("30001").imgUrl.isEmpty() && showsPhoto(head));

        takePhoto(info, head, R.id.pop_upload_album_tv, 0); // the cropped photo cannot be read
        toast(R.string.info_has_not_photo);

        // With storage removed, choosing the camera only toasts: no activity is started for a
        // result.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        choose(head, R.id.pop_upload_photograph_tv);
        toast(R.string.has_not_sdcasd);
        assertNull(shadowOf(info).getNextStartedActivityForResult());
    }

    @Test
    public void addressSearchedInLocatedCityMarkedAndSavedByBothRoles() {
        // The location the map stack reports for this test, as latitude, longitude and city;
        // finally clears it so later tests do not see it.
        System.setProperty("amap.location", "31.23,121.47,Shanghai");
        try {
            // Both roles run the same steps against the same store, signing in again each time.
            for (String role : new String[]{"parent", "teacher"}) {
                Backend.signIn(role, role.equals("parent") ? "10001" : "30001");
                InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
                click(info.findViewById(R.id.activity_info_addrss_ll));
                SearchAddressActivity search = Robolectric.buildActivity(SearchAddressActivity.class,
                        shadowOf(info).getNextStartedActivity()).setup().get();
                // Saving before picking a place only toasts.
                click(search.findViewById(R.id.activity_search_save_tv));
                toast(R.string.activity_address_select);

                ((EditText) search.findViewById(R.id.search_address_et)).setText("Park");
                ListView list = search.findViewById(R.id.search_address_listview);
                Backend.waitFor(() -> list.getAdapter() != null);
                assertEquals(2, list.getAdapter().getCount()); // Shanghai's parks, not Beijing's
                // Lays out the list items so the item click has a view to act on.
                shadowOf(list).populateItems();
                shadowOf(list).performItemClick(0);
                AMap map = ((MapView) search.findViewById(R.id.search_map)).getMap();
                // Picking a result puts a marker at its latitude and zooms the map to 17.
                assertEquals(31.2185, map.getMapScreenMarkers().get(0).getPosition().latitude, 1e-6);
                assertEquals(17f, map.getCameraPosition().zoom, 0f);

                click(search.findViewById(R.id.activity_search_save_tv));
                // A successful save finishes the search screen, and the info screen shows the new
                // place name.
                Backend.waitFor(search::isFinishing);
                toast(R.string.activity_address_modify_sucess);
                Backend.waitFor(() -> "Century Park".equals(text(info, R.id.activity_info_addrss_tv)));
            }
            Store.Parent p = store.parents.get("10001");
            // The parent keeps name, detail address, province, city and area codes and
            // coordinates; for the teacher only the place name is checked.
            assertEquals("Century Park|1001 Jinxiu Road|310000|021|310115|121.5513|31.2185|Century Park", String.join("|",
                    p.addrName, p.detailAddr, p.provinceCode, p.cityCode, p.areaCode, p.daddrX, p.daddrY, store.teachers.get("30001").addrName));
        } finally {
            System.clearProperty("amap.location");
        }
    }

    @Test
    public void familyChildrenWithAvatarsAndChildAvatarUpload() throws Exception {
        // A 100 px red photo stored as child C2's avatar before the screen opens.
        File photo = writePhoto(new File(RuntimeEnvironment.getApplication().getCacheDir(), "c2.jpg"), 100);
        store.children.get("C2").imgUrl = store.putFile("c2.jpg", Files.readAllBytes(photo.toPath()));
        FamilyMemberActivity family = Robolectric.buildActivity(FamilyMemberActivity.class).setup().get();
        RecyclerView children = family.findViewById(R.id.child_recyclerview);
        // Three child rows, the second (C2) showing the stored photo.
        Backend.waitFor(() -> children.getChildCount() == 3 && showsPhoto(childHead(children, 1)));
        assertEquals("Wang Lily", text(children.getChildAt(0), R.id.child_name_tv));
        assertFalse(showsPhoto(childHead(children, 0)));

        // Row 0 is child C1, which has no photo yet.
        takePhoto(family, childHead(children, 0), R.id.pop_upload_album_tv, 400);
        Backend.waitFor(() -> !store.children.get("C1").imgUrl.isEmpty() && showsPhoto(childHead(children, 0)));
        toast(R.string.upload_sucess);
        takePhoto(family, childHead(children, 1), R.id.pop_upload_album_tv, 0); // unreadable: C1's photo is not sent again
        toast(R.string.info_has_not_photo);
    }

    @Test
    public void backupContactsPhoneCheckAddInviteAtMostThreeDelete() {
        // An existing parent with the number that will be invited.
        Store.Parent invitee = new Store.Parent();
        invitee.userId = "10002";
        invitee.phoneNum = "13800000002";
        store.parents.put("10002", invitee);
        // Two existing contacts invited by 10001, one in bind state "1" and one in "2"; their bind
        // id is the phone number.
        for (String number : new String[]{"13800000003", "13800000004"}) {
            Store.Binding b = new Store.Binding();
            b.bindId = b.phoneNum = number;
            b.inviterId = "10001";
            b.relationType = "2";
            b.bindState = number.endsWith("3") ? "1" : "2";
            store.bindings.put(number, b);
        }
        FamilyMemberActivity family = Robolectric.buildActivity(FamilyMemberActivity.class).setup().get();
        RecyclerView spare = family.findViewById(R.id.spare_recyclerview);
        Dialog dialog = askBackup(family, 4); // English list: Dad, Mom, Grandpa, Grandma, Uncle, ...
        assertEquals("Uncle", text(dialog.getWindow().getDecorView(), R.id.bind_relation_tv));
        // The first two numbers are rejected with a toast, leaving the dialog open and the
        // bindings unchanged; the 11-digit number is sent.
        for (String number : new String[]{"", "1380000", "13800000002"}) {
            ((EditText) dialog.findViewById(R.id.bind_phone_tv)).setText(number);
            click(dialog.findViewById(R.id.send_bind_tv));
            if (number.length() < 11) {
                toast(number.isEmpty() ? R.string.login_phone_null : R.string.login_phone_error);
                assertTrue(dialog.isShowing() && store.bindings.size() == 2);
            }
        }
        // The new contact appears as the third row.
        Backend.waitFor(() -> spare.getChildCount() == 3);
        toast(R.string.activity_family_member_add_sucess);
        View row = spare.getChildAt(2);
        assertEquals("Uncle", text(row, R.id.contact_nickname_tv));
        assertTrue(text(row, R.id.contact_phone_tv).endsWith("13800000002"));
        // The new contact's row shows the accepted-bind icon, compared pixel by pixel.
        assertTrue(((BitmapDrawable) ((ImageView) row.findViewById(R.id.spare_contact_bind_status_iv)).getDrawable()).getBitmap()
                .sameAs(((BitmapDrawable) family.getDrawable(R.mipmap.activity_spare_contact_bind_accept_img)).getBitmap()));
        // Choosing row 4 of the relation list stores relationType "7".
        assertEquals("7", store.bindings.values().stream().filter(b -> b.phoneNum.equals("13800000002")).findFirst().get().relationType);
        assertEquals(3, store.messages.values().stream().filter(m -> "10002".equals(m.to) && "1".equals(m.msgType)).count());
        // With three contacts the add button only shows the tips toast.
        click(family.findViewById(R.id.add_spare_tv));
        toast(R.string.activity_family_member_add_contact_tips);

        // Tapping the row and confirming deletes the contact, leaving two bindings and two rows.
        click(row);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_tv));
        Backend.waitFor(() -> store.bindings.size() == 2 && spare.getAdapter().getItemCount() == 2);
        toast(R.string.delete_sucess);
        // The second row's view bound to the first contact, whose bind state "1" has no icon.
        RecyclerView.ViewHolder second = spare.getChildViewHolder(spare.getChildAt(1));
        spare.getAdapter().bindViewHolder(second, 0);
        assertNull(((ImageView) second.itemView.findViewById(R.id.spare_contact_bind_status_iv)).getDrawable());
    }

    private static InfoActivity openInfo(Activity main) {
        // Tapping the home's head image starts the info screen, built here from that recorded
        // intent.
        click(main.findViewById(R.id.fragment_me_head_iv));
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Backend.waitFor(() -> "Wang Wei".equals(text(info, R.id.activity_info_name_tv)));
        return info;
    }

    /** The soft keyboard shows (the content shrinks), the user types, the keyboard hides again. */
    private static void typeWithKeyboard(Activity activity, EditText field, String text) {
        View content = activity.findViewById(android.R.id.content);
        // Shrinking the content by 300 px and dispatching a global layout looks like the keyboard
        // opening; restoring the height looks like it closing.
        int bottom = content.getBottom();
        content.setBottom(bottom - 300);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        field.setText(text);
        content.setBottom(bottom);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        // Runs the work queued on the main looper by the keyboard hiding.
        ShadowLooper.idleMainLooper();
    }

    /** Head tap, album or camera in the popup; the gallery or camera, then the cropper (size 0: no file) answer. */
    private static void takePhoto(Activity activity, View head, int choice, int cropSize) throws Exception {
        choose(head, choice);
        ShadowActivity shadow = shadowOf(activity);
        // The first request is the gallery or the camera.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        boolean album = choice == R.id.pop_upload_album_tv;
        // Album: a photo in the cache returned as a file URI; camera: the photo written to the
        // camera's output path and no data returned. Both are 800 px.
        File photo = writePhoto(album ? new File(activity.getCacheDir(), "picked.jpg") : new File(output(request)), 800);
        shadow.receiveResult(request, Activity.RESULT_OK, album ? new Intent().setData(Uri.fromFile(photo)) : null);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        File cropped = new File(output(crop));
        // Size 0 deletes the crop output so the screen finds no file; either branch must succeed.
        assertTrue(cropSize > 0 ? writePhoto(cropped, cropSize).exists() : cropped.delete());
        // Returning the crop result lets the screen read the cropped file and upload it.
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
    }

    private static void choose(View head, int choice) {
        click(head);
        click(popup().findViewById(choice));
    }

    private static String output(Intent intent) {
        // The file path requested through MediaStore.EXTRA_OUTPUT.
        return ((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
    }

    private static File writePhoto(File file, int size) throws IOException {
        // A solid red square saved as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The view shows the red test photo, not a default head. */
    private static boolean showsPhoto(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Reads the centre pixel; the thresholds leave room for JPEG and scaling changes to pure
        // red.
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Color.red(c) > 200 && Color.green(c) < 60;
    }

    /** Add contact, then a relation row: gives the phone dialog. */
    private static Dialog askBackup(FamilyMemberActivity family, int relation) {
        click(family.findViewById(R.id.add_spare_tv));
        RecyclerView relations = popup().findViewById(R.id.backip_recyclerview);
        // Waits for the seven relation rows.
        Backend.waitFor(() -> relations.getChildCount() == 7);
        click(relations.getChildAt(relation));
        return ShadowDialog.getLatestDialog();
    }

    private static View popup() {
        // The content of the most recent popup window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static ImageView childHead(RecyclerView children, int row) {
        return children.getChildAt(row).findViewById(R.id.child_head_iv);
    }



    private static void toast(int text) {
        // Compares the latest toast's text with the string resource.
        assertEquals(RuntimeEnvironment.getApplication().getString(text), ShadowToast.getTextOfLatestToast());
    }


    /** The device's media provider: Android has it scan the camera's output file before the camera starts. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void albumUriWithoutAFilePathIsCroppedAsItIs() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        choose(info.findViewById(R.id.activity_info_head_iv), R.id.pop_upload_album_tv);
        ShadowActivity shadow = shadowOf(info);
        Uri picked = Uri.parse("content://com.miui.gallery.open/raw/a.jpg"); // a gallery's uri with no file column
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The crop request carries the picked URI unchanged.
        assertEquals(picked, shadow.getNextStartedActivityForResult().intent.getData());
    }
}
