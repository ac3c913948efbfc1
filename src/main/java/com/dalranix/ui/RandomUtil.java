/*
 * Returns a random int from the smaller bound up to, but not including, the larger, in either
 * argument order. Equal bounds make nextInt throw, so spaceFrom comes back.
 */
package com.dalranix.ui;

import java.util.Random;

public final class RandomUtil {
	public static int randomBetween(int spaceFrom, int spaceTo) {
		int r = 0;
		try {
			if (spaceFrom > spaceTo) {
				r = new Random().nextInt(spaceFrom - spaceTo);
				r += spaceTo;
				return r;
			} else {
				r = new Random().nextInt(spaceTo - spaceFrom);
				r += spaceFrom;
				return r;
			}
		} catch (Exception e) {
			e.printStackTrace();
			r = spaceFrom;
		}
		return r;
	}
}
