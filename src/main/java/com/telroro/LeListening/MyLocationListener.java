/*
 * Receives location results and passes a place name to the UpdateCity callback given to the
 * constructor. When the city is null or blank nothing is passed. When province and city are the
 * same text the city is passed once; otherwise they are joined, so province P and city C give PC.
 */
package com.telroro.LeListening;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.drasato.ielts.tools.L;

public class MyLocationListener implements BDLocationListener {

    private UpdateCity updateCity;


    public MyLocationListener(UpdateCity updateCity)
    {
        this.updateCity = updateCity;
    }


    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Forwards the callback to VdsAgent before any handling of the result.
        VdsAgent.onReceiveLocation(this, bdLocation);
        String province = bdLocation.getProvince();
        String cityCode = bdLocation.getCity();
        if(cityCode!=null&&!cityCode.trim().equals("")) {
            if (TextUtils.equals(province, cityCode)) {
                updateCity.update(cityCode);
            } else {
                updateCity.update(province + cityCode);
            }
            L.i("----city-----", cityCode+"-------");

        }
    }


    public interface UpdateCity{
        void update(String city);
    }



}
