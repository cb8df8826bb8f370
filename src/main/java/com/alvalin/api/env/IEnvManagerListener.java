package com.alvalin.api.env;

/**
 * Callbacks for watch pairing, unpairing, connection changes and identification results.
 */
public interface IEnvManagerListener {
    boolean onNewWatchPaired();

    boolean onOldWatchUnpaired();

    boolean onWatchConnection(boolean connected);

    boolean onWatchIdentified(boolean identified);
}
