package com.tencent.tws.pipe.sdk;

/**
 * Method id and timeout cached per interface method.
 */
public class BinderSeqModel {
    /**
     * Comes from the method's OneAnnotation; see timeOut there for the unit.
     */
    public int methodId;
    /**
     * In milliseconds, like OneAnnotation.timeOut.
     */
    public long timeOut;
}
