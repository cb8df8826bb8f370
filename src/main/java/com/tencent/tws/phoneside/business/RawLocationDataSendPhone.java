/*
 * Links the watch connection to the phone-side location service. doCommand decodes command 9103
 * from the watch as a RawData Jce payload and passes its string to SogouLocationService.
 * sendSGLOCATIONMessageToWatchSide wraps a serialized reply in RawData and sends it to the
 * connected device as command 9102. The handler is a lazily created singleton whose getInstance
 * holds the class lock.
 */
package com.tencent.tws.phoneside.business;

import android.util.Log;

import com.qq.taf.jce.JceInputStream;
import com.tencent.tws.framework.common.DevMgr;
import com.tencent.tws.framework.common.Device;
import com.tencent.tws.framework.common.ICommandHandler;
import com.tencent.tws.framework.common.MsgSender;
import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.proto.RawData;

/**
 * 功能描述： 发送数据
 */

public class RawLocationDataSendPhone implements ICommandHandler {
    public static final String TAG = "RawLocationDataSendPhone";

    private static RawLocationDataSendPhone g_instance = null;

    private RawLocationDataSendPhone() {
    }

    public synchronized static RawLocationDataSendPhone getInstance() {
        if (g_instance == null) {
            g_instance = new RawLocationDataSendPhone();
        }
        return g_instance;
    }

    @Override
    public boolean doCommand(TwsMsg msg, Device dev) {
        // Stays false for any command other than 9103, so only that command is reported as
        // handled.
        boolean bRet = false;
        switch (msg.cmd()) {
            // 手表端发来的搜狗定位请求
            case 9103: {
                RawData mData = new RawData();
                // Decoding starts at the content offset, which skips the message header bytes in
                // front of it.
                JceInputStream oIn = new JceInputStream(msg.msgByte(), msg.startPosOfContent());
                mData.readFrom(oIn);
                bRet = true;
                Log.d(TAG, "receive sougou location message now ");
                // bmpPhoto carries the serialized SGLocationPackage text that getWatchSideMessage
                // parses.
                SogouLocationService.getWatchSideMessage(mData.bmpPhoto);
                Log.d(TAG, "receive SGlocation message is " + mData.getBmpPhoto());
            } break;
        }

        return bRet;
    }

    /**
     * 功能描述; 发送搜狗定位数据找ble后台的通道
     */
    public static int sendSGLOCATIONMessageToWatchSide(String mData) {
        // 0 only means the command was passed to MsgSender, and -1 means no device is connected.
        // The sender's own outcome is not reported back.
        int errcode = 0;
        Device oConnectedDev = DevMgr.getInstance().connectedDev();
        if (oConnectedDev == null) {
            Log.e(TAG, "error dev ,should not happen");
            errcode = -1;
        } else {
            RawData mRawData = new RawData(mData);
            // 发往手表端的搜狗定位结果
            MsgSender.getInstance().sendCmd(oConnectedDev, 9102, mRawData, null);
            Log.d(TAG, "sucess send now");
        }
        return errcode;
    }
}
