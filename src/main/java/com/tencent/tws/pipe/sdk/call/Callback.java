package com.tencent.tws.pipe.sdk.call;

/**
 * Result of an enqueued call, delivered on the callback executor.
 */
public interface Callback<T> {
    /**
     * Both methods run on the callback executor, so on the main thread with
     * AndroidCallBackExecutor.
     */
    void onResponse(Call<T> call, Response<T> response);

    void onFailure(Call<T> call, Throwable t);
}
