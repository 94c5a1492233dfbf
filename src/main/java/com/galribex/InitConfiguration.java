/*
 * Groups the option enums with one public field for each, every field starting at a default such
 * as a 320x50 banner, HTML5 supported, NORMAL run mode and CPC spread settlement. The fields are
 * public and mutable, so an app sets them directly before passing the object to a manager's init.
 */
package com.galribex;

/**
 * The app's settings for every manager. init() keeps the last one given.
 */
public class InitConfiguration
{
	public enum UpdateMode
	{
		DEFAULT, EVERYTIME
	}

	public enum BannerSwitcher
	{
		DEFAULT, CANCLOSED
	}

	public enum AdSize
	{
		BANNER_320X50, BANNER_480X75, BANNER_728X90, BANNER_AUTO_FILL
	}

	public enum AdGdtSize
	{
		DEFAULT, BANNER
	}

	public enum InstlSwitcher
	{
		DEFAULT, CANCLOSED
	}

	public enum Html5Switcher
	{
		SUPPORT, NONSUPPORT
	}

	public enum InstlDisplayType
	{
		DEFAULT, DIALOG_MODE
	}

	public enum InstlControlMode
	{
		UNSPECIFIED, USERCONTROL
	}

	public enum RunMode
	{
		NORMAL, TEST
	}

	public enum AdSpreadSettleType
	{
		SPREAD_CPC, SPREAD_CPM
	}

	public UpdateMode updateMode = UpdateMode.DEFAULT;

	public BannerSwitcher bannerSwitcher = BannerSwitcher.DEFAULT;

	public AdSize adSize = AdSize.BANNER_320X50;

	public AdGdtSize adGdtSize = AdGdtSize.DEFAULT;

	public InstlSwitcher instlSwitcher = InstlSwitcher.DEFAULT;

	public Html5Switcher html5Switcher = Html5Switcher.SUPPORT;

	public InstlDisplayType instlDisplayType = InstlDisplayType.DEFAULT;

	public InstlControlMode instlControlMode = InstlControlMode.UNSPECIFIED;

	/**
	 * Only TEST switches on the test flag that AdFillBannerAdapter passes to the SDK view.
	 */
	public RunMode runMode = RunMode.NORMAL;

	public AdSpreadSettleType adSpreadSettleType = AdSpreadSettleType.SPREAD_CPC;
}
