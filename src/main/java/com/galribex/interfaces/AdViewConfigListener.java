package com.galribex.interfaces;

import java.util.List;

/**
 * Ration lists arrive as raw Lists, so the element type is not checked by the compiler.
 */
public interface AdViewConfigListener {
	/**
	 * 请求配置成功
	 * @param rations AdRation的列表
	 */
	public void onConfigLoaded(List rations);
	
	/**
	 * 配置有更新
	 * @param rations
	 */
	public void onConfigUpdated(List rations);
	
	/**
	 * 请求配置失败
	 */
	public void onConfigError(String reason);
}
