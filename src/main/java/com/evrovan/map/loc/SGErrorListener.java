/*
 * Callback interface that receives an integer error code together with a message.
 */
package com.evrovan.map.loc;

public interface SGErrorListener {
	public void onError(int code, String msg);
}
