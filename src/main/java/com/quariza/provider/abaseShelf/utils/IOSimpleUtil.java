/*
 * Reads an InputStream to its end in 1 KB chunks and decodes the collected bytes with the platform
 * default charset through ByteArrayOutputStream.toString(). A null stream or an IOException yields
 * null, and a non-null input stream is closed on every path.
 */
package com.quariza.provider.abaseShelf.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * Class name: IOSimpleUtil<br>
 * Description: I/O流工具类，如：字符转换等。<br>
*/

public class IOSimpleUtil {
    
    /**
     * 
     * 方法--toString();方法说明--inputStream转字符串
     * @param inputStream
     * @return:String
     * 
     */
    public static String toString(InputStream inputStream) {
        String result = null;
        if (inputStream != null) {
            ByteArrayOutputStream outStream = null;
            try {
                outStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                // read returns -1 only at the end of the stream, and each pass copies just the len
                // bytes actually read.
                while ((len = inputStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
                outStream.flush();
                result = outStream.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
