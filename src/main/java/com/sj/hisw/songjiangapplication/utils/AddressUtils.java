/*
 * Builds a geocoding GET request with the API key and the given address and hands it to HttpHelper
 * with a plain BaseHttpRequestCallback. It returns null without using the response.
 */
package com.sj.hisw.songjiangapplication.utils;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.sj.hisw.songjiangapplication.http.HttpHelper;

/**
 * tips:地址与经纬度转换<br/>
 */
public class AddressUtils {
	private static final String url="http://restapi.amap.com/v3/geocode/geo?";
	private static final String url2="http://restapi.amap.com/v3/geocode/regeo?";
	public static String  addressToLo(String address){
		RequestParams requestParams = new RequestParams();
		requestParams.addFormDataPart("key", "YOUR_AMAP_KEY");
		requestParams.addFormDataPart("address",address);
		// 地理编码服务的地址可由设置 amap.geocode（系统属性）换掉
		HttpHelper.get(System.getProperty("amap.geocode", url), requestParams,new BaseHttpRequestCallback<>());
		return  null;
	}
}
