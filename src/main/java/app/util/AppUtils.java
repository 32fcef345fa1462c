/*
 * Static helpers for an Android app: pixel and distance formatting, toasts, phone dialing, hex
 * conversion, typed SharedPreferences access, closing and reading streams, JSON request bodies and
 * Gson parsing, image header probing through Glide parsers, and system notifications. The rest are
 * RxJava-style concurrency helpers. One group keeps capped request counts on an AtomicLong.
 * Another serializes onNext and terminal events through a shared AtomicInteger wip counter and
 * AtomicThrowable. There is also a queue drain loop driven by an ObservableQueueDrain, and a
 * blocking subscribe that replays notifications from a LinkedBlockingQueue on the calling thread.
 * Callers of emitNext, emitError and emitComplete must pass the same wip and error objects for one
 * observer so events are not interleaved, and the class itself holds no state.
 */
package app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import io.reactivex.internal.fuseable.SimplePlainQueue;
import io.reactivex.internal.observers.BlockingObserver;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.internal.util.AtomicThrowable;
import io.reactivex.internal.util.ExceptionHelper;
import io.reactivex.internal.util.NotificationLite;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.ProtocolViolationException;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.fuseable.SimpleQueue;
import io.reactivex.internal.util.ObservableQueueDrain;
import io.reactivex.plugins.RxJavaPlugins;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tallanex.school.MyApplication;
import com.tallanex.school.R;
import com.tallanex.school.util.image.DrawableUtils;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppUtils {

	/**
	 * Scales dp by the display density and adds 0.5 before truncating to int, which rounds
	 * positive results to the nearest pixel; for example 3 dp at density 1.5 gives 4.5 + 0.5 = 5
	 * px.
	 */
	public static int dpToPx(Context ctx, float dp) {
		float density = ctx.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	/**
	 * Converts meters to kilometers with at least one integer digit and one decimal; for example
	 * 1234 becomes 1.234 and prints as 1.2, while a null distance returns the bare string 0 with
	 * no decimal.
	 */
	public static String formatKilometers(Integer distance) {
		if (distance == null) {
			return "0";
		}
		DecimalFormat df = new DecimalFormat("#######0.0");
		return df.format(distance / 1000d);
	}

	/**
	 * A null context returns without showing anything.
	 */
	public static void showShortToast(Context context, String content) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, String content) {
		Toast.makeText(context, content, Toast.LENGTH_LONG).show();
	}

	/**
	 * Resolves the string resource through the given context; a null context returns before the
	 * lookup.
	 */
	public static void showShortToastRes(Context context, int resid) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, context.getString(resid), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Starts a direct call with ACTION_CALL from the application object, which is not an activity,
	 * so NEW_TASK is added. Null, empty or all-whitespace numbers return without starting
	 * anything, and any exception from building or starting the intent is swallowed.
	 */
	public static void dialPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return;
		}
		if (TextUtils.isEmpty(phone.trim())) {
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_CALL);
			Uri data = Uri.parse("tel:" + phone);
			intent.setData(data);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MyApplication.instance.startActivity(intent);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	//去掉开头的/，再统一加上一个/
	public static String normalizePath(String path) {
		// A null path throws here at length().
		int length = path.length();
		int start = 0;
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				if (path.charAt(i) != '/')
					break;
				start++;
			}
		}
		// For example //a/b and a/b both give /a/b, and an empty or all-slash path gives /.
		return "/" + path.substring(start);
	}

	/**
	 * Permissions are always reported as granted.
	 */
	public static boolean checkPermissions(String[] permissions) {
		return true;
	}

	/**
	 * Looks the string up through the application's resources rather than a caller's context.
	 */
	public static String getString(int id) {
		return MyApplication.instance.getResources().getString(id);
	}

	public static int getColor(Context ctx, int id) {
		return ctx.getResources().getColor(id);
	}

	/**
	 * Bounds are set to the minimum width and height so the returned drawable already has a size
	 * instead of empty bounds.
	 */
	public static Drawable getDrawable(Context ctx, int id) {
		Drawable drawable = ctx.getResources().getDrawable(id);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}

	/**
	 * Parses two hex digits per byte, upper-casing first so a-f are accepted. An odd length drops
	 * the last digit, and null, empty input or a pair Byte.decode rejects returns an empty array.
	 */
	public static byte[] hexStringToBytes(String hexString) {
		if (TextUtils.isEmpty(hexString)) {
			return new byte[0];
		}
		try {
			hexString = hexString.toUpperCase(Locale.ENGLISH);
		} catch (Throwable e) {
			Log.e("HexUtil", "hex string toUpperCase exception : " + e.getMessage());
			return new byte[0];
		}

		int length = hexString.length() / 2;
		byte[] bytes = new byte[length];

		try {
			byte[] byteHex = hexString.getBytes("UTF-8");
			for (int i = 0; i < length; i++) {
				int pos = i * 2;
				byte[] byte0_b = new byte[1];
				byte0_b[0] = byteHex[pos];
				// The high digit is decoded and shifted left four bits, and XOR with the low digit
				// fills the lower four; for example 1A gives 0x10 ^ 0x0A = 0x1A, which is 26.
				byte b0 = (byte) (Byte.decode("0x" + new String(byte0_b, "UTF-8")).byteValue() << 4);
				byte[] byte1_b = new byte[1];
				byte1_b[0] = byteHex[pos + 1];
				byte b1 = Byte.decode("0x" + new String(byte1_b, "UTF-8")).byteValue();
				bytes[i] = (byte) (b0 ^ b1);
			}
		} catch (UnsupportedEncodingException | NumberFormatException e) {
			Log.e("HexUtil", "hex string 2 byte array exception : " + e.getMessage());
			return new byte[0];
		}

		return bytes;
	}

	/**
	 * byte[] 转换为hex 字符串
	 */
	public static String bytesToHex(byte[] byteArray) {
		// Each byte is masked to 0-255 and written as lowercase digits, padding a single digit
		// with 0; for example {5, -1} gives 05ff. Null or empty input returns an empty string.
		if (byteArray == null || byteArray.length == 0) {
			return "";
		}
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < byteArray.length; i++) {
			String hex = Integer.toHexString(byteArray[i] & 0xFF);
			if (hex.length() == 1) {
				stringBuilder.append('0');
			}
			stringBuilder.append(hex);
		}
		return stringBuilder.toString();
	}

	/**
	 * Picks the editor method from the value's simple class name, so only String, Integer,
	 * Boolean, Float and Long are written; any other type writes nothing, though commit still
	 * runs. A null value throws, and commit writes synchronously on the calling thread.
	 */
	public static void putPreference(Context context, String nameSpace, String name, Object value) {
		String type = value.getClass().getSimpleName();

		SharedPreferences.Editor edit = context.getSharedPreferences(nameSpace, Context.MODE_PRIVATE).edit();

		if ("String".equals(type))
			edit.putString(name, (String) value);
		else if ("Integer".equals(type))
			edit.putInt(name, (Integer) value);
		else if ("Boolean".equals(type))
			edit.putBoolean(name, (Boolean) value);
		else if ("Float".equals(type))
			edit.putFloat(name, (Float) value);
		else if ("Long".equals(type))
			edit.putLong(name, (Long) value);
		edit.commit();
	}

	/**
	 * Same type dispatch and synchronous commit as putPreference.
	 */
	public static void savePreference(Context context, String nameSpace, String name, Object value) {
		String type = value.getClass().getSimpleName();

		SharedPreferences.Editor edit = context.getSharedPreferences(nameSpace, Context.MODE_PRIVATE).edit();

		if ("String".equals(type))
			edit.putString(name, (String) value);
		else if ("Integer".equals(type))
			edit.putInt(name, (Integer) value);
		else if ("Boolean".equals(type))
			edit.putBoolean(name, (Boolean) value);
		else if ("Float".equals(type))
			edit.putFloat(name, (Float) value);
		else if ("Long".equals(type))
			edit.putLong(name, (Long) value);
		edit.commit();
	}

	/**
	 * The default's class picks both the getter and the runtime type of the result, so callers
	 * cast to that type; an unsupported default type returns null, and a null default throws.
	 */
	public static Object getPreference(Context context, String nameSpace, String name, Object reValue) {
		String type = reValue.getClass().getSimpleName();
		SharedPreferences sp = context.getSharedPreferences(nameSpace, Context.MODE_PRIVATE);

		if ("String".equals(type))
			return sp.getString(name, (String) reValue);
		else if ("Integer".equals(type))
			return sp.getInt(name, (Integer) reValue);
		else if ("Boolean".equals(type))
			return sp.getBoolean(name, (Boolean) reValue);
		else if ("Float".equals(type))
			return sp.getFloat(name, (Float) reValue);
		else if ("Long".equals(type))
			return sp.getLong(name, (Long) reValue);
		return null;
	}

	/**
	 * Null is ignored and an IOException is only logged, never propagated.
	 */
	public static void closeInputQuietly(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				Log.e("IOUtil", "closeSecure IOException");
			}
		}
	}

	/**
	 * Output counterpart of closeInputQuietly, with the same null and IOException handling.
	 */
	public static void closeOutputQuietly(OutputStream os) {
		if (os != null) {
			try {
				os.close();
			} catch (IOException e) {
				Log.e("IOUtil", "closeSecure IOException");
			}
		}
	}

	/**
	 * Same null and IOException handling as closeInputQuietly.
	 */
	public static void closeInputStream(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				Log.e("IOUtil", "closeSecure IOException");
			}
		}
	}

	/**
	 * Same null and IOException handling as closeOutputQuietly.
	 */
	public static void closeOutputStream(OutputStream os) {
		if (os != null) {
			try {
				os.close();
			} catch (IOException e) {
				Log.e("IOUtil", "closeSecure IOException");
			}
		}
	}

	/**
	 * The literal text null counts as empty, so "null" gives false just like null or "".
	 */
	public static boolean isNotEmptyString(final String string) {
		return null != string && string.length() > 0 && !"null".equals(string);
	}

	/**
	 * make params to json object for request body
	 *
	 * @return request body holding the json
	 */
	public static RequestBody buildJsonBody(Map<String, Object> params) {
		// A JSONException stops the loop, and the entries already put are still sent.
		Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
		JSONObject json = new JSONObject();
		try {
			while (iterator.hasNext()) {
				Map.Entry<String, Object> item = iterator.next();
				// JSONObject.put throws JSONException for a non-finite Double, which is one way
				// the loop can stop early.
				json.put(item.getKey(), item.getValue());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON text is sent with content type application/json and a UTF-8 charset.
		return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json.toString());
	}

	/**
	 * Asks each parser in turn for the orientation and returns the first value other than -1; -1
	 * means a null stream or that no parser knew it.
	 */
	public static int getImageOrientation(List<ImageHeaderParser> parsers, InputStream is,
										  com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool byteArrayPool) throws IOException {
		if (is == null) {
			return -1;
		}

		InputStream toUse = is;
		// Wrap the InputStream so that mark/reset is supported.
		if (!toUse.markSupported()) {
			toUse = new RecyclableBufferedInputStream(toUse, byteArrayPool);
		}
		// 5 MB
		toUse.mark(5242880);
		final int parserCount = parsers.size();
		for (int i = 0; i < parserCount; i++) {
			ImageHeaderParser parser = parsers.get(i);
			final int orientation;
			try {
				orientation = parser.getOrientation(toUse, byteArrayPool);
			} finally {
				// Reset runs even when a parser throws, and the exception then propagates;
				// otherwise it rewinds so the next parser reads from the marked start.
				toUse.reset();
			}
			if (orientation != -1) {
				return orientation;
			}
		}
		return -1;
	}

	/**
	 * Same probing as getImageOrientation but for the image type, with UNKNOWN as the no-answer
	 * value.
	 */
	public static ImageHeaderParser.ImageType getImageType(List<ImageHeaderParser> parsers, InputStream is,
														   com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool byteArrayPool)
			throws IOException {
		if (is == null) {
			return ImageHeaderParser.ImageType.UNKNOWN;
		}

		InputStream toUse = is;
		// Wrap the InputStream so that we can add mark support if necessary.
		if (!toUse.markSupported()) {
			toUse = new RecyclableBufferedInputStream(toUse, byteArrayPool);
		}
		// 5 MB
		toUse.mark(5242880);
		final int parserCount = parsers.size();

		for (int i = 0; i < parserCount; i++) {
			ImageHeaderParser parser = parsers.get(i);
			final ImageHeaderParser.ImageType type;
			try {
				type = parser.getType(toUse);
			} finally {
				toUse.reset();
			}
			if (type != ImageHeaderParser.ImageType.UNKNOWN) {
				return type;
			}
		}

		return ImageHeaderParser.ImageType.UNKNOWN;
	}

	/**
	 * Decodes the whole stream in 4096-char chunks into one string and leaves the stream open for
	 * the caller to close. An unknown encoding name throws UnsupportedEncodingException before
	 * reading.
	 */
	public static String readStream(InputStream is, String encoding) throws UnsupportedEncodingException, IOException {
		StringWriter writer = new StringWriter();
		Reader reader = new InputStreamReader(is, encoding);
		int BUFFER_SIZE = 4096;
		char[] buffers = new char[BUFFER_SIZE];
		int count;

		while ((count = reader.read(buffers)) != -1) {
			writer.write(buffers, 0, count);
		}
		return writer.toString();
	}

	public static void showNotification(Context context, PendingIntent pendingIntent, String title, String message) {

		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// The ringtone plays on its own, apart from the DEFAULT_SOUND the notification also
		// requests.
		Ringtone ringtone = RingtoneManager.getRingtone(MyApplication.instance, uri);
		ringtone.play();

		Random random = new Random();
		// A random id from 0 to 2^31 - 2 means each call usually posts a new notification rather
		// than replacing the last one.
		int notificationId = random.nextInt(0x7FFFFFFF);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Android 8 and later need a channel, so channel_001 is registered on every call;
			// registering an id that exists does not add a second channel.
			NotificationChannel notificationChannel = new NotificationChannel("channel_001",
					"name", NotificationManager.IMPORTANCE_LOW);
			notificationManager.createNotificationChannel(notificationChannel);
			Notification.Builder builder = new Notification.Builder(context);
			builder.setChannelId("channel_001")
					.setContentTitle(title)
					.setContentText(message)
					.setTicker(title)
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true)
					.setOngoing(false)
					.setDefaults(Notification.DEFAULT_SOUND)
					.setLargeIcon(DrawableUtils.toBitmap(context.getResources().getDrawable(R.mipmap.logo)))
					.setContentIntent(pendingIntent);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				builder.setSmallIcon(R.mipmap.push_v21);
				builder.setColor(context.getResources().getColor(R.color.bg_push));
			} else {
				builder.setSmallIcon(R.mipmap.logo);
			}
			notification = builder.build();
		} else {
			// Before Android 8 the support NotificationCompat builder is used and no channel is
			// set.
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setContentTitle(title)
					.setContentText(message)
					.setTicker(title)
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true)
					.setOngoing(false)
					.setDefaults(Notification.DEFAULT_SOUND)
					.setLargeIcon(DrawableUtils.toBitmap(context.getResources().getDrawable(R.mipmap.logo)))
					.setContentIntent(pendingIntent);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				builder.setSmallIcon(R.mipmap.push_v21);
				builder.setColor(context.getResources().getColor(R.color.bg_push));
			} else {
				builder.setSmallIcon(R.mipmap.logo);
			}
			notification = builder.build();
		}
		notificationManager.notify(notificationId, notification);
	}

	/**
	 * Returns null for null, empty or literal null input and for any parse failure, which is only
	 * printed.
	 */
	public static <T> T fromJson(String json, Class<T> type) {
		T targetObject = null;
		if (!isEmptyString(json)) {
			GsonBuilder gsonBuilder = new GsonBuilder();
			String dateFormatStr = null;
			if (isEmptyString(dateFormatStr)) {
				// The local pattern starts null, so dates are always parsed with yyyy-MM-dd
				// HH:mm:ss SSS.
				dateFormatStr = "yyyy-MM-dd HH:mm:ss SSS";
			}
			gsonBuilder.setDateFormat(dateFormatStr);
			Gson gson = gsonBuilder.create();
			try {
				targetObject = gson.fromJson(json, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return targetObject;
	}

	/**
	 * Mirror of isNotEmptyString: null, empty and the literal text null all count as empty.
	 */
	public static boolean isEmptyString(String string) {
		return (null == string) || string.length() <= 0 || "null".equals(string);
	}


	/**
	 * matches needs the whole string: 11 digits, a leading 1, then a second digit from 3 to 9; for
	 * example 13812345678 passes and 12812345678 does not.
	 */
	public static boolean isPhoneNumber(String str) {
		if (isEmptyString(str))
			return false;
		else
			return str.matches("[1][3456789]\\d{9}");
	}

	/**
	 * Add to the current value iff the current value is not Long.MAX_VALUE.
	 *
	 * @param requested Request tracker
	 * @param n         the value to add, must be positive (not verified)
	 * @return the value before the addition
	 */
	public static long addRequestedCapped(AtomicLong requested, long n) {
		// The compare-and-set loop retries when another thread changed the value between get and
		// set, so concurrent adds are not lost.
		for (; ; ) {
			long current = requested.get();
			if (current == Long.MAX_VALUE) {
				return Long.MAX_VALUE;
			}
			// A sum past Long.MAX_VALUE wraps negative and is clamped to Long.MAX_VALUE. For
			// example, current = Long.MAX_VALUE - 1 and n = 5 becomes Long.MAX_VALUE, and every later
			// call then returns at the check above without changing the value.
			long update = current + n;
			if (update < 0) {
				update = Long.MAX_VALUE;
			}
			if (requested.compareAndSet(current, update)) {
				return current;
			}
		}
	}

	/**
	 * Subtract from the current value iff the current value is not Long.MAX_VALUE.
	 *
	 * @param requested Request tracker
	 * @param n         the value to subtract, must be positive (not verified)
	 * @return the new value (either Long.MAX_VALUE or non-negative)
	 */
	public static long subtractRequested(AtomicLong requested, long n) {
		for (; ; ) {
			long current = requested.get();
			if (current == Long.MAX_VALUE) {
				return Long.MAX_VALUE;
			}
			long update = current - n;
			// Taking more than is held is reported to RxJavaPlugins.onError and clamped to 0; for
			// example current 3 and n 5 reports -2 and stores 0.
			if (update < 0) {
				RxJavaPlugins.onError(new IllegalStateException("More produced than requested: " + update));
				update = 0;
			}
			if (requested.compareAndSet(current, update)) {
				return update;
			}
		}
	}

	/**
	 * Rounds up the value to next power-of-two.
	 *
	 * @param v the value to round up, must be positive (not verified)
	 * @return the next power-of-two value
	 */
	public static int nextPowerOfTwo(int v) {
		// Subtracting 1 first keeps exact powers unchanged: v = 5 gives 4, 29 leading zeros, 1 <<
		// 3 = 8; v = 8 gives 7 and also 8; v = 1 gives 1 << 0 = 1.
		return 1 << (32 - Integer.numberOfLeadingZeros(v - 1));
	}

	/**
	 * The ProtocolViolationException names the class and goes to RxJavaPlugins.onError instead of
	 * being thrown.
	 */
	public static void reportMultipleSubscription(Class<?> clazz) {
		Throwable ex = new ProtocolViolationException("It is not allowed to subscribe with a(n) " + clazz.getName()
				+ " multiple times. Please create a fresh instance of " + clazz.getName()
				+ " and subscribe that to the target source instead.");
		RxJavaPlugins.onError(ex);
	}

	/**
	 * Rethrows only VirtualMachineError, ThreadDeath and LinkageError; any other throwable returns
	 * normally so the caller can handle it.
	 */
	public static void throwIfFatal(Throwable t) {
		if (t instanceof VirtualMachineError) {
			throw (VirtualMachineError) t;
		} else if (t instanceof ThreadDeath) {
			throw (ThreadDeath) t;
		} else if (t instanceof LinkageError) {
			throw (LinkageError) t;
		}
	}

	/**
	 * Emits the terminal event if no onNext call is in progress.
	 */
	public static void emitComplete(Observer<?> observer, AtomicInteger wip, AtomicThrowable error) {
		// getAndIncrement both tests and claims: 0 means no onNext is running, so the terminal
		// event goes out now; otherwise the raised count makes the running emitNext send it when
		// it finishes.
		if (wip.getAndIncrement() == 0) {
			// terminate takes the collected error and marks the holder terminated, so null here
			// means completion.
			Throwable ex = ExceptionHelper.terminate(error);
			if (ex != null) {
				observer.onError(ex);
			} else {
				observer.onComplete();
			}
		}
	}

	/**
	 * Records the error and emits it if no onNext call is in progress.
	 */
	public static void emitError(Observer<?> observer, Throwable ex, AtomicInteger wip, AtomicThrowable error) {
		// When ExceptionHelper.addThrowable returns false, the throwable is handed to
		// RxJavaPlugins.onError instead of the observer.
		if (ExceptionHelper.addThrowable(error, ex)) {
			// As in emitComplete, a running onNext sees the incremented wip and emits the recorded
			// error itself.
			if (wip.getAndIncrement() == 0) {
				observer.onError(ExceptionHelper.terminate(error));
			}
		} else {
			RxJavaPlugins.onError(ex);
		}
	}

	/**
	 * Emits the value and then any terminal event that arrived meanwhile.
	 */
	public static <T> void emitNext(Observer<? super T> observer, T value, AtomicInteger wip, AtomicThrowable error) {
		// The plain get skips the atomic attempt when busy. A nonzero count means another onNext
		// is running or a terminal event was already claimed, and the value is not delivered.
		if (wip.get() == 0 && wip.compareAndSet(0, 1)) {
			observer.onNext(value);
			// A count still above 0 after decrementing means emitComplete or emitError ran during
			// onNext, so their terminal event is emitted here.
			if (wip.decrementAndGet() != 0) {
				Throwable ex = ExceptionHelper.terminate(error);
				if (ex != null) {
					observer.onError(ex);
				} else {
					observer.onComplete();
				}
			}
		}
	}

	/**
	 * Moves queued items to the observer through qm.accept until the queue is empty, then settles
	 * the missed count with qm.leave; if more work was signalled meanwhile, the outer loop drains
	 * again. When to stop, and whether to send an error or completion, is decided by
	 * checkTerminated.
	 */
	public static <T, U> void drainLoop(SimplePlainQueue<T> queue, Observer<? super U> observer,
										boolean delayError, Disposable dispose, ObservableQueueDrain<T, U> qm) {
		int missed = 1;

		for (; ; ) {
			// Checked before the first poll so a cancelled or finished drain stops without
			// touching the queue.
			if (checkTerminated(qm.done(), queue.isEmpty(), observer, delayError, queue, dispose, qm)) {
				return;
			}

			for (; ; ) {
				// done is read before poll, so done true and a null poll together mean no item can
				// still arrive and completion never skips a pending item.
				boolean done = qm.done();
				T value = queue.poll();
				boolean empty = value == null;

				if (checkTerminated(done, empty, observer, delayError, queue, dispose, qm)) {
					return;
				}

				if (empty) {
					break;
				}

				qm.accept(observer, value);
			}

			// The loop repeats until qm.leave(-missed) returns zero, and each pass uses the count that
			// call returns.
			missed = qm.leave(-missed);
			if (missed == 0) {
				break;
			}
		}
	}

	/**
	 * Returns true when the drain must stop. Cancellation comes first: the queue is cleared and
	 * the disposable disposed even if items or an error remain, and no terminal event is sent.
	 */
	public static <T, U> boolean checkTerminated(boolean done, boolean empty, Observer<?> subscriber,
												 boolean delayError, SimpleQueue<?> queue, Disposable disposable,
												 ObservableQueueDrain<T, U> qm) {
		if (qm.cancelled()) {
			queue.clear();
			disposable.dispose();
			return true;
		}

		// With delayError, termination waits until the queue is empty. Without it, a non-null
		// qm.error() clears the queue and is emitted at once, even if items remain.
		if (done) {
			if (delayError) {
				if (empty) {
					if (disposable != null) {
						disposable.dispose();
					}
					Throwable e = qm.error();
					if (e != null) {
						subscriber.onError(e);
					} else {
						subscriber.onComplete();
					}
					return true;
				}
			} else {
				Throwable e = qm.error();
				if (e != null) {
					queue.clear();
					if (disposable != null) {
						disposable.dispose();
					}
					subscriber.onError(e);
					return true;
				} else if (empty) {
					if (disposable != null) {
						disposable.dispose();
					}
					subscriber.onComplete();
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Throws IllegalArgumentException with the message when the condition is false.
	 */
	public static void checkArgument(boolean expression, String errorMessage) {
		if (!expression) {
			throw new IllegalArgumentException(errorMessage);
		}
	}

	/**
	 * Null callbacks throw NullPointerException with the given message before subscribing. The
	 * LambdaObserver gets an empty onSubscribe consumer, and the call blocks the calling thread as
	 * blockingSubscribe does.
	 */
	public static <T> void subscribeWithCallbacks(ObservableSource<? extends T> source, Consumer<? super T> onNext,
												  Consumer<? super Throwable> onError, Action onComplete) {
		Objects.requireNonNull(onNext, "onNext is null");
		Objects.requireNonNull(onError, "onError is null");
		Objects.requireNonNull(onComplete, "onComplete is null");
		blockingSubscribe(source, new LambdaObserver<T>(onNext, onError, onComplete, Functions.emptyConsumer()));
	}

	/**
	 * Runs the source's events on the calling thread: the BlockingObserver enqueues each
	 * notification and this loop replays them to the subscriber until a terminal one, a disposal
	 * or an interrupt.
	 */
	public static <T> void blockingSubscribe(ObservableSource<? extends T> source, Observer<? super T> subscriber) {
		LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();

		BlockingObserver<T> observer = new BlockingObserver<>(queue);

		// The subscriber gets the BlockingObserver as its Disposable before the source starts, so
		// disposing it from the subscriber ends this loop.
		subscriber.onSubscribe(observer);

		source.subscribe(observer);

		for (; ; ) {
			if (observer.get() == DisposableHelper.DISPOSED) {
				return;
			}

			// poll first avoids blocking when a notification is ready; take then waits for the
			// next one.
			Object notification = queue.poll();
			if (notification == null) {
				try {
					notification = queue.take();
				} catch (InterruptedException e) {
					// An interrupt while waiting disposes the upstream and reports the
					// InterruptedException to the subscriber.
					observer.dispose();
					subscriber.onError(e);
					return;
				}
			}

			// Checked again after waiting, since a disposal may have happened during take.
			if (observer.get() == DisposableHelper.DISPOSED) {
				break;
			}
			if (source == BlockingObserver.TERMINATED) {
				break;
			}
			// acceptFull delivers the notification and returns true for a terminal one, which ends
			// the loop.
			if (NotificationLite.acceptFull(notification, subscriber)) {
				break;
			}
		}
	}
}
