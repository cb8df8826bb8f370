package com.tencent.tws.api.sogou.rpcinterface;

import pelrarex.SGLocationInfo;

/**
 * 定位数据处理回调
 */

/**
 * remote 进程调用数据回调
 */

public interface ISGLocationListener {
    //定位成功数据回调
    void onLocationChanged(SGLocationInfo info);
    //定位失败数据回调
    void onLocationError(int code, String msg);
}
