// Stand-in for the ad network SDK that the adapters wrap (not the real SDK): no network, it answers on the main looper.
package com.kuaiyou;

/**
 * What the spread callbacks carry: the ad's id.
 */
public class AdInfo {
	public enum SettleType {
		CPC, CPM
	}

	public final String id;

	public AdInfo(String id) {
		this.id = id;
	}
}
