/*
 * Public contract for querying watch connection and DM support and for managing event listeners.
 */
package com.alvalin.api.env;

public interface IEnvManager {
    boolean isDMVersionSupport();

    boolean isWatchConnected();

    boolean registerEnvManagerListener(IEnvManagerListener iEnvManagerListener);

    boolean unRegisterEnvManagerListener(IEnvManagerListener iEnvManagerListener);
}
