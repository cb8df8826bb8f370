/*
 * Hands a response body to the paired watch either inline or as a file. transmit(JceStruct) skips
 * null or small data; otherwise it writes the bytes to a timestamp-named file in external storage,
 * sends that file with FileTransferManager and deletes the local copy. transmit(String) sends an
 * existing file and keeps it. Both send paths go through tranismitFileInternal, which blocks the
 * calling thread on a SyncFileTransferCallback until the transfer reports an outcome.
 */
package com.alvalin.http.filetransfer;

import HttpData.HttpRspBody;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.alvalin.http.common.Constants;
import com.qq.taf.jce.JceStruct;
import com.tencent.tws.api.FileTransferManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Semaphore;

/**
 * Desc: 对tws中文件传输接口的封装
 *
 */
public class HttpFileTransfer implements IHttpFileTransfer {

    private Context mContext = null;
    private final String DIR_WATCH_DEVICE = "HttpServiceDir";

    /**
     * Data of this many bytes or more goes by file: a 1,000,000-byte body is skipped, and a
     * 2,000,000-byte body is written out and sent.
     */
    private final int   MAX_FILE_SIZE = 1572864;                     // 1.5M

    public HttpFileTransfer(Context context) {
        mContext = context;
    }


    /*
     * 1，直接将数据传送给手表
     * 2，或者先写入文件，然后再通知手表去读取
     */
    public TransferRet transmit(JceStruct srcData) {

        TransferRet ret ;
        if (null == srcData) {
            ret = TransferRet.newObj(TransferRet.RET_SKIP, "");
            return ret;
        }

        // a response body goes as its raw bytes, which the client serves as the body
        byte[] bsSrcDat = srcData instanceof HttpRspBody ? ((HttpRspBody) srcData).getVRspBody() : srcData.toByteArray();
        if (bsSrcDat == null) {
            ret = TransferRet.newObj(TransferRet.RET_SKIP, "");

        } else if (bsSrcDat.length < MAX_FILE_SIZE) {
            return TransferRet.newObj(TransferRet.RET_SKIP, "");

        } else {
            // The local name is the current time in milliseconds plus .txt, and the same name is
            // used inside the watch folder.
            String fileName = System.currentTimeMillis() + ".txt";
            String phonedir = Environment.getExternalStorageDirectory()
                .getPath() + "/";
            String fileAllName = phonedir + fileName;
            File file = new File(fileAllName);
            // A failed create is only logged; the FileOutputStream below creates the file itself
            // and reports its own error.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Copies in 1024-byte chunks; on a write error the partial file is removed and -1 is
            // returned without sending.
            try (InputStream in = new ByteArrayInputStream(bsSrcDat);
                    OutputStream out = new FileOutputStream(fileAllName)) {
                byte[] buf1 = new byte[1024];
                int len;
                while ((len = in.read(buf1)) > 0) {
                    out.write(buf1, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
                deleteFile(fileAllName);
                return TransferRet.newObj(-1, "");
            }

            ret = tranismitFileInternal(phonedir, fileName);
            // only the temporary file is deleted; a file sent by its name stays with its owner
            deleteFile(fileAllName);

        }

        return  ret;
    }

    public TransferRet transmit(String srcFileName) {
        // Splits at the last slash: /a/b/c.bin gives nameIndex 5, directory /a/b/ and name c.bin;
        // with no slash nameIndex is 0 and the whole string is the name.
        int nameIndex = srcFileName.lastIndexOf('/') + 1;
        return tranismitFileInternal(srcFileName.substring(0, nameIndex), srcFileName.substring(nameIndex));
    }

    private TransferRet tranismitFileInternal(String srcFilePath, String fileName) {
        SyncFileTransferCallback callback = new SyncFileTransferCallback();
        String fileAllPath = srcFilePath + fileName;
        FileTransferManager.getInstance(mContext).sendFile(
            fileAllPath,
            DIR_WATCH_DEVICE,
            callback
        );

        // Blocks until a terminal callback fires; 0 means complete, and -1 means error or cancel.
        int ret = callback.getResponse();

        // Built from the fixed /sdcard/ prefix, the folder and the local name, not reported by the
        // transfer.
        String targeFileName = "/sdcard/" + DIR_WATCH_DEVICE + "/" + fileName;
        Log.d(Constants.TAG, "tranismitFileInternal,ret:" + ret + ",targefile:" + targeFileName);
        return TransferRet.newObj(ret, targeFileName);
    }

    private void deleteFile(String filePath) {
        File f = new File(filePath);
        if (f.exists()) {
            f.delete();
        }
    }


    /**
     * Turns the asynchronous listener into a blocking wait. The semaphore starts with no permits,
     * each terminal callback sets mSendRet and releases one, and getResponse takes it; progress
     * events release nothing.
     */
    class SyncFileTransferCallback  implements FileTransferManager.FileTransferListener {

        private Semaphore mSemaphore = null;
        private int mSendRet = -1;

        private SyncFileTransferCallback() {
            mSemaphore = new Semaphore(0);
        }

        public void onTransferError(long requestId, String fileName, int errorCode) {
            mSendRet = -1;
            Log.e(Constants.TAG, "ontransferErr!");
            mSemaphore.release();
        }

        public void onTransferProgress(long requestId, String filePath, long progress) {

        }

        public void onTransferComplete(long requestId, String filePath) {
            Log.e(Constants.TAG, "onTransferComplete:" + filePath);
            mSendRet = 0;
            mSemaphore.release();
        }

        public void onTransferCancel(long requestId, int reason) {
            Log.e(Constants.TAG, "onTransferCancel!");
            mSendRet = -1;
            mSemaphore.release();
        }

        public int getResponse() {
            try {
                // If interrupted, returns whatever mSendRet holds at that moment, which is -1
                // unless a callback has already run.
                mSemaphore.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return mSendRet;
        }

    }



}
