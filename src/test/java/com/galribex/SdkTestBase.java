/*
 * Gives each test a fresh SDK and one shared ConfigServer. The server starts in the static
 * initializer and its address goes into the "galribex.server" system property. Before every test,
 * resetSdk stops the old scheduler, clears the managers' statics and notes the server's request
 * count. Tests then idle the main looper through await, collect listener calls from listener()
 * into events and lastArgs, and see only their own traffic through requests().
 */
package com.galribex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galribex.interfaces.AdViewBannerListener;
import com.galribex.interfaces.AdViewInstlListener;
import com.galribex.interfaces.AdViewNativeListener;
import com.galribex.interfaces.AdViewSpreadListener;
import com.galribex.manager.AdViewManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ConfigServer;

/**
 * Starts the stand-in server once and points the SDK at it before any SDK class loads; before
 * each test, drops the SDK's singletons so that it starts as in a new app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase
{
	/**
	 * Assigned once per JVM when the class is initialized. Every test shares this server and its
	 * growing request log, which is why earlierRequests keeps an offset.
	 */
	protected static final ConfigServer SERVER = startServer();

	/**
	 * Holds "method:key" entries in call order. Being copy-on-write, it never throws
	 * ConcurrentModificationException in toString or Collections.frequency while a call is being
	 * added.
	 */
	protected final List<String> events = new CopyOnWriteArrayList<String>();

	/**
	 * Holds the full argument array of the latest call for each method name; a later call of the
	 * same method replaces it.
	 */
	protected final Map<String, Object[]> lastArgs = new ConcurrentHashMap<String, Object[]>();

	// requests the server had received before this test
	private int earlierRequests;

	/**
	 * Any failure is rethrown unchecked, so class initialization fails and every test of the class
	 * errors instead of running without a server.
	 */
	private static ConfigServer startServer()
	{
		try
		{
			ConfigServer server = new ConfigServer(0, Paths.get("stubs/data"));
			server.start();
			System.setProperty("galribex.server", server.getAddress());
			return server;
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Order matters: the old scheduler is shut down while the instance field still reaches it,
	 * because once the field is nulled nothing could stop that thread during the next test. The
	 * request count is taken last.
	 */
	@Before
	public void resetSdk() throws Exception
	{
		Field config = AdConfigManager.class.getDeclaredField("instance");
		config.setAccessible(true);
		if (config.get(null) != null)
		{
			((AdConfigManager) config.get(null)).getScheduler().shutdownNow();
		}
		resetStatics(AdConfigManager.class);
		resetStatics(AdViewManager.class);
		for (String name : new String[] { "Banner", "Instl", "Spread", "Native" })
		{
			resetStatics(Class.forName("com.galribex.manager.AdView" + name + "Manager"));
		}
		earlierRequests = SERVER.requests().size();
	}

	private static void resetStatics(Class<?> clazz) throws Exception
	{
		for (Field field : clazz.getDeclaredFields())
		{
			int mods = field.getModifiers();
			// Setting a static final field throws IllegalAccessException even after setAccessible,
			// so finals are skipped. Primitive statics also keep their values into the next test.
			if (Modifier.isStatic(mods) && !Modifier.isFinal(mods) && !field.getType().isPrimitive())
			{
				field.setAccessible(true);
				field.set(null, null);
			}
		}
	}

	protected static Activity activity()
	{
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Runs the main looper until the condition holds, while the SDK's scheduler thread works.
	 */
	protected static void await(String what, BooleanSupplier condition)
	{
		// Each pass idles the main looper first and then checks. The timeout is asserted only
		// after a failed check, so a condition that holds on the last pass still passes. The 20 ms
		// sleep gives background threads time to progress.
		long end = System.currentTimeMillis() + 15000;
		while (true)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
			{
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new IllegalStateException(e);
			}
		}
	}

	protected void awaitEvent(String event)
	{
		// The message is built once, here, so a timeout shows the events as they were when waiting
		// began.
		await(event + " in " + events, () -> events.contains(event));
	}

	/**
	 * The requests the stand-in server received in this test whose path and query contain the part.
	 */
	protected List<String> requests(String part)
	{
		List<String> found = new ArrayList<String>();
		List<String> all = SERVER.requests();
		// Only requests logged after this test's reset count. The match is a plain substring test,
		// so "key=bannerkey1" also matches a longer key that starts with it.
		for (String request : all.subList(earlierRequests, all.size()))
		{
			if (request.contains(part))
			{
				found.add(request);
			}
		}
		return found;
	}

	/**
	 * An app's listener of every ad type: it records each call as "method:key".
	 */
	@SuppressWarnings("unchecked")
	protected <T> T listener()
	{
		// One proxy implements all four listener interfaces, so the same object suits any manager.
		// Object methods are answered without being recorded. Every other call records args[0], so
		// listener methods are expected to take the key first.
		return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { AdViewBannerListener.class,
				AdViewInstlListener.class, AdViewSpreadListener.class, AdViewNativeListener.class },
				(proxy, method, args) -> {
					if (method.getDeclaringClass() == Object.class)
					{
						return method.getName().equals("equals") ? proxy == args[0]
								: method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "listener";
					}
					events.add(method.getName() + ":" + args[0]);
					lastArgs.put(method.getName(), args);
					return null;
				});
	}
}
