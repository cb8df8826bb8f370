package com.alvalin.api.env;

/**
 * Extends the public contract with checks for NFC availability and NFC enabled state.
 */
public interface IEnvManagerInner extends IEnvManager {
    boolean isNFCOn();

    boolean isNFCSupport();
}
