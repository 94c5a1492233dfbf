package com.galribex.interfaces;

import android.view.ViewGroup;

import com.galribex.manager.AdViewManager;
import com.galribex.util.obj.AdRation2;

import java.util.List;

/**
 * Event callbacks carrying the manager and ration that raised them. Every event except
 * onAdRotated also carries the ration's key, and onAdListLoaded passes a raw List.
 */
public interface AdViewEventListener {
	public void onAdReceived(AdViewManager manager, AdRation2 adRation, String key);
	
	public void onAdStatusChanged(AdViewManager manager, AdRation2 adRation, String key, int status);
	
	/**
	 * The spread callback hands over the background ViewGroup together with the width and height
	 * of the spread ad.
	 */
	public void onAdSpread(AdViewManager manager, AdRation2 adRation, String key, ViewGroup spreadBackgroundView, int width, int height);
	
	public void onAdFailed(AdViewManager manager, AdRation2 adRation, String key);
	
	public void onAdReady(AdViewManager manager, AdRation2 adRation, String key);
	
	public void onAdDisplayed(AdViewManager manager, AdRation2 adRation, String key);
	
	public void onAdClicked(AdViewManager manager, AdRation2 adRation, String key);
	
	public void onAdClosed(AdViewManager manager, AdRation2 adRation, String key);
	
	public void onAdRotated(AdViewManager manager, AdRation2 adRation);
	
	public void onAdListLoaded(AdViewManager manager, AdRation2 adRation, String key, List adList);
}
