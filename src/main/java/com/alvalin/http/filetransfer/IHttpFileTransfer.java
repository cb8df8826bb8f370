/*
 * Declares the two file-transfer entry points and the result object they both return.
 */
package com.alvalin.http.filetransfer;

import com.qq.taf.jce.JceStruct;

public interface IHttpFileTransfer {


    /*
     * 数据通过文件传送，和不传送两种状态取决于文件大小
     */
    TransferRet transmit(JceStruct srcData);
    TransferRet transmit(String srcFileName);



    /**
     * iRet 0 means success, RET_SKIP (-2) means nothing was sent, and any other value is a
     * failure; on success the content is the target path on the watch.
     */
    class TransferRet
    {
         public static final int RET_SKIP = -2;
        private int iRet;
        private String targetFileName;

        public boolean  isSuc()
        {
           return  (iRet == 0);
        }

        public  boolean isSkip()
        {
            return  (iRet == RET_SKIP);
        }


        public String getContent()
        {
            return targetFileName;
        }

        public static TransferRet newObj(int ret, String msg)
        {
             TransferRet tmpObj = new TransferRet();
             tmpObj.iRet = ret;
             tmpObj.targetFileName = msg;
             return tmpObj;
        }
    }


}
