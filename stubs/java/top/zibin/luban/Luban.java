// Stand-in for the Luban image compressor: files above ignoreBy KB are re-encoded as JPEG into the cache dir.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Luban {
    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private File file;
        private int ignoreBy = 100;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            this.file = file;
            return this;
        }

        public Builder ignoreBy(int size) {
            ignoreBy = size;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        // Compresses right away; the listener hears of it on the main thread.
        public void launch() {
            handler.post(listener::onStart);
            try {
                File result = compress();
                handler.post(() -> listener.onSuccess(result));
            } catch (IOException e) {
                handler.post(() -> listener.onError(e));
            }
        }

        private File compress() throws IOException {
            if (file.length() <= ignoreBy * 1024L) {
                return file;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap == null) {
                throw new IOException("cannot decode " + file);
            }
            File out = new File(context.getCacheDir(), "luban_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            }
            return out;
        }
    }
}
