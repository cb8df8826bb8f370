// Stands in for the native cipher library that TheApplication tries to load, which gave EncodeUtil.encode: AES-128/ECB in plain Java.
package com.evrovan.map.loc;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class EncodeUtil {
    /** Encrypts the 16-byte-padded body with AES-128/ECB/NoPadding, key = the 8-byte clear head twice. */
    static byte[] encode(byte[] key, byte[] con) throws Exception {
        byte[] k = new byte[16];
        System.arraycopy(key, 0, k, 0, 8);
        System.arraycopy(key, 0, k, 8, 8);
        Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"));
        return c.doFinal(con);
    }
}
