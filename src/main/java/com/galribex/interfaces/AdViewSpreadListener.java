package com.galribex.interfaces;

import android.view.ViewGroup;

/**
 * 开屏、插屏广告回调接口
 */
public interface AdViewSpreadListener {
	/**
	 * 显示了
	 * 
	 * @param key
	 */
	public void onAdDisplay(String key);

	/**
	 * 广告关闭
	 * 
	 * @param key
	 */
	public void onAdClose(String key);

	/**
	 * 请求广告成功
	 * 
	 * @param key
	 */
	public void onAdRecieved(String key);

	/**
	 * 请求广告失败
	 * 
	 * @param key
	 */
	public void onAdFailed(String key);

	/**
	 * @param key
	 * @param width
	 * 			开屏广告的宽
	 * @param height
	 * 			开屏广告的高
	 */
	public  void onAdSpreadNotifyCallback(String key,ViewGroup view,int width, int height);
}
