/*
 * Writes a whole input stream to a file named by joining a directory path and a file name,
 * creating the directory and an empty file first. saveStream reads every byte into memory, writes
 * them in one call and returns the joined path, or deletes the file and returns null when nothing
 * was written. The path is joined without a separator, so it must end with one.
 */
package com.pelvobex.android.sdk.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @Description:保存文件
 */
public class FileSaver {

    public static final String TAG = FileSaver.class.getSimpleName();

    /**
     * @param inputStream inputStream
     * @param path        文件路径
     * @param fileName    文件名
     */
    public static String saveStream(InputStream inputStream, String path, String fileName) {
        ensureFileExists(path, fileName);
        byte[] datas = readAllBytes(inputStream);
        File file = new File(path + fileName);
        FileOutputStream outputStream = null;
        boolean saved = false;
        // readAllBytes returns null on a read error; when this check fails, saved stays false and
        // the file created above is removed.
        if (CommonUtil.isNotEmpty(datas)) {
            try {
                outputStream = new FileOutputStream(file);
                outputStream.write(datas);
                saved = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The stream is closed whether or not the write succeeded.
        if (CommonUtil.notNull(outputStream)) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!saved) {// no file stands for data that was not saved
            file.delete();
            return null;
        }
        return path + fileName;
    }

    public static boolean isExternalStorageMounted() {
        final String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    private static boolean ensureFileExists(String path, String fileName) {
        boolean flag = false;
        File filePath = new File(path);
        if (!filePath.exists()) {
            // If mkdirs fails, one mkdir is tried after requesting a garbage collection; mkdir
            // creates only the last directory level.
            if (!filePath.mkdirs()) {
                System.gc();
                filePath = new File(path);
                filePath.mkdir();
            }
        } else if (!filePath.canWrite()) {
            // delete removes only a file or an empty directory before the path is made again.
            filePath.delete();
            filePath = new File(path);
            filePath.mkdirs();
        }

        File file = new File(path + fileName);
        // flag becomes true whenever creation was tried, even if createNewFile threw; saveStream
        // ignores the result.
        if (!file.exists() && !file.isFile()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            flag = true;
        }
        return flag;
    }

    private static byte[] readAllBytes(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        // try-with-resources closes the caller's stream; closing a ByteArrayOutputStream has no
        // effect, so toByteArray still works afterwards.
        try (InputStream in = inputStream) {
            while ((len = in.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return outputStream.toByteArray();
    }

}
