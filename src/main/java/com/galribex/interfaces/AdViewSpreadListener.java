package com.galribex.interfaces;

import android.view.ViewGroup;

/**
 * 开屏、插屏广告回调接口
 */
public interface AdViewSpreadListener {
	/**
	 * 显示了
	 * 
	 * @param network
	 */
	public void onAdDisplay(String network);

	/**
	 * 广告关闭
	 * 
	 * @param network
	 */
	public void onAdClose(String network);

	/**
	 * 请求广告成功
	 * 
	 * @param network
	 */
	public void onAdRecieved(String network);

	/**
	 * 请求广告失败
	 * 
	 * @param network
	 */
	public void onAdFailed(String network);

	/**
	 * @param network
	 * @param width
	 * 			开屏广告的宽
	 * @param height
	 * 			开屏广告的高
	 */
	public  void onAdSpreadNotifyCallback(String network,ViewGroup y,int width, int height);
}
