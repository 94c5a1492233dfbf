// Stand-in for the ad network SDK that the adapters wrap (not the real SDK): no network, it answers on the main looper.
package com.kuaiyou.a;

/**
 * Its presence tells that the bidding interstitial is available.
 */
public class m {
}
