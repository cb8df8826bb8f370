package com.alvalin.http.bean;

import HttpData.ConnectionSpec;
import HttpData.SSLParcelParam;

import java.util.ArrayList;

/**
 * Client settings that okhttp does not keep in a form the phone can rebuild: the SSL inputs and
 * the connection specs.
 */
public class OkHttpExtraParam {

    /**
     * Both stay null until set; the getters hand back the stored objects themselves, not copies.
     */
    private SSLParcelParam mSSLParcelParam = null;
    private ArrayList<ConnectionSpec> mConnectSpecList = null;

    public SSLParcelParam getSSLParcelParam() {
        return mSSLParcelParam;
    }

    public void setSSLParcelParam(SSLParcelParam sslParcelParam) {
        mSSLParcelParam = sslParcelParam;
    }

    public ArrayList<ConnectionSpec> getConnectSpecList() {
        return mConnectSpecList;
    }

    public void setConnectSpecList(ArrayList<ConnectionSpec> connectSpecList) {
        mConnectSpecList = connectSpecList;
    }
}
