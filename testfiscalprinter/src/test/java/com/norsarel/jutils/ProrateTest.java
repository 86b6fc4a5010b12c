package com.norsarel.jutils;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/**
 * The shares add up exactly to the amount; the units left by rounding go to the largest
 * remainders, never to a total of 0.
 */
public class ProrateTest {

	@Test
	public void sharesAddUpExactly() {
		assertEquals("[34, 0, 33, 33]", prorate(100, 1, 0, 1, 1));
		assertEquals("[-34, 0, -33, -33]", prorate(-100, 1, 0, 1, 1));
		assertEquals("[1, 2, 0]", prorate(3, 299, 701, 0));
	}

	private static String prorate(long amount, long... totals) {
		Vector<Long> values = new Vector<Long>();
		for (long total : totals) {
			values.add(total);
		}
		return new Prorate(values, amount).getResult().toString();
	}
}
