// Stand-in for com.baidu.location.BDLocationListener (Baidu location SDK), written from the
// app's callers (MyLocationListener); not the library's code.
package com.baidu.location;

/**
 * Receives location fixes.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
