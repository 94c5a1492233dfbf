/*
 * Coordinates ad loading for several ad kinds through static maps keyed by an app key plus a type
 * suffix, which every instance shares and which hold configs, adapters, layouts and listeners.
 * init removes duplicate keys and asks AdConfigManager to fetch configs, and ConfigCallback stores
 * them. An InitTask, which needs that config to be present, then picks a ration, records it as
 * active and posts a HandleTask to the main-thread handler so the subclass's handle runs. Adapters
 * report back through AdEventDispatcher, which reaches the listener stored for appIdForServer plus
 * suffix by reflection, sends impression and click reports, and drives rotation through the
 * abstract rotate methods. pushSubView and addSubView size and place an ad view inside an
 * AdViewLayout, and destory empties all shared state.
 */
package com.galribex.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galribex.AdConfigManager;
import com.galribex.AdViewLayout;
import com.galribex.InitConfiguration;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.interfaces.AdViewBannerListener;
import com.galribex.interfaces.AdViewConfigListener;
import com.galribex.interfaces.AdViewEventListener;
import com.galribex.interfaces.AdViewInstlListener;
import com.galribex.interfaces.AdViewNativeListener;
import com.galribex.interfaces.AdViewSpreadListener;
import com.galribex.util.AdViewUtils;
import com.galribex.util.obj.AdExtraInfo;
import com.galribex.util.obj.AdRation2;
import com.galribex.util.obj.AdRation;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

public abstract class AdViewManager {
    public static final String BANNER_SUFFIX = "_banner";
    public static final String INSTL_SUFFIX = "_instl";
    public static final String SPREAD_SUFFIX = "_spread";
    public static final String NATIVE_SUFFIX = "_native";

    protected Context context;
    /**
     * The constructor replaces this with a handler on the main looper, so HandleTask and anything
     * else posted through it runs on the UI thread.
     */
    protected Handler handler = null;

    // Cache related fields
    private static HashMap adLayoutList = new HashMap();
    /**
     * Maps key plus suffix, for example "abc_banner", to its AdRation. It stays null until the
     * first init, and hasConfig checks for that.
     */
    private static HashMap adConfigList;
    /**
     * Values are SoftReferences to adapters, so an entry can outlive its adapter; getAdAdapter
     * then returns null. adLayoutList holds AdViewLayouts the same way.
     */
    private static HashMap adList = new HashMap();

    // Listener storage maps
    private static HashMap bannerListenerList;
    /**
     * Like the banner map, each listener map is keyed by key plus suffix, is filled by
     * setAdListener and is chosen by suffix in getAdInteface.
     */
    private static HashMap instlListenerList;
    private static HashMap spreadListenerList;
    private static HashMap nativeListenerList;
    /**
     * Static and overwritten by every init call, so the most recent InitConfiguration governs
     * sizing and the close button for all managers.
     */
    private static InitConfiguration configuration;
    /**
     * The distinct keys from the last init call; order is lost through the HashSet.
     */
    private String[] keySet;

    /**
     * Turns adapter events into listener callbacks and reports. Listener lookup uses
     * appIdForServer plus the suffix that getSuffix peels from appId, which matches the key plus
     * suffix that setAdListener stored.
     */
    public static final class AdEventDispatcher implements AdViewEventListener {
        /**
         * For appIdForServer "abc" and appId "abc_banner", this gives "_banner". Every occurrence of
         * appIdForServer is removed, not just a leading one.
         */
        private static String getSuffix(AdRation2 ration) {
            return ration == null ? null : ration.appId.replace(ration.appIdForServer, "");
        }

        /**
         * Sends the ration's installReport through AdConfigManager; no listener is notified.
         */
        public static void reportInstall(AdViewManager manager, AdRation2 ration) {
            AdConfigManager.getInstance(manager.getContext()).reportInstall(ration.installReport, ration);
        }

        @Override
        public final void onAdReceived(AdViewManager manager, AdRation2 ration, String key) {
            // Banner managers schedule the next rotation instead of calling a listener, native
            // managers get no onAdRecieved here, and every other manager's listener receives it
            // with the bare key.
            if (manager instanceof AdViewBannerManager)
                manager.rotateThreadedDelayed(ration.appId);
            else if (!(manager instanceof AdViewNativeManager))
                manager.notifyInterface(manager, ration.appIdForServer, getSuffix(ration), "onAdRecieved", new String[]{manager.removeSuffix(key)});

            // For every manager kind, a received ad restarts the rollover walk, so the next
            // failure falls back from the first ration again.
            manager.resetRollover(manager.getAdRation(ration.appId));

        }

        @Override
        public final void onAdFailed(AdViewManager manager, AdRation2 ration, String key) {
            // Banner and spread listeners never hear of a failure here; for all kinds the manager
            // moves on to the next ration through rotatePriAd.
            if (!(manager instanceof AdViewBannerManager) && !(manager instanceof AdViewSpreadManager))
                manager.notifyInterface(manager, ration.appIdForServer, getSuffix(ration), "onAdFailed", new String[]{manager.removeSuffix(key)});

            manager.rotatePriAd(ration.appId);
        }

        @Override
        public final void onAdReady(AdViewManager manager, AdRation2 ration, String key) {
            manager.notifyInterface(manager, ration.appIdForServer, getSuffix(ration), "onAdReady", new String[]{manager.removeSuffix(key)});
        }

        @Override
        public final void onAdDisplayed(AdViewManager manager, AdRation2 ration, String key) {
            // The listener is called first and the impression report is sent second; clicks below
            // follow the same order.
            manager.notifyInterface(manager, ration.appIdForServer, getSuffix(ration), "onAdDisplay", new String[]{manager.removeSuffix(key)});
            AdConfigManager.getInstance(manager.getContext()).reportImpression(ration.impressionReport, ration);
        }

        @Override
        public final void onAdClicked(AdViewManager manager, AdRation2 ration, String key) {
            manager.notifyInterface(manager, ration.appIdForServer, getSuffix(ration), "onAdClick", new String[]{manager.removeSuffix(key)});
            AdConfigManager.getInstance(manager.getContext()).reportClick(ration.clickReport, ration);
        }

        @Override
        public final void onAdClosed(AdViewManager manager, AdRation2 ration, String key) {
            // Interstitial listeners get onAdDismiss; every other kind gets onAdClose.
            if (manager instanceof AdViewInstlManager)
                manager.notifyInterface(manager, ration.appIdForServer, getSuffix(ration), "onAdDismiss", new String[]{manager.removeSuffix(key)});
            else
                manager.notifyInterface(manager, ration.appIdForServer, getSuffix(ration), "onAdClose", new String[]{manager.removeSuffix(key)});
        }

        @Override
        public final void onAdRotated(AdViewManager manager, AdRation2 ration) {

            // The rollover is reset before the delayed rotation is scheduled, so the rotation that
            // follows starts from the first ration.
            manager.resetRollover(manager.getAdRation(ration.appId));

            manager.rotateThreadedDelayed(ration.appId);
        }

        @Override
        public final void onAdListLoaded(AdViewManager manager, AdRation2 ration, String key, List list) {
            // Uses the same callback name as a single received ad, but with two arguments;
            // invokeInterface matches by name and argument count, so it reaches the two-argument
            // overload.
            manager.notifyInterface(manager, ration.appIdForServer, getSuffix(ration), "onAdRecieved", new Object[]{manager.removeSuffix(key), list});
        }

        @Override
        public final void onAdStatusChanged(AdViewManager manager, AdRation2 ration, String key, int status) {
            manager.notifyInterface(manager, ration.appIdForServer, getSuffix(ration), "onAdStatusChanged", new Object[]{manager.removeSuffix(key), status});
        }

        @Override
        public final void onAdSpread(AdViewManager manager, AdRation2 ration, String key, ViewGroup viewgroup, int width, int height) {
            manager.notifyInterface(manager, ration.appIdForServer, getSuffix(ration), "onAdSpreadNotifyCallback", new Object[]{manager.removeSuffix(key), viewgroup, width, height});
        }
    }

    /**
     * Both the cached and the fetched config lists land in adConfigList, keyed by each ration's
     * getKey.
     */
    final class ConfigCallback implements AdViewConfigListener {
        @Override
        public final void onConfigLoaded(List list){
            List<AdRation> adRationsList = list;
            AdViewUtils.logInfo("onConfigLoadedFromCache");
            for (AdRation ration : adRationsList) {
            	// An entry with a key already present replaces the old AdRation, so a later
            	// network update overwrites what the cache put there.
            	adConfigList.put(ration.getKey(), ration);
            }
        }

        @Override
        public final void onConfigUpdated(List list){
            List<AdRation> adRationsList = list;
            AdViewUtils.logInfo("onConfigLoadedFromInternet");
            for (AdRation ration : adRationsList) {
            	adConfigList.put(ration.getKey(), ration);
            }
        }

        @Override
        public final void onConfigError(String msg){
            // Only logs; adConfigList keeps whatever it held, and InitTask later reports
            // onAdFailed for keys that still have no config.
            AdViewUtils.logInfo("onConfigLoadedFialed "+msg);
        }
    }

    /**
     * Holds its manager through a SoftReference, so a queued task that runs after the manager is
     * collected does nothing. PriRotateTask and RotateTask below do the same for rotatePriAd and
     * rotateAd.
     */
    public static final class HandleTask implements Runnable {
        private String key;
        private SoftReference<AdViewManager> managerRef;

        public HandleTask(AdViewManager manager, String key) {
            this.key = key;
            managerRef = new SoftReference<AdViewManager>(manager);
        }

        @Override
        public final void run() {
            AdViewManager manager = managerRef.get();
            if (manager != null)
                manager.handle(key);
        }
    }

    public static final class PriRotateTask implements Runnable {
        private String key;
        private SoftReference<AdViewManager> adViewManagerReference;

        public PriRotateTask(AdViewManager manager, String key) {
            this.key = key;
            this.adViewManagerReference = new SoftReference<AdViewManager>(manager);
        }

        @Override
        public final void run() {
            AdViewManager manager = adViewManagerReference.get();
            if (manager != null)
                manager.rotatePriAd(key);
        }
    }

    public static final class RotateTask implements Runnable {
        private String key;
        private SoftReference<AdViewManager> adViewManagerReference;

        public RotateTask(AdViewManager manager, String key) {
            this.key = key;
            adViewManagerReference = new SoftReference<AdViewManager>(manager);
        }

        @Override
        public final void run() {
            AdViewManager manager = adViewManagerReference.get();
            if (null != manager)
                manager.rotateAd(key);
        }
    }

    /**
     * Starts one ad request for a key. owner, the enclosing manager, reads and writes the shared
     * config; the weakly held manager receives handle, rotatePriAd and the listener lookup.
     */
    public final class InitTask implements Runnable {
        private int count;
        private String key;
        private String suffix;
        private String adKey;
        private Context context;
        private WeakReference<AdViewManager> managerRef;
        private AdViewManager owner;

        public InitTask(Context context,AdViewManager manager,String key,String suffix) {
            this.owner = AdViewManager.this;
            this.managerRef = new WeakReference<AdViewManager>(manager);
            this.context = context;
            this.key = key;
            this.suffix = suffix;
        }

        public InitTask(Context context,AdViewManager manager,String key,String suffix,int count) {
            this.owner = AdViewManager.this;
            this.managerRef = new WeakReference<AdViewManager>(manager);
            this.key = key;
            this.context = context;
            // Counts outside 1 to 5 become 1; for example 0 or 7 gives 1 and 3 stays 3.
            if (count <= 0 || count > 5) {
                count = 1;
            }
            this.count = count;
            this.suffix = suffix;
        }

        @Override
        public final synchronized void run() {
            try {
                // The config map is keyed by the combined string, for example key "abc" and suffix
                // "_spread" give "abc_spread".
                adKey = this.key + this.suffix;
                AdViewUtils.logInfo("InitRunnable: " + key);
                // If config has not arrived yet, the listener gets onAdFailed with the bare key
                // and nothing is scheduled; the caller has to run the task again once config is
                // present.
                if (!owner.hasConfig(adKey)) {
                    AdViewUtils.logInfo("Can not find the config with key, plz check later");
                    owner.notifyInterface(this.managerRef.get(), key, this.suffix, "onAdFailed", new String[]{key});
                    return;
                }
                if (this.context != null) {
                	// A null context keeps whatever context reference the AdRation already holds.
                	owner.setAdRationContext(adKey, this.context);
                }
                owner.setAdCount(adKey, this.count);
                AdRation adRation = owner.getAdRation(this.adKey);
                // getRation does a weighted draw or takes the next rollover, depending on
                // AdViewUtils.dispatch.
                AdRation2 activeRation = owner.getRation(adRation);
                if (activeRation == null) {
                	// With no ration to use, this hands the key to the manager's fallback rotation
                	// instead of posting a HandleTask.
                	this.managerRef.get().rotatePriAd(adKey);
                   return;
                }
                ((AdRation) AdViewManager.adConfigList.get(adKey)).setActiveRation(activeRation);
                owner.handler.post(new HandleTask(this.managerRef.get(), adKey));
                AdConfigManager.getInstance(owner.getContext()).reportAdEvent(activeRation.adEventReport, activeRation);
            } catch (Exception e) {
                e.printStackTrace();
                owner.notifyInterface(this.managerRef.get(), key, this.suffix, "onAdFailed", new String[]{key});
            }
        }
    }

    protected AdViewManager(Context context) {
        this.context = context;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Must run before any InitTask, since it creates the shared maps and starts the config fetch
     * that fills adConfigList.
     */
    protected void init(InitConfiguration inConfig, String[] keys, String suffix) {
    	configuration=inConfig;
        Set uniqueKeys = new HashSet(Arrays.asList(keys));
        keySet = new String[uniqueKeys.size()];
        uniqueKeys.toArray(keySet);
        if (adConfigList == null) {
            adConfigList = new HashMap();
        }

        if (adList == null) {
            adList = new HashMap();
        }
        if(adLayoutList == null)
        {
        	adLayoutList = new HashMap();
        }
        if (bannerListenerList == null) {
            bannerListenerList = new HashMap();
        }
        if (instlListenerList == null) {
            instlListenerList = new HashMap();
        }
        if (spreadListenerList == null) {
            spreadListenerList = new HashMap();
        }
        if (nativeListenerList == null) {
            nativeListenerList = new HashMap();
        }
        // EVERYTIME passes true to fetchConfig; every other update mode passes false.
        if (inConfig.updateMode == InitConfiguration.UpdateMode.EVERYTIME) {
            AdConfigManager.getInstance(getContext()).fetchConfig(keySet, suffix, true, new ConfigCallback());
        } else {
            AdConfigManager.getInstance(getContext()).fetchConfig(keySet, suffix, false, new ConfigCallback());
        }
    }

    /**
     * HandleTask calls this on the main thread with a key whose active ration InitTask has just
     * stored.
     */
    protected abstract void handle(String key);

    protected abstract void rotateAd(String key);

    protected abstract void rotateThreadedPri(String key, int delay);

    protected abstract void rotatePriAd(String key);

    protected abstract void rotateThreadedDelayed(String key);

    /**
     * Assumes config exists for the key; the key must include its suffix.
     */
    public AdExtraInfo getExtra(String key) {
        return ((AdRation) adConfigList.get(key)).getExtra();
    }

    public Context getContext() {
        return context;
    }

    public static InitConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Logs every stored key and adapter before the lookup.
     */
    protected AdViewAdapter getAdAdapter(String keyWithSuffix) {
        AdViewUtils.logInfo("getAdAdapter " + adList.size() + "  key is : " + keyWithSuffix);
        Iterator it = adList.keySet().iterator();
        for (int i = 0; i < adList.size(); i++) {
            String key = (String) it.next();
            AdViewUtils.logInfo("getAdpter Maps " + key + " : " + adList.get(key));
        }
        if ( null == adList.get(keyWithSuffix) ) {
            return null;
        }
        // Null when no entry exists or when the soft-referenced adapter has been collected.
        return (AdViewAdapter) ((SoftReference) adList.get(keyWithSuffix)).get();
    }

    /**
     * The maps are static, so this empties configs, adapters, layouts and listeners for every
     * manager instance, not only this one; it also shuts down the scheduler AdConfigManager holds.
     */
    public void destory() {
        try {
            if(null != getScheduler())
            {
            	getScheduler().shutdownNow();
            }
           
            if(adLayoutList != null)
            {
            	 adLayoutList.clear();
            }
            if(adConfigList != null)
            {
            	 adConfigList.clear();
            }
            if (adList != null) {
                 adList.clear();
            }
            if(bannerListenerList != null)
            {
            	 bannerListenerList.clear();
            }
            if(instlListenerList != null)
            {
            	 instlListenerList.clear();
            }
            if(spreadListenerList != null)
            {
            	 spreadListenerList.clear();
            }
            if(nativeListenerList != null)
            {
            	 nativeListenerList.clear();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener must implement the interface that matches the suffix, or the cast throws; an
     * unknown suffix is logged and nothing is stored.
     */
    protected void setAdListener(String key,String suffix, Object object) {
        key = new StringBuilder().append(key).append(suffix).toString();
        if (suffix.equals(BANNER_SUFFIX)) {
            bannerListenerList.put(key, (AdViewBannerListener)object);
        }
        else if (suffix.equals(INSTL_SUFFIX)) {
            instlListenerList.put(key, (AdViewInstlListener)object);
        }
        else if (suffix.equals(SPREAD_SUFFIX)) {
            spreadListenerList.put(key, (AdViewSpreadListener)object);
        }
        else if (suffix.equals(NATIVE_SUFFIX)) {
            nativeListenerList.put(key, (AdViewNativeListener)object);
        }
        else {
        	AdViewUtils.logInfo("error suffix");
            return;
        }
    }

    public Object getAdInteface(String key,String suffix) {
        AdViewUtils.logInfo(key+"  :  "+suffix);
        // Adds the suffix only when the key carries no known suffix yet, so "abc" with "_banner"
        // and "abc_banner" with "_banner" both look up "abc_banner".
        if (!TextUtils.isEmpty(suffix) && !key.endsWith(BANNER_SUFFIX) && !key.endsWith(INSTL_SUFFIX) && !key.endsWith(SPREAD_SUFFIX) && !key.endsWith(NATIVE_SUFFIX)) {
            key = new StringBuilder().append(key).append(suffix).toString();
        }
        // The suffix argument, not the key's ending, picks which listener map is searched.
        if (suffix.equals(BANNER_SUFFIX))
            return bannerListenerList.get(key);
        else if (suffix.equals(INSTL_SUFFIX))
            return instlListenerList.get(key);
        else if (suffix.equals(SPREAD_SUFFIX))
            return spreadListenerList.get(key);
        else if (suffix.equals(NATIVE_SUFFIX))
            return nativeListenerList.get(key);
        else {
        	AdViewUtils.logInfo("error suffix");
            return null;
        }
    }

    /**
     * Assumes a config entry exists for the key with its suffix.
     */
    public int getAdCount(String key) {
        return ((AdRation) adConfigList.get(key)).getAdCount();
    }

    protected void setAdCount(String key, int count) {
        ((AdRation) adConfigList.get(key)).setAdCount(count);
    }

    private void setAdRationContext(String key, Context context) {
        // Does nothing when no config is loaded for the key yet.
        if ( adConfigList.size() == 0 || null == adConfigList.get(key)) {
            return;
        } else
            ((AdRation) adConfigList.get(key)).setContextReference(context);
    }

    public static Context getAdRationContext(String key) {
        if ( null == adConfigList.get(key)) {
            return null;
        } else
            return ((AdRation) adConfigList.get(key)).getContextReference();
    }

    protected ScheduledExecutorService getScheduler() {
        return AdConfigManager.getInstance(getContext()).getScheduler();
    }

    protected synchronized AdRation getAdRation(String key) {
        return (AdRation) adConfigList.get(key);
    }

    /**
     * Null until InitTask has stored an active ration for the key.
     */
    protected synchronized AdRation2 getActiveRation(String key) {
        if ( null == adConfigList.get(key) ) {
            return null;
        } else
            return ((AdRation) adConfigList.get(key)).getActiveRation();
    }


    /**
     * Stores a SoftReference, so the caller has to keep its own strong reference for the adapter
     * to stay reachable through getAdAdapter.
     */
    protected void storeAdapter(String key, AdViewAdapter adapter){

        AdViewUtils.logInfo("adapter add key=" + key + " adapter =" + adapter);
        adList.put(key, new SoftReference(adapter));
        AdViewUtils.logInfo("adapter size is : "+adList.size());
    }

    public synchronized AdViewLayout getView(AdViewManager manager, String key) {
        // Builds any new layout with the context stored on the key's AdRation by InitTask.
        return getView(getAdRationContext(key),manager, key);
    }

    protected synchronized AdViewLayout getView(Context context, AdViewManager manager,String key) {
    	AdViewLayout layout = null;
    	try {
    		if (adLayoutList == null) {
    			adLayoutList = new HashMap();
    		}
    		// A cached layout is reused only while its SoftReference still holds it; otherwise a
    		// new one is built and cached in its place.
    		if ( null != adLayoutList.get(key)) {
    			layout = (AdViewLayout) ((SoftReference)adLayoutList.get(key)).get();
    		}
    		if (layout == null) {
    			layout = new AdViewLayout(context,manager);

    			// The close button is shown only when the last init's configuration says
    			// CANCLOSED.
    			if (configuration.bannerSwitcher == InitConfiguration.BannerSwitcher.CANCLOSED) {
    				layout.setCloceBtn(true);
    			}else {
    				layout.setCloceBtn(false);
    			}
    			adLayoutList.put(key, new SoftReference(layout));
    		}
   		    // Both a reused and a new layout are brought up to the current active ration when
   		    // there is one.
   		    AdRation2 ration2 = getActiveRation(key);
   		    if(ration2 != null)
   		    {
   		    	layout.updateRation(ration2);
   		    }
		} catch (Exception e) {
			e.printStackTrace();
		}

      return layout;

    }


    // With dispatch 0, picks a ration by weighted random choice; otherwise takes the next rollover
    protected synchronized AdRation2 getRation(AdRation adRation) {
        double weightSum = 0.0D;
        AdRation2 ration = null;
        if (adRation == null) {
        	AdViewUtils.logInfo("getRation is null");
        }
        Random ran = new Random();

        // A value in [0, 100), matched against running ration weights.
        double randomValue = ran.nextDouble() * 100D;

        // With dispatch 0 every draw walks all rations from the start; otherwise one element is
        // taken from the iterator that getRollovers returns.
        for (Iterator iterator = (AdViewUtils.dispatch == 0) ? adRation.getRation().iterator() : adRation.getRollovers(); iterator.hasNext();) {
            ration = (AdRation2) iterator.next();

            // Example with weights 30, 50, 20 and a draw of 65: the sum 30 is below 65 so the loop
            // goes on, the sum 80 is not, so the second ration is returned. When the weights add
            // up to less than the draw, the last ration is returned.
            if (AdViewUtils.dispatch == 0 && (weightSum += ration.weight) < randomValue) {
                continue;
            }
            break;
        }

        // Null only when the iterator was empty.
        return ration;
    }

    /**
     * Takes one step of the given iterator; null when it is null or exhausted.
     */
    protected synchronized AdRation2 getRollover(Iterator iterator) {
        if (iterator == null) {
            return null;
        }

        if (iterator.hasNext()) {
            return (AdRation2) iterator.next();
        } else {
            return null;
        }
    }

    protected synchronized void resetRollover(AdRation adRation) {
        try {
            // The ad-fill list is rebuilt only when the class named here can be loaded and the
            // AdRation has ad fill; a missing class is silently ignored.
            if (Class.forName("com.kuaiyou.e.a") != null) {
                if ( adRation.isHasAdFill() ) {
                    resetList(adRation.getRation(), adRation.getKey(), adRation.getSuffix(), AdViewUtils.errorCount, 0, AdViewUtils.samplingRate);
                }
            }
        } catch (ClassNotFoundException e) {
        } finally {
        	// Runs in every case, so the rollover iterator always restarts at the first element of
        	// the ration list.
        	adRation.setRollovers(adRation.getRation().iterator());
        }
    }

    // Replaces the ad-fill ration (type 997): appended last when the error ratio exceeds the sampling rate, else put first
    protected List resetList(List<AdRation2> rations,
            String keyWithSuffix, String suffix, int errorCount,
            int successCount, double samplingRate){
        // resetRollover passes a success count of 0, so the sum equals the error count; with any
        // errors the ratio is 1.0, which places the ad fill last whenever the sampling rate is
        // below 1.
        int sum = successCount + errorCount;
        // Only the first type-997 entry is removed before the new one is added.
        for (int i = 0; i < rations.size(); i++) {
            AdRation2 ration2 = rations.get(i);
            if( ration2.type == 997)
            {
                rations.remove(i);
                break;
            }
        }
        int pos = 0;
        if(sum!=0 ){
            if( ((double)errorCount) / sum > samplingRate ){
                if(!rations.isEmpty())
                {
                	pos = rations.size();
                }
            }else{
                if(!rations.isEmpty())
                {
                	pos = 0;
                }
            }

        }else{
            // With no counts at all, the new entry goes at the end of a non-empty list, or at 0 in
            // an empty one.
            if(rations.isEmpty())
            {
            	pos = 0;
            }else{
            	pos = rations.size();
            }
        }
        // The list passed in is changed in place and also returned.
        rations.add(pos, AdConfigManager.getInstance(getContext())
                .createAdFill(keyWithSuffix, suffix));

        return rations;
    }

    /**
     * Puts one ad view centered in the layout at index 0 and records its ration there. A null
     * ration returns after the layout has already been cleared, so it stays empty.
     */
    public void pushSubView(AdViewLayout parentView,View view,AdRation2 ration2) {
    	if (parentView == null) return;
    	if (view == null) return;
    	try {
            parentView.removeAllViews();
            RelativeLayout.LayoutParams relParams = null;
            if(ration2 == null) return;
            if (ration2.type == 28 || ration2.type == 24) {
           	 relParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            else if (ration2.type == 7 || ration2.type == 64) {
                relParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,(int) (50D * com.kuaiyou.e.a.getDensity(getContext())));
            }else if (ration2.type == 3) {
           	 // Type 3 uses a fixed 320 by 50 box scaled by screen density and rounded; at density
           	 // 2.0 that is 640 by 100 pixels.
           	 float density =  context.getResources().getDisplayMetrics().density;
           	 relParams = new RelativeLayout.LayoutParams(Math.round(320.0f * density),Math.round(50.0f * density));
           	 relParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else if (ration2.type == 998 || ration2.type == 997) {
                // Sizes start at 320 by 50 scaled by getDensity, and configuration.adSize may
                // replace them; any size not listed keeps that default.
                int adWidth = (int) (320D * com.kuaiyou.e.a.getDensity(getContext()));
                int adHeight = (int) (50D * com.kuaiyou.e.a.getDensity(getContext()));
                switch (configuration.adSize) {
                case BANNER_AUTO_FILL:
                    adWidth = AdViewUtils.getScreenWidth(getContext());
                    // Height is width over 6.4, truncated; a 1080-pixel-wide screen gives 168.
                    adHeight = (int) (adWidth / 6.4);
                    break;
                case BANNER_480X75:
                    adWidth = (int) (480D * com.kuaiyou.e.a.getDensity(getContext()));
                    adHeight = (int) (75D * com.kuaiyou.e.a.getDensity(getContext()));
                    break;
                case BANNER_728X90:
                    adWidth = (int) (728D * com.kuaiyou.e.a.getDensity(getContext()));
                    adHeight = (int) (90D * com.kuaiyou.e.a.getDensity(getContext()));
                    break;
                default:
                    break;
                }
                relParams = new RelativeLayout.LayoutParams(adWidth, adHeight);
            } else {
           	 relParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Added to every branch's params, so type 3 gets the rule twice, which has no further
            // effect.
            relParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            parentView.addView(view, 0, relParams);
            parentView.updateRation(ration2);
            parentView.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}

    }

    /**
     * Places a banner view using the active ration of the key forced to the banner suffix, so
     * "abc" and "abc_banner" both read "abc_banner".
     */
    public void addSubView(AdViewLayout parentView,View view,String key) {

    	if (parentView == null || view == null) {
    		return;
    	}

        parentView.removeAllViews();
        key = key.endsWith(BANNER_SUFFIX)?key:(key + BANNER_SUFFIX);
        AdRation2 activeRation = getActiveRation(key);


        // With no active ration the layout is left cleared and empty.
        if(activeRation == null) {

        	AdViewUtils.logInfo("activeRation is null");

            return;
        }

        RelativeLayout.LayoutParams relParams = null;

        if (activeRation.type == 33 || activeRation.type == 42) {
            relParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            relParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // For these types an empty LinearLayout goes in first; the ad view is then inserted at
            // index 0 ahead of it.
            parentView.addView(new LinearLayout(context));
        }
        else if (activeRation.type == 59) {
            // For type 59 the height is 50 scaled by getDensity when adGdtSize is BANNER; any
            // other size wraps its content.
            switch (configuration.adGdtSize) {
            case BANNER:
                relParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                        (int) (50D * com.kuaiyou.e.a.getDensity(getContext())));
                relParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                break;
            default:
                relParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                relParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                break;
            }
        }
        else {
            relParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            relParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        }
        parentView.addView(view, 0, relParams);
        parentView.updateRation(activeRation);
    }

    /**
     * True only when the map exists and holds an entry for the exact key with its suffix.
     */
    protected boolean hasConfig(String key)
    {
        if (adConfigList == null || adConfigList.size() == 0 || null == adConfigList.get(key)) {
            return false;
        } else
            return true;
    }




    /**
     * The key is treated as bare or suffixed as getAdInteface allows; the listener comes from the
     * given manager, while the interface is taken from the suffix.
     */
    protected void notifyInterface(AdViewManager manager, String key, String suffix, String method, Object[] value) {

        Class classType = getClassType(suffix);

        if (classType != null)
            invokeInterface(classType, method, manager.getAdInteface(key, suffix), value);
    }

    protected String removeSuffix(String key) {
        // Removes every occurrence of each suffix, not only a trailing one, so "abc_banner" gives
        // "abc".
        String originKey = key.replace(BANNER_SUFFIX, "").replace(INSTL_SUFFIX, "").replace(SPREAD_SUFFIX, "").replace(NATIVE_SUFFIX, "");
        return originKey;
    }

    /**
     * Exceptions from lookup or from the listener itself are printed and not passed on, so a
     * failing listener never interrupts rotation or reporting.
     */
    protected void invokeInterface(Class clazz, String methodName, Object receiver, Object[] value) {

        try {

            if (receiver != null)
            {
                // The method is found by its name and argument count, so a listener method that
                // takes an int, a ViewGroup or a List is reached with the boxed or concrete
                // arguments. Without such a method the callback is skipped.
                for (Method method : clazz.getMethods())
                    if (method.getName().equals(methodName) && method.getParameterTypes().length == value.length) {
                        method.invoke(receiver, value);
                        return;
                    }
            }
			else AdViewUtils.logInfo("interface is null");

        } catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Null for any other suffix, and notifyInterface then calls nothing.
     */
    protected Class getClassType(String suffix) {

        if (suffix.equals(BANNER_SUFFIX))
            return AdViewBannerListener.class;
        else if (suffix.equals(INSTL_SUFFIX))
            return AdViewInstlListener.class;
        else if (suffix.equals(SPREAD_SUFFIX))
            return AdViewSpreadListener.class;
        else if (suffix.equals(NATIVE_SUFFIX))
            return AdViewNativeListener.class;
        else
            return null;
    }
}
