/*
 * Provides file helpers for plugin storage: closing streams quietly, writing text, moving and
 * copying files, and locating two files under a private app directory. moveFile first tries a
 * rename and, if that fails, falls back to copyStream and then deletes the source. copyStream and
 * writeText both create a missing parent directory before they open the output. The directory name
 * is resolved once, when the class initialises, into a static field that getPluginDir and
 * getPluginStorageDir pass to Context.getDir.
 */
package com.qq.e.comm.managers.plugin;

import android.content.Context;

import com.qq.e.comm.util.GDTLogger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

import app.security.tamper.XorStringDecoder;

public class FileUtil {
    /**
     * Set once at class load and not final, so reassigning it changes where both plugin-file
     * getters look on later calls.
     */
    public static String pluginDirName = DirNameResolver.resolve(XorStringDecoder.xorDecrypt("", ""));
    public static String tempDirName = DirNameResolver.resolve(XorStringDecoder.xorDecrypt("", ""));

    /**
     * Ignores null and swallows any exception from close, so it can sit in finally blocks without
     * hiding the exception that was already thrown.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
        }
    }

    public static void writeText(String content, File file) throws IOException {
        if (file == null) {
            throw new IOException(XorStringDecoder.xorDecrypt("", ""));
        }
        File parentDir = file.getParentFile();
        // The result of mkdirs is not checked here, so if the parent can't be created, the
        // FileOutputStream open below throws.
        if (parentDir != null && !parentDir.exists()) {
            parentDir.mkdirs();
        }
        OutputStreamWriter out = null;
        try {
            // FileOutputStream truncates an existing file rather than appending, and the writer
            // encodes the text with the named charset.
            out = new OutputStreamWriter(new FileOutputStream(file), XorStringDecoder.xorDecrypt("", ""));
            out.write(content);
        } finally {
            closeQuietly(out);
        }
    }

    public static boolean moveFile(File sourceFile, File targetFile) {
        if (sourceFile != null && sourceFile.exists()) {
            // renameTo can fail, for example when the target is on another filesystem; in that
            // case the content is copied and the source is deleted instead.
            boolean renamed = sourceFile.renameTo(targetFile);
            if (!renamed) {
                try {
                    // copyStream closes the input stream itself. The result is true only when both
                    // the copy and the delete succeed, and any exception gives false.
                    return copyStream(new FileInputStream(sourceFile), targetFile) && sourceFile.delete();
                } catch (Throwable e) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Overwrites the file with the rest of the stream. It returns false for null arguments or when
     * the parent can't be created, and it logs and rethrows read or write errors. Past the null
     * check, the finally block closes both streams.
     */
    public static boolean copyStream(InputStream inputStream, File file) throws IOException {
        if (inputStream == null || file == null) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            final File parentFile = file.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                if (!parentFile.mkdirs()) {
                    GDTLogger.e(XorStringDecoder.xorDecrypt("", "") + parentFile.getAbsolutePath());
                    return false;
                }
            }
            fos = new FileOutputStream(file);
            int count = 0;
            // Uses a 16 KB buffer, and the loop ends at the first read that returns no bytes.
            byte[] buffer = new byte[16 * 1024];
            while ((count = inputStream.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
        } catch (Throwable e) {
            GDTLogger.e(XorStringDecoder.xorDecrypt("", ""), e);
            throw e;
        } finally {
            closeQuietly(inputStream);
            closeQuietly(fos);
        }
        return true;
    }

    public static File getPluginDir(Context context) {
        // Context.getDir creates the private directory if it is missing. Both getters use the same
        // directory and differ only in the child name they append.
        File dir = context.getDir(pluginDirName, Context.MODE_PRIVATE);
        return new File(dir, XorStringDecoder.xorDecrypt("", ""));
    }

    public static File getPluginStorageDir(Context context) {
        File dir = context.getDir(pluginDirName, Context.MODE_PRIVATE);
        return new File(dir, XorStringDecoder.xorDecrypt("", ""));
    }

}
