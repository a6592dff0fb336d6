// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.domain.util;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class XSSUtil {
	public static String encodeForURL(String value) { return URLEncoder.encode(value, StandardCharsets.UTF_8); }

	public static String decodeFromURL(String value) { return URLDecoder.decode(value, StandardCharsets.UTF_8); }
}
