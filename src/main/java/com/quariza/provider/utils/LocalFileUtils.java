/*
 * Reads files bundled with the app, from assets or raw resources, into a String or a Bitmap. Each
 * helper opens a stream, reads it fully and closes it in finally. When a read fails, it prints the
 * stack trace and returns its default value ("" or null) instead of throwing.
 */
package com.quariza.provider.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LocalFileUtils {
    /**
     * @param context
     * @param fileName
     * @return String
     * @Description: 将assets目录下的文件读出转换成为String
     */
    public static final String getStringFormAsset(Context context,
                                                  String fileName) {
        // Returns "" when the asset cannot be opened or read, because s is set only after the
        // whole file has been read.
        String s = "";
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(context.getAssets()
                    .open(fileName)));
            StringBuilder buffer = new StringBuilder();
            String line = "";
            // readLine strips line endings, so '\n' is added back to each line. A file that does
            // not end with a newline still gets one, and "\r\n" endings become "\n".
            while ((line = in.readLine()) != null) {
                buffer.append(line).append('\n');
            }
            s = buffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return s;
    }

    /**
     * @param context
     * @param fileName
     * @return Bitmap
     * @Description: 将assets目录下的文件读出转换成为Bitmap
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        Bitmap image = null;
        AssetManager am = context.getAssets();
        InputStream is = null;
        try {
            is = am.open(fileName);
            // decodeStream returns null when the data is not an image, so a null result means
            // either a missing asset or data that could not be decoded.
            image = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return image;

    }

    /**
     * @param context
     * @param rawId
     * @return String
     * @Description: 将raw目录下的文件读出转换成为String
     */
    public static final String getStringFormRaw(Context context,
                                                int rawId) {
        String s = "";
        ByteArrayOutputStream out = null;
        // openRawResource is called outside the try, so an unknown id throws
        // Resources.NotFoundException to the caller instead of returning "".
        InputStream in = context.getResources().openRawResource(rawId);
        try {
            out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // Copies the data in chunks of up to 1024 bytes until read returns -1 at the end of
            // the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            // The collected bytes are decoded with the platform default charset.
            s = out.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (out != null) {
                try {
                    // Closing a ByteArrayOutputStream has no effect, so closing it again after the
                    // close in the try does no harm.
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return s;
    }

}
