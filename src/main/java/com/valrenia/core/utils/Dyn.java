/*
 * Holds only the two-value DeviceRating enum, BAD or GOOD.
 */
package com.valrenia.core.utils;

public class Dyn {

	public static enum DeviceRating{
		BAD, GOOD
	}
}
