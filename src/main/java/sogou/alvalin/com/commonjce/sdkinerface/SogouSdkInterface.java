/*
 * Remote interface a client calls through the pipe SDK to drive the location service.
 * OneAnnotation ties each method to a fixed methodId and timeout; requestLocation alone gets 5000
 * rather than 2000.
 */
package sogou.alvalin.com.commonjce.sdkinerface;

import com.tencent.tws.pipe.sdk.annotation.OneAnnotation;
import com.tencent.tws.pipe.sdk.call.Call;

import HttpData.JceInt;

import pelrarex.PaceLocationRequestParams;

/**
 * 搜狗sdk定位接口。
 */
public interface SogouSdkInterface {
    @OneAnnotation(methodId = 0, timeOut = 2000)
    Call<Void> watchLocation(JceInt jceInt);

    @OneAnnotation(methodId = 1, timeOut = 5000)
    Call<Void> requestLocation();

    @OneAnnotation(methodId = 2, timeOut = 2000)
    Call<Void> clearWatch();

    @OneAnnotation(methodId = 3, timeOut = 2000)
    Call<Void> setRequstParam(PaceLocationRequestParams paceLocationRequestParams);
}
