package sogou.alvalin.com.commonjce.sdkinerface;

import com.tencent.tws.pipe.sdk.annotation.OneAnnotation;
import com.tencent.tws.pipe.sdk.call.Call;

import HttpData.JceInt;
import HttpData.JceString;

import pelrarex.SGLocationInfo;

/**
 * 回调接口。
 */
public interface CallbackInterface {
    /**
     * 发现设备或通道错误。
     * @param jceInt ：错误码
     * @param errDetail ：错误描述。
     * @return 调用方不关心回调结果传null。
     */
    @OneAnnotation(methodId = 1, timeOut = 2000)
    Call<Void> onError(JceInt jceInt, JceString errDetail);

    /**
     * 位置上报。
     * @param info model object
     * @return 调用方不关心回调结果传null。
     */
    @OneAnnotation(methodId = 0, timeOut = 2000)
    Call<Void> onLocationUpdate(SGLocationInfo info);
}
