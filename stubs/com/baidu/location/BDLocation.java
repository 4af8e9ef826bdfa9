// Stand-in for com.baidu.location.BDLocation (Baidu location SDK), written from the app's
// callers (MyLocationListener); not the library's code.
package com.baidu.location;

/**
 * A location fix: the province and city it lies in.
 */
public class BDLocation {

    private String mProvince;
    private String mCity;

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }
}
