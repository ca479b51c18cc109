/*
 * Picks a random value through AppUtils.randomInRange, with bound 7 for modes 3 and 4 and 8
 * otherwise.
 */
package com.welmelor.matchpairs;

import java.util.Random;

import com.drasator.dialogs.AppUtils;

public final class SeededRandom {

	public static int randomForSeed(int seed, int mode) {
		Random generator = new Random();
		// Seed 0 means unseeded; any other seed is offset by 1313, so equal seeds repeat the same
		// pick.
		if(seed != 0){
			generator.setSeed(seed+1313);
		}
		return AppUtils.randomInRange(generator, (mode == 3 || mode == 4)? 7 : 8);
	}

}
