package com.tencent.tws.api.sogou.rpcinterface;

/**
 * 定位请求接口
 */

public interface ILocationRequest {
    //设置回调时间
    public int getIntervalMillis();
}
