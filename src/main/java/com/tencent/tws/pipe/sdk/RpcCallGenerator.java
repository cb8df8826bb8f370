/*
 * Hands out call sequence numbers from one process-wide instance, counting up inside a
 * configurable range and wrapping back to its lower bound. getInstance creates the singleton
 * lazily under g_lock. setRange and genSeq share m_oRangeLock, so a range change and an increment
 * never interleave.
 */
package com.tencent.tws.pipe.sdk;

/**
 * 调用流水号生成器 单例
 */
public class RpcCallGenerator {

    /**
     * Starting value of m_nCurSeq, so with the default range the first genSeq call returns 0.
     */
    public static final int INVALID_SEQ = -1;
    private static Object g_lock = new Object();
    private static volatile RpcCallGenerator g_instance = null;
    // 当前范围
    private long m_nMinSeq;
    private long m_nMaxSeq;
    // 当前序号
    private long m_nCurSeq;
    // 同步
    private Object m_oRangeLock;

    private RpcCallGenerator() {
        m_nMinSeq = 0;
        // The default upper bound is Integer.MAX_VALUE even though the fields are long, so only
        // setRange can widen the range beyond int values.
        m_nMaxSeq = Integer.MAX_VALUE;
        m_oRangeLock = new Object();
        m_nCurSeq = INVALID_SEQ;
    }

    /**
     * 获取实例
     */
    public static RpcCallGenerator getInstance() {
        // Read without the lock; g_instance is volatile, so a thread that sees it set also sees
        // its construction.
        if (g_instance == null) {
            // 加锁
            synchronized (g_lock) {
                // double check
                if (g_instance == null) {
                    g_instance = new RpcCallGenerator();
                }
            }
        }
        return g_instance;
    }

    /**
     * 设置范围
     */
    public void setRange(long nMinSeq, long nMaxSeq) {
        synchronized (m_oRangeLock) {
            m_nMaxSeq = nMaxSeq;
            m_nMinSeq = nMinSeq;
            // Clamps the current value into the new range. For example, a current value of 500
            // with range 10..100 becomes 100, and the next genSeq wraps to 10. A fresh -1 with
            // range 5..9 becomes 5, so the first genSeq returns 6.
            if (m_nCurSeq > m_nMaxSeq) {
                m_nCurSeq = m_nMaxSeq;
            }
            if (m_nCurSeq < m_nMinSeq) {
                m_nCurSeq = m_nMinSeq;
            }
        }
    }

    /**
     * 获取新的序号，超过上限后从下限重新开始
     */
    public long genSeq() {
        synchronized (m_oRangeLock) {
            // Increments before returning. With range 0..2 and a start of -1, successive calls
            // return 0, 1, 2, 0, 1 and so on.
            m_nCurSeq++;
            if (m_nCurSeq > m_nMaxSeq) {
                m_nCurSeq = m_nMinSeq;
            }
            return m_nCurSeq;
        }
    }
}
