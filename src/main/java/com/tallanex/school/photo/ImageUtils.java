/*
 * Image helpers: save a bitmap as a size-capped JPEG named by its MD5, resolve Uris to file paths,
 * start camera capture and a square crop, and load images into views with Glide. saveBitmap writes
 * to one fixed temp file under external storage, hashes what it wrote, then renames the file to
 * that hash. scanMedia hands a file to the media scanner and at once calls cropImage. cropImage
 * first maps gallery Uris to media-store rows, then starts the crop activity for result code 3024.
 * The Glide loaders all apply defaultOptions before building their request.
 */
package com.tallanex.school.photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tallanex.school.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @描述 图片工具类
 */

public class ImageUtils {


    /**
     * 图片保存的路径
     */
    static final String SAVE_PATH = "/.tallanex/image/head";
    /**
     * Each save overwrites this one file and then renames it to the hash name.
     */
    static final String SAVE_TMP_FILENAME = "tmp.jpg";

    /**
     * 保存bitmap
     *
     * @param bitmap
     * @return
     */

    public static String saveBitmap(Bitmap bitmap) {
        // Returns null when the bitmap is null, storage is not mounted, the temp file can't be
        // created, or the write throws; otherwise returns a path ending in <md5>.jpg in the same
        // folder.
        File filePic = null;
        FileInputStream fis = null;
        String resultPath = null;
        if (bitmap != null) {
            // Without mounted external storage filePic stays null, so the write and rename below
            // are skipped.
            if (isSdCardMounted()) {
                String rootPath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + SAVE_PATH;
                File path = new File(rootPath);
                // The result of mkdirs is not read; if the folder still can't be made,
                // createNewFile throws and filePic becomes null.
                if (!path.exists()) {
                    path.mkdirs();
                }
                try {
                    filePic = new File(rootPath + File.separator + SAVE_TMP_FILENAME);
                    // An existing temp file is kept and overwritten by the stream below.
                    if (!filePic.exists()) {
                        if (!filePic.createNewFile()) {
                            filePic = null;
                        }
                    }

                } catch (IOException e) {
                    filePic = null;
                    e.printStackTrace();
                }
            }
            if (filePic != null) {
                try (FileOutputStream fos = new FileOutputStream(filePic)) {
                    //质量压缩方法，把压缩后的数据存放到baos中 (100表示不压缩，0表示压缩到最小)
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Quality starts at 100 and drops by 10 while the JPEG is over the limit. The
                    // test uses integer KB, so up to 513,023 bytes passes. For example, a 700 KB
                    // result at 100 is redone at 90, then 80, and so on, until it fits.
                    int options = 100;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                    //循环判断如果压缩后图片是否大于500kb，大于继续压缩
                    while (baos.toByteArray().length / 1024 > 500) {
                        options -= 10;//每次都减少10
                        baos.reset();//重置baos即清空baos
                        //这里压缩options%，把压缩后的数据存放到baos中
                        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                    }
                    // Only the final buffer is written; try-with-resources closes the stream
                    // afterwards.
                    fos.write(baos.toByteArray(), 0, baos.toByteArray().length);
                    fos.flush();
                } catch (Exception e) {
                    // A failed write saves nothing, so no partial or stale temp file is returned.
                    e.printStackTrace();
                    return null;
                }
                // The MD5 of the written file becomes the output name, so identical JPEG bytes get
                // the same name.
                StringBuffer sb = new StringBuffer();
                try {
                    fis =new FileInputStream(filePic);
                    byte[] buffer = new byte[1024 * 8];
                    // Reads the file back in 8 KB chunks and feeds each chunk to the digest.
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    int len = 0;
                    while ((len = fis.read(buffer)) != -1) {
                        digest.update(buffer, 0, len);
                    }
                    // A hashing failure is ignored here and leaves sb without a hash.
                    sb.append(bytesToHex(digest.digest()));
                } catch (Exception e) {

                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (Exception e) {

                        }
                    }
                }
                // The name comes from the file as stored on disk, not from the bitmap in memory.
                final String md5 = sb.toString();
                String outPutPath = filePic.getAbsolutePath();
                // Cuts at the last slash to keep the folder, so .../head/tmp.jpg becomes
                // .../head/<md5>.jpg.
                int point = outPutPath.lastIndexOf("/");
                resultPath = outPutPath.substring(0, point) + "/" + md5 + ".jpg";
                File newFile = new File(resultPath);
                // The boolean from renameTo is not read; resultPath is returned either way.
                filePic.renameTo(newFile);
            }
        }
        return resultPath;
    }


    /**
     * Turns each byte into two lowercase hex digits; a null array gives an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns the signed byte into 0..255, so -1 becomes 255 and prints as "ff".
            int value = bytes[i] & 0xFF;
            // Single-digit values get a leading zero, so 0x0A prints as "0a" and each byte always
            // takes two characters.
            if (value < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(value));
        }
        return sb.toString();
    }

    /**
     * 从uri得到bitmap
     *
     * @param context
     * @param uri
     * @return
     */
    public static Bitmap decodeUri(Context context, Uri uri) {
        // Opens the Uri through the content resolver and closes the stream after decoding. An
        // IOException, including a missing file, returns null. decodeStream also returns null for
        // data it can't decode.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 用于将更新到图库
     *
     * @param file
     * @return
     */
    public static Uri scanMedia(final Context context, final File file) {

        // Uri stays null if anything before its assignment throws; every throwable is swallowed.
        Uri uri = null;
        try {
            // scanFile returns at once; indexing finishes in the background with no callback here.
            MediaScannerConnection.scanFile(context,
                    new String[]{file.getAbsolutePath()}, new String[]{null},
                    null);
            // 拼装URI
            uri = Uri.fromFile(file);
            // Starts cropping as a side effect. A file Uri lacks the gallery marker, so cropImage
            // uses it as it is.
            cropImage(Uri.fromFile(file), context);
        } catch (Throwable e) {

        }
        return uri;
    }

    public static void cropImage(Uri uri, Context context) {
        // Uris of this form are resolved to a media-store content Uri through the file path. If
        // the path has no row, a new row is inserted. If the file is missing, uri becomes null.
        // A uri whose path cannot be found is cropped as it is.
        String path;
        // The lookup runs only for Uris whose text holds that marker and whose path resolves; all
        // others go straight to the crop intent.
        if (uri.toString().contains("com.miui.gallery.open") && (path = getPathFromUri(context, uri)) != null) {
            File file = new File(path);
            String absolutePath = file.getAbsolutePath();
            // Finds the media row whose DATA column equals the file's absolute path.
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/images/media");
                uri = Uri.withAppendedPath(baseUri, "" + id);
            } else if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, absolutePath);
                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                uri = null;
            }
            // The cursor is closed after whichever of the three branches ran.
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            // Asks for a 1:1 crop scaled to 400x400 and written to uri, not returned in the result
            // Intent. The result reaches the calling Activity's onActivityResult with request code
            // 3024.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 400);
            intent.putExtra("outputY", 400);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            // The crop input and output are the same uri.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            ((Activity) context).startActivityForResult(intent, 3024);

        } catch (Exception e) {
            // A failure is only printed. This covers a context that is not an Activity and no app
            // handling the crop action.
            System.out.println(new StringBuilder("photoCroped()")
                    .append(e.getMessage()).toString());
        }
    }

    /**
     * 获取文件真实路径
     *
     * @param uri
     * @return
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // A missing scheme or the file scheme uses the Uri path. The content scheme reads DATA
        // from the first row. A null Uri, any other scheme, or a missing row or column gives null.
        String filePath = null;
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null)
            filePath = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            filePath = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        filePath = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return filePath;
    }

    /**
     * 拍照用摄像Intent
     *
     * @param saveFile
     * @return
     */
    public static Intent buildCaptureIntent(File saveFile) {
        // 从摄像头获取图片
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE", null);
        // The camera app is told to write the full-size image to saveFile through a file Uri.
        cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(saveFile));
        return cameraIntent;
    }

    /**
     * 创建图片的文件名
     *
     * @return
     */
    public static String createImageFileName() {
        // 生成图片文件名
        Date date = new Date(System.currentTimeMillis());
        // Quoted IMG is literal text, giving names like IMG_yyyyMMdd_HHmmss.jpg. Names only change
        // each second, so two calls in the same second return the same name.
        SimpleDateFormat df = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String fileName = df.format(date) + ".jpg";
        return fileName;
    }

    /**
     * sdcard是否挂载
     *
     * @return SD卡是否挂载
     */
    public static boolean isSdCardMounted() {
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        String status = Environment.getExternalStorageState();
        return status.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * A new options object on each call: circular crop, all versions cached on disk, memory cache
     * skipped.
     */
    private static RequestOptions defaultOptions() {
        return RequestOptions.circleCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true);
    }

    public static void loadImage(Activity activity, ImageView imageView, String imgUrl) {
        // When AppUtils.isNotEmptyString rejects the url, the default head image is set and
        // nothing is loaded.
        if (app.util.AppUtils.isNotEmptyString(imgUrl)) {
            RequestManager requestManager = Glide.with(activity);
            // The options are applied before load, so the request built next starts from them.
            requestManager.applyDefaultRequestOptions(defaultOptions());
            requestManager.load(imgUrl).into(imageView);
        } else {
            imageView.setImageResource(R.mipmap.bg_head_default_img);
        }
    }

    /**
     * There is no empty check here; the file is requested as a Drawable with the shared options.
     */
    public static void loadFileInto(Context context, ImageView imageView, File file) {
        RequestManager requestManager = Glide.with(context);
        requestManager.applyDefaultRequestOptions(defaultOptions());
        RequestBuilder<Drawable> request = requestManager.as(Drawable.class);
        request.load(file); //加载本地文件
        request.into(imageView);
    }

    public static void loadUrlInto(Context context, ImageView imageView, String imgUrl) {
        // Same steps as loadImage, but accepts any Context for Glide.with.
        if (app.util.AppUtils.isNotEmptyString(imgUrl)) {

            RequestManager requestManager = Glide.with(context);

            requestManager.applyDefaultRequestOptions(defaultOptions());
            requestManager.load(imgUrl)
                    .into(imageView);

        } else {
            imageView.setImageResource(R.mipmap.bg_head_default_img);
        }
    }

    /**
     * Like loadUrlInto, but an empty url shows the caller's resource id instead of the fixed
     * default.
     */
    public static void loadUrlOrDefault(Context context, ImageView imageView, String imgUrl, int resImg) {
        if (app.util.AppUtils.isNotEmptyString(imgUrl)) {

            RequestManager requestManager = Glide.with(context);

            requestManager.applyDefaultRequestOptions(defaultOptions());
            requestManager.load(imgUrl)
                    .into(imageView);

        } else {
            imageView.setImageResource(resImg);
        }
    }

    public static void loadImageInFragment(FragmentActivity activity, ImageView imageView, String imgUrl) {
        // Same steps as loadImage, with a FragmentActivity passed to Glide.with.
        if (app.util.AppUtils.isNotEmptyString(imgUrl)) {
            RequestManager requestManager = Glide.with(activity);

            requestManager.applyDefaultRequestOptions(defaultOptions());
            requestManager.load(imgUrl)
                    .into(imageView);
        } else {
            imageView.setImageResource(R.mipmap.bg_head_default_img);
        }
    }
}
