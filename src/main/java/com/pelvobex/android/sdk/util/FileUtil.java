/*
 * Saves an input stream to a file under a directory, and reports whether external storage is
 * mounted. saveStreamToFile first makes sure the directory and an empty target file exist. It then
 * reads the whole stream into memory, writes it, and deletes the file again if nothing was
 * written, so a returned path always means a written file. Paths are joined by plain
 * concatenation, so dirPath must end with a separator.
 */
package com.pelvobex.android.sdk.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    public static final String logTag = FileUtil.class.getSimpleName();

    /**
     * Returns dirPath + fileName on success, and null when the stream was empty or unreadable or
     * the write failed.
     */
    public static String saveStreamToFile(InputStream is, String dirPath, String fileName) {
        ensureFileExists(dirPath, fileName);

        // The entire stream is held in memory before writing, and the stream is closed by the time
        // this returns.
        byte[] data = readStreamBytes(is);
        File file = new File(dirPath + fileName);
        boolean saved = false;
        // A null or empty array skips the write and leaves saved false, so the pre-created empty
        // file is deleted below.
        if (CommonUtil.isNotEmpty(data)) {
            OutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                fos.write(data);
                saved = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                new StringBuilder("FileNotFoundException:").append(e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                new StringBuilder("IOException:").append(e.getMessage());
            }
            if (CommonUtil.notNull(fos)) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    new StringBuilder("写入文件出错").append(e.getMessage());
                }

            }
        }
        if (!saved) {// no file stands for data that was not saved
            file.delete();
            return null;
        }
        return dirPath + fileName;
    }

    public static boolean isSdCardMounted() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return true;
        return false;
    }

    /**
     * 确保文件存在<br>
     *
     * @return 是否尝试生成了新文件
     */
    private static boolean ensureFileExists(String dirPath, String fileName) {
        boolean create = false;
        File dir = new File(dirPath);
        // 确保目的文件存在
        if (!dir.exists()) {
            // If mkdirs fails, a garbage collection is requested and a single-level mkdir is
            // retried once; that result is not checked.
            if (!dir.mkdirs()) {
                System.gc();
                File dirTemp = new File(dirPath);
                dirTemp.mkdir();
            }
        } else {
            // 目的文件存在，判断写权限。
            if (!dir.canWrite()) {
                // no write permission, delete the folder and recreate it
                dir.delete();
                File dirTemp = new File(dirPath);
                dirTemp.mkdirs();
            }
        }
        // 检查文件，不存在则生成新文件
        File file = new File(dirPath + fileName);
        // This is true whenever nothing exists at the path, since a missing path is never a file.
        if (!file.exists() && !file.isFile()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // create is set after the try, so true means creation was attempted, even if
            // createNewFile threw.
            create = true;
        }

        return create;
    }

    /**
     * 读取流数据，转换为字节数组<br>
     */
    private static byte[] readStreamBytes(InputStream data) {
        ByteArrayOutputStream outByte = new ByteArrayOutputStream();
        // Copies in 1024-byte chunks until read returns -1. On IOException it returns null, and
        // try-with-resources still closes the input.
        byte[] buffer = new byte[1024];
        int len = 0;
        try (InputStream in = data) {
            while ((len = in.read(buffer)) != -1) {
                outByte.write(buffer, 0, len);
            }
            outByte.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return outByte.toByteArray();
    }

}
