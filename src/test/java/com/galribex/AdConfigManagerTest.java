/*
 * Tests AdConfigManager through SdkTestBase's helpers. The private readResponse is reached by
 * reflection and fed a fake HttpURLConnection, to check that gzip, deflate and unencoded bodies
 * all decode to the same text. Other tests check that ValueParser extracts numbers, and that each
 * of the four report methods sends one request, built from its native template, carrying the
 * ration's values.
 */
package com.galribex;

import static org.junit.Assert.assertEquals;

import com.galribex.util.AdViewUtils;
import com.galribex.util.obj.AdRation2;
import com.galribex.util.parser.ValueParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AdConfigManagerTest extends SdkTestBase
{
	private static String read(String encoding, byte[] body) throws Exception
	{
		// Answers only the Content-Encoding header, returning null for any other name, and serves
		// the given bytes as the body. connect and disconnect do nothing, so no socket opens.
		HttpURLConnection conn = new HttpURLConnection(new URL("http://localhost/"))
		{
			@Override
			public String getHeaderField(String name)
			{
				return "Content-Encoding".equals(name) ? encoding : null;
			}

			@Override
			public InputStream getInputStream()
			{
				return new ByteArrayInputStream(body);
			}

			@Override
			public void connect()
			{
			}

			@Override
			public void disconnect()
			{
			}

			@Override
			public boolean usingProxy()
			{
				return false;
			}
		};
		Method readResponse = AdConfigManager.class.getDeclaredMethod("readResponse", HttpURLConnection.class);
		readResponse.setAccessible(true);
		// The receiver is null because readResponse is static. Reflection wraps any exception it
		// throws in an InvocationTargetException.
		return (String) readResponse.invoke(null, conn);
	}

	@Test
	public void readResponseDecodesGzipDeflateAndPlainBodies() throws Exception
	{
		byte[] plain = "{\"a\":\n1}".getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream gzipped = new ByteArrayOutputStream();
		try (GZIPOutputStream out = new GZIPOutputStream(gzipped))
		{
			out.write(plain);
		}
		ByteArrayOutputStream deflated = new ByteArrayOutputStream();
		try (DeflaterOutputStream out = new DeflaterOutputStream(deflated))
		{
			out.write(plain);
		}
		// The expected text lacks the newline in plain, so each case also checks that readResponse
		// drops line breaks.
		assertEquals("{\"a\":1}", read("gzip", gzipped.toByteArray()));
		assertEquals("{\"a\":1}", read("deflate", deflated.toByteArray()));
		assertEquals("{\"a\":1}", read(null, plain));
	}

	@Test
	public void valueParserFindsTheAfpNumber()
	{
		assertEquals("25", ValueParser.parse("25%"));
		assertEquals("12.5", ValueParser.parse("afp=12.5"));
		assertEquals("None", ValueParser.parse("none"));
	}

	@Test
	public void eachReportFillsItsTemplateWithTheRationsValues()
	{
		AdConfigManager manager = AdConfigManager.getInstance(RuntimeEnvironment.getApplication());
		AdRation2 ration = new AdRation2();
		ration.appIdForServer = "reportkey";
		ration.nid = "rnid";
		ration.type = 998;
		// Points the native templates at the test server instead of the host read at class load.
		AdViewUtils.initAdNativeUrls(SERVER.getAddress());
		manager.reportAdEvent(AdViewUtils.nativeAdEventReport, ration);
		manager.reportImpression(AdViewUtils.nativeImpressionReport, ration);
		manager.reportClick(AdViewUtils.nativeClickReport, ration);
		manager.reportInstall(AdViewUtils.nativeInstallReport, ration);
		// The test polls until the requests arrive, and only then counts each path.
		await("four reports", () -> requests("key=reportkey").size() == 4);
		assertEquals(1, requests("/report/native/request?key=reportkey&imei=").size());
		for (String report : new String[] { "impression", "click", "install" })
		{
			assertEquals(report, 1, requests("/report/native/" + report + "?key=reportkey&nid=rnid&type=998&").size());
		}
	}
}
