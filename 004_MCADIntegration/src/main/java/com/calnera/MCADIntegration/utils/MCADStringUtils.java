package com.calnera.MCADIntegration.utils;

/**
 * String helpers shared by the client and the server. split and replaceAll take a regular
 * expression (callers pass "\\|", "\\\\", "\\s", "\\."); replace and contains take plain text.
 */
public class MCADStringUtils
{
	public static boolean isNullOrEmpty(String str)
	{
		return str == null || str.length() == 0;
	}

	/**
	 * Splits around matches of the regular expression. Trailing empty parts are dropped, so
	 * "Failure" split on "Failure" gives no parts, and "" gives one empty part.
	 */
	public static String[] split(String str, String regex)
	{
		// Metacharacters must be escaped. "a.b" split on "." gives no parts, while "a||b" split on
		// "\\|" gives "a", "" and "b".
		return str.split(regex);
	}

	public static boolean contains(String str, String subStr)
	{
		// An empty subStr always gives true.
		return str.indexOf(subStr) >= 0;
	}

	/**
	 * Replaces every match of the regular expression with the replacement text.
	 */
	public static String replaceAll(String str, String regex, String replacement)
	{
		// "$" and "\" in the replacement are special (group references). replace takes them
		// literally.
		return str.replaceAll(regex, replacement);
	}

	/**
	 * Replaces every occurrence of the plain token, for example "Design (%)" with "%" and "3"
	 * gives "Design (3)".
	 */
	public static String replace(String str, String token, String replacement)
	{
		return str.replace(token, replacement);
	}

	/**
	 * Returns "" for null, otherwise the trimmed string.
	 */
	public static String setToNonNullOrTrim(String str)
	{
		return str == null ? "" : str.trim();
	}
}
