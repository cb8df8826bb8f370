package com.tencent.tws.api.sogou.rpcinterface;

/**
 * 定位硬件操作接口
 */

public interface ISGLocationClient {
    //持服务端结果的客户端
    public void addListener(ILocationRequest request, ISGLocationListener listener);
    //移除结果客户端
    public void removeListener(ISGLocationListener listener);
    //客户端关闭操作，根据情况部署
    public void close();
}
