// Replacement for the okhttputil HTTP helper library: saves the reply body to destFileDir/destFileName,
// reporting progress (0..1) through inProgress on the main thread, then delivers the File.
package com.example.xiaoping.okhttputil.callback;

import com.example.xiaoping.okhttputil.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/**
 * Copies the body to the file in 2048-byte chunks, posting each running fraction through deliver;
 * an unknown length (total 0 or -1) reports progress 0.
 */
public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public abstract void inProgress(float progress);

    @Override
    public File parseNetworkResponse(Response response) throws Exception {
        long total = response.body().contentLength();
        long sum = 0;
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        byte[] buf = new byte[2048];
        try (InputStream is = response.body().byteStream(); OutputStream fos = new FileOutputStream(file)) {
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                final float progress = total > 0 ? sum * 1.0f / total : 0f;
                OkHttpUtils.getInstance().deliver(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress);
                    }
                });
            }
        }
        return file;
    }
}
