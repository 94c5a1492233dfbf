/*
 * A plain mutable holder for one native ad's text, image and icon data, plus its ration and the
 * object that loaded it. Every field stays null or zero until a setter fills it, so a reader
 * should allow for a missing title or a 0 size.
 */
package com.galribex.natives;

import com.galribex.util.obj.AdRation2;

/**
 * One native ad as the app reads it. origin is the SDK object that loaded it.
 */
public class NativeAdInfo {
	private AdRation2 ration;
	/**
	 * Typed as Object so any loader fits, which means a caller must know the real type to cast it
	 * back.
	 */
	private Object origin;
	private String id;
	private String title;
	private String description;
	private String imageUrl;
	/**
	 * The image and icon sizes stay 0 until they are set.
	 */
	private int imageWidth;
	private int imageHeight;
	private String iconUrl;
	private int iconWidth;
	private int iconHeight;

	public AdRation2 getRation() {
		return ration;
	}

	public void setRation(AdRation2 ration) {
		this.ration = ration;
	}

	public Object getOrigin() {
		return origin;
	}

	public void setOrigin(Object origin) {
		this.origin = origin;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public int getIconWidth() {
		return iconWidth;
	}

	public void setIconWidth(int iconWidth) {
		this.iconWidth = iconWidth;
	}

	public int getIconHeight() {
		return iconHeight;
	}

	public void setIconHeight(int iconHeight) {
		this.iconHeight = iconHeight;
	}
}
