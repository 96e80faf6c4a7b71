/*
 * Keeps one process-wide LocationManager that holds the last known latitude and longitude and
 * refreshes them through the Baidu LocationClient. init or getInstance reloads the saved
 * coordinates from SettingUtil and creates a client that has this object as its listener.
 * startLocation then either reports success at once from fresh values or sets options and requests
 * a fix. onReceiveLocation stores a non-zero fix in the fields and in SettingUtil; otherwise it
 * retries or falls back to the saved coordinates. Results go to the VLocationListener given to the
 * latest startLocation call.
 */
package com.quariza.provider.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationManager implements BDLocationListener {
	private Context context;
	private static final int timeSpan = 5000;
	/**
	 * Wall-clock millis when the last request was sent; 0 makes ifReLoc see a huge age and request
	 * again.
	 */
	private long updateTime;
	private double latitude;
	private double longitude;
	private VLocationListener listener;
	private LocationClient locationClient;
	private static LocationManager mInstance = null;

	/**
	 * A null context is ignored. Every non-null call reruns initData, which reloads the saved
	 * coordinates and creates a LocationClient when none exists.
	 */
	public static void init(Context context) {
		if (context != null) {
			if (mInstance == null) {
				// Only the application context is kept, so the singleton does not hold on to the
				// caller's own context.
				mInstance = new LocationManager(
						context.getApplicationContext());
			}
			mInstance.initData();
		}
	}

	public static LocationManager getInstance(Context context) {
		init(context);
		return mInstance;
	}

	/**
	 * initData runs only through init, so an instance built here directly has a null
	 * locationClient.
	 */
	public LocationManager(Context context) {
		this.context = context;
	}

	private void initData() {
		latitude = SettingUtil.getCityLat(context);
		longitude = SettingUtil.getCityLon(context);
		if (locationClient == null) {
			locationClient = new LocationClient(context);
			locationClient.registerLocationListener(this);
		}
	}

	/**
	 * stopLocation nulls the client, so init or getInstance must run again before the next
	 * startLocation.
	 */
	public void release() {
		stopLocation();
		updateTime = 0;
	}

	private void initOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setScanSpan(1000);//每多少毫秒获取一次
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度，默认值gcj02
		option.setScanSpan(timeSpan); // 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);
		if (locationClient != null) {
			locationClient.setLocOption(option);
		}
	}

	public void startLocation(VLocationListener listener) {
		this.listener = listener;
		// Example: cached 31.2, 121.4 with the last request 2000 ms ago gives an immediate
		// onLocationSucess; after 6000 ms a new fix is requested.
		if (!ifReLoc()) {//判断是否需要重新定位，不需要就直接用已有的位置
			if (this.listener != null) {
				this.listener.onLocationSucess();
			}
		} else {
			this.updateTime = System.currentTimeMillis();
			initOption();
			if (locationClient.isStarted()) {
				locationClient.requestLocation();
			} else {
				locationClient.start();
				locationClient.requestLocation();
			}
		}
	}

	public void startLocation() {
		this.startLocation(null);
	}

	/**
	 * 重启百度定位，处理定位点为空的问题
	 */
	public void restartLocation() {
		// Does nothing when the client is missing or stopped, yet onReceiveLocation still counts
		// the attempt.
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.registerLocationListener(this);
			locationClient.requestLocation();
		}
	}

	/**
	 * 停止百度定位
	 */
	public void stopLocation() {
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.unRegisterLocationListener(this);
			locationClient.stop();
		}
		locationClient = null;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Trace: nulls arriving with count 0, 1 and 2 retry; the next null uses the cache and
		// resets count to 0. A non-null fix leaves count as it is.
		if (location == null) {//位置为空的话，我们再去给它定位,定位三次不行就用缓存的位置
			if(count<3){
				restartLocation();
				count++;
			}else{
				setLocationFromCache();
				count = 0;
			}



		} else {
			setLocationFromLoc(location);
		}
	}

	private int count;

	private void setLocationFromCache() {
		double lat = SettingUtil.getCityLat(context);
		double lon = SettingUtil.getCityLon(context);
		if (lat == 0 && lon == 0) {
			if (listener != null)
				listener.onLocationFailed();
		} else {
			this.latitude = lat;
			this.longitude = lon;
			if (listener != null) {
				listener.onLocationSucess();
			}
		}
	}

	private boolean ifReLoc() {
		long tempTimeSpan = System.currentTimeMillis() - updateTime;
		// Any latitude or longitude at or below 0, including the 0 used for missing values, counts
		// as unknown.
		if (latitude <= 0 || longitude <= 0 || tempTimeSpan >= timeSpan) {//很久之前才定过位
			return true;
		}
		return false;
	}

	private void setLocationFromLoc(BDLocation location) {
		double lat = location.getLatitude();
		double lon = location.getLongitude();
		// A 0,0 fix is treated as no fix and handed to the cache fallback.
		if (lat == 0 && lon == 0) {
			setLocationFromCache();
		} else {
			this.latitude = lat;
			this.longitude = lon;
			String details = location.getAddrStr();
			String area = location.getDistrict();
			// Persisted so the next init and UpLocationService read the same place.
			SettingUtil.setCityLat(context, lat);
			SettingUtil.setCityLon(context, lon);
			SettingUtil.setRadius(context, location.getRadius());
			SettingUtil.setCityAddress(context, location.getCity());
			SettingUtil.setProvinceAddress(context, location.getProvince());
			SettingUtil.setArea(context, area);
			SettingUtil.setAddress(context, details);
			if (listener != null) {
				listener.onLocationSucess();
			}
		}
	}

	public interface VLocationListener {

		void onLocationSucess();

		void onLocationFailed();
	}
}
