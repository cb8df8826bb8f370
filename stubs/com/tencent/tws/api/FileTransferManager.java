// Stands in for the watch link's file transfer: copies the file to where the watch reads it,
// <watch storage>/<dir>/<name>, the watch storage being system property "tws.watch.storage"
// (default /sdcard), and reports complete, or error when the copy fails.
package com.tencent.tws.api;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicLong;

public class FileTransferManager {

    public interface FileTransferListener {
        void onTransferError(long requestId, String fileName, int errorCode);

        void onTransferProgress(long requestId, String filePath, long progress);

        void onTransferComplete(long requestId, String filePath);

        void onTransferCancel(long requestId, int reason);
    }

    private static final FileTransferManager sInstance = new FileTransferManager();
    private final AtomicLong mRequestId = new AtomicLong();

    public static FileTransferManager getInstance(Context context) {
        return sInstance;
    }

    public long sendFile(String filePath, String watchDir, FileTransferListener listener) {
        long requestId = mRequestId.incrementAndGet();
        File src = new File(filePath);
        File dest = new File(new File(System.getProperty("tws.watch.storage", "/sdcard"), watchDir), src.getName());
        try {
            dest.getParentFile().mkdirs();
            Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            listener.onTransferError(requestId, filePath, -1);
            return requestId;
        }
        listener.onTransferComplete(requestId, dest.getPath());
        return requestId;
    }
}
