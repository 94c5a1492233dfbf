package com.galribex.interfaces;

import android.view.ViewGroup;

import com.galribex.manager.AdViewManager;
import com.galribex.util.obj.AdRation2;

import java.util.List;

/**
 * Event callbacks carrying the manager and ration that raised them. Every event except
 * onAdPrepared also carries the network type, and onAdListLoaded passes a raw List.
 */
public interface AdViewEventListener {
	public void onAdShown(AdViewManager manager, AdRation2 adRation, String networkType);
	
	public void onAdCountdown(AdViewManager manager, AdRation2 adRation, String networkType, int second);
	
	/**
	 * The spread callback hands over the background ViewGroup together with the width and height
	 * of the spread ad.
	 */
	public void onAdSpread(AdViewManager manager, AdRation2 adRation, String networkType, ViewGroup spreadBackgroundView, int width, int height);
	
	public void onAdClicked(AdViewManager manager, AdRation2 adRation, String networkType);
	
	public void onAdClosed(AdViewManager manager, AdRation2 adRation, String networkType);
	
	public void onAdFailed(AdViewManager manager, AdRation2 adRation, String networkType);
	
	public void onAdRequested(AdViewManager manager, AdRation2 adRation, String networkType);
	
	public void onAdReceived(AdViewManager manager, AdRation2 adRation, String networkType);
	
	public void onAdPrepared(AdViewManager manager, AdRation2 adRation);
	
	public void onAdListLoaded(AdViewManager manager, AdRation2 adRation, String networkType, List adList);
}
