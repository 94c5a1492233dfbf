/*
 * A regex scan that returns the first run of digits, with an optional decimal part, found anywhere
 * in the text.
 */
package com.galribex.util.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the number out of a config value such as the afp sampling rate.
 */
public final class ValueParser
{
	private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

	/**
	 * Returns the first number in the value, as a string, or "None" when it holds none.
	 */
	public static String parse(String value)
	{
		if (value == null)
		{
			return "None";
		}
		Matcher matcher = NUMBER.matcher(value);
		// For example, "afp=12.5%" gives "12.5", and "1." gives "1" because the dot needs a digit
		// after it.
		return matcher.find() ? matcher.group() : "None";
	}
}
