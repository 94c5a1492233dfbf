/*
 * Public mutable fields describe one ration. Sorting a list of them puts priority 1 before
 * priority 2.
 */
package com.galribex.util.obj;

/**
 * One ration of a key's config: the network it names and the report URL templates of its ad
 * type. Sorted by priority, the lowest number first.
 */
public class AdRation2 implements Comparable<AdRation2>
{
	public String nid;

	public int type;

	public String name;

	public int weight;

	public int priority;

	// the network's own keys
	public String key;

	public String key2;

	public String key3;

	public int type2;

	public String logo;

	// type plus suffix, the name its adapter is registered under
	public String adType;

	// the app key with its suffix
	public String appId;

	// the bare app key
	public String appIdForServer;

	// report templates
	public String adEventReport;

	public String impressionReport;

	public String clickReport;

	public String installReport;

	@Override
	public int compareTo(AdRation2 other)
	{
		// Integer.compare cannot overflow the way a subtraction could at extreme priorities. Equal
		// priorities compare as 0 even when the rations differ, so ties keep no particular order.
		return Integer.compare(priority, other.priority);
	}
}
