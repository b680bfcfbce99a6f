/*
 * Stores string or stream values as one file per key inside a version-named subdirectory, so
 * opening with a new version starts from an empty directory. Writes copy the source into the file,
 * overwriting or appending, then close both streams; reads return a FileInputStream or the whole
 * file as a string.
 */
package com.raltavex.okhttputil.Catch;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 磁盘缓存：每个 key 一个文件，目录按版本区分，版本变化时旧缓存不再使用。
 */
public class DiskCache {

    private final File directory;

    private DiskCache(File directory) {
        this.directory = directory;
    }

    public static DiskCache open(File dir, String version) {
        // The version becomes a child folder, for example dir/3 for version "3".
        File directory = new File(dir, version);
        directory.mkdirs();
        return new DiskCache(directory);
    }

    public void put(String key, String value) {
        // The string is encoded with the platform default charset, and getString decodes with that
        // same default.
        put(key, new ByteArrayInputStream(value.getBytes()));
    }

    public void put(String key, InputStream source) {
        write(key, source, false);
    }

    public void append(String key, InputStream source) {
        write(key, source, true);
    }

    public String getString(String key) {
        InputStream in = get(key);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString();
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    public InputStream get(String key) {
        try {
            // A missing key throws FileNotFoundException, so null is returned; a non-null stream
            // must be closed by the caller.
            return new FileInputStream(new File(directory, key));
        } catch (IOException e) {
            return null;
        }
    }

    public boolean containsKey(String key) {
        return new File(directory, key).exists();
    }

    private void write(String key, InputStream source, boolean append) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(directory, key), append);
            copy(source, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
            // The source stream is closed here as well, so callers must not reuse it after put or
            // append.
            close(source);
        }
    }

    private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
