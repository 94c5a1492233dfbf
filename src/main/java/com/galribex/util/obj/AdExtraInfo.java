/*
 * A plain holder filled from a config's extra section. The six color channels go into Color.rgb,
 * so each belongs in 0 to 255.
 */
package com.galribex.util.obj;

/**
 * The extra section of a key's config.
 */
public class AdExtraInfo
{
	// seconds between banner rotations
	public int cycleTime;

	public String reportUrl;

	public int bgRed;

	public int bgGreen;

	public int bgBlue;

	public int textRed;

	public int textGreen;

	public int textBlue;
}
