/*
 * Callback for successful location results delivered by SGLocClient.
 */
package com.evrovan.map.loc;

public interface SGLocListener {
  void onLocationUpdate(SGLocation point);
}
