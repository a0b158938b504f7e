/*
 * Builds a string of the given length, picking each character uniformly with java.util.Random from
 * 26 lowercase letters and 10 digits. A length of zero or less gives an empty string.
 */
package com.welratro.edc.utils;

import java.util.Random;

public class RandomStrings {

	public static String randomString(int length)
	{
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		String str = "abcdefghijklmnopqrstuvwxyz0123456789";
		for (int i = 0; i < length; i++) {
			sb.append(str.charAt(random.nextInt(str.length())));
		}
		return sb.toString();

	}
}
