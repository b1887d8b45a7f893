/*
 * Wraps one Baidu LocationClient behind a lazily created singleton. startLocate(listener) stops
 * any running client, stores the listener, then has initData build a fresh client: high accuracy,
 * bd09ll coordinates, GPS on, a 1000 ms scan span, address info and a 30 s timeout. initData
 * registers the stored listener before the client is started. The no-argument startLocate turns
 * this into a one-shot fix whose result goes out through EventBusManager. mLocationClient and
 * locationListener are the state shared by every method, and the listener must be assigned before
 * initData runs.
 */
package com.midero.homeschool.location.business;

import android.support.annotation.NonNull;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.location.bean.LocationBean;
import com.midero.homeschool.util.log.LogUtil;

/**
 * 定位业务通用业务处理类
 * 定位注意事宜：
 *   start Location之前必须确保listener注册完成
 *   而stopLocation则不应该有顺序要求。
 *
 */

public class LocationBusiness {
    private final String TAG = getClass().getSimpleName();

    /**
     * Mode and coordinate type given to each client that initData builds.
     */
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private String tempcoor = "bd09ll";


    /**
     * Null until the first startLocate, so stopLocate does nothing before then; each startLocate
     * puts a new client here.
     */
    private LocationClient mLocationClient = null;

    private BDLocationListener locationListener = null;

    private LocationBusiness(){}

    public static LocationBusiness getInstance(){
        return LocationBusinessHolder.instance;
    }

    /**
     * Registers locationListener, so the caller must set that field first; with a null listener no
     * result would be delivered.
     */
    private void initData() {
        mLocationClient =  new LocationClient(HomeSchool.mAppContext);
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(tempMode);//设置定位模式
        option.setCoorType(tempcoor);//设置返回的定位结果坐标系

        option.setOpenGps(true);//使用gps
        // A nonzero span makes the client report repeatedly, so one-shot callers must stop it
        // themselves.
        option.setScanSpan(1000);//发起定位请求的间隔，单位ms
        option.setIsNeedAddress(true);//需要地址信息

        option.setTimeOut(30000);

        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(locationListener);
        mLocationClient.requestLocation();
    }

    /**
     * 开始定位
     * @throws Exception
     */
    public void startLocate(@NonNull BDLocationListener listener) throws Exception{
        // Stops the previous client so it no longer reports once this field points to the new one.
        if(mLocationClient != null){
            stopLocate();
        }
        locationListener = listener;
        initData();
        if(mLocationClient != null){
            LogUtil.d(TAG, "start Location....");
            mLocationClient.start();
        }
    }

    /**
     * H2's form: one fix, sent out as EVENT_TYPE_LOCATION_SUCCESS (a LocationBean under
     * "location_data") or EVENT_TYPE_LOCATION_FAIL.
     */
    public void startLocate() {
        try {
            startLocate(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // Stopping on the first callback ends the repeating requests set by the 1000
                    // ms scan span.
                    stopLocate();
                    // A null location maps to 0, which matches neither accepted type, so it takes
                    // the fail branch.
                    int type = location == null ? 0 : location.getLocType();
                    if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation) {
                        Bundle data = new Bundle();
                        data.putSerializable("location_data",
                                new LocationBean(location.getProvince(), location.getCity(), location.getAddrStr()));
                        EventBusManager.fireListener(EventBusConst.EVENT_TYPE_LOCATION_SUCCESS, data);
                    } else {
                        EventBusManager.fireListener(EventBusConst.EVENT_TYPE_LOCATION_FAIL);
                    }
                }
            });
        } catch (Exception e) {
            // Failures thrown while starting are reported as the same fail event as a bad fix.
            EventBusManager.fireListener(EventBusConst.EVENT_TYPE_LOCATION_FAIL);
        }
    }

    public void stopLocate(){
        if(mLocationClient != null){
            LogUtil.d(TAG, "stop Location....");
            mLocationClient.stop();
        }
    }

    /**
     * Holder idiom: instance is created once, when getInstance first touches this class.
     */
    private static class LocationBusinessHolder{
        private static LocationBusiness instance = new LocationBusiness();
    }
}
