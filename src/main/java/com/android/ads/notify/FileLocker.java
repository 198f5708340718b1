package com.android.ads.notify;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * Lock on a file in external storage, shared by every app that uses this module.
 */
public class FileLocker {
    /**
     * The lock is held through the stream and channel, so all three are closed together in
     * unlock().
     */
    private FileLock lock;
    private FileChannel channel;
    private FileOutputStream stream;
    
    private String getLockFilePath() {
        File file = null;
        String path = Environment.getExternalStorageState();
        if (path.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            try {
                File sdDir = Environment.getExternalStorageDirectory();
                file = new File(sdDir, "notify_fb_ad");
                path = file.getAbsolutePath();
                return path;
            } catch (Exception e) {
            }
        }
        // An empty path means no shared storage; tryLock() then fails and no ad is loaded.
        return "";
    }
    
    public boolean tryLock() {
        String path = getLockFilePath();
        try {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (!file.exists()) {
                    file.createNewFile();
                }
                stream = new FileOutputStream(file);
                channel = stream.getChannel();
                // Returns null when another process holds the lock; the stream and its channel are
                // then closed and the result is false.
                lock = channel.tryLock();
                if (lock != null && lock.isValid()) {
                    return true;
                }
                stream.close();
            }
        } catch (Exception e) {
            Log.e("", "tryFileLock " + path + " FAIL! " + e.getMessage());
        }
        return false;
    }
    
    /**
     * Safe to call when no lock is held; it then only logs.
     */
    public void unlock() {
        Log.i("", "freeFileLock");
        if (lock != null && lock.isValid()) {
            try {
                // The lock is released while its channel is still open; closing first would fail.
                if (lock != null) {
                    lock.release();
                    lock = null;
                }
                if (stream != null)
                    stream.close();
                if (channel != null)
                    channel.close();
                Log.i("", "freeFileLock  SUC!");
            } catch (Exception e) {
                Log.e("", "freeFileLock FAIL! " + e.getMessage());
            }
        } else {
            Log.i("", "freeFileLock  return!");
        }
    }
}
