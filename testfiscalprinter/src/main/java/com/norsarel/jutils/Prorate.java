package com.norsarel.jutils;

import java.util.Vector;

/**
 * Splits an amount over a list of totals in proportion to each total. The shares add up exactly
 * to the amount: each share is first rounded toward zero, and the units left over go one each to
 * the totals with the largest remainders (the first one on a tie). A total of 0 gets 0, and when
 * all totals add up to 0 every share is 0.
 * Example: 100 over (1, 1, 1) gives (34, 33, 33).
 */
public class Prorate {

	private final Vector<Long> totals;
	private final long amount;

	public Prorate(Vector<Long> totals, long amount) {
		this.totals = totals;
		this.amount = amount;
	}

	/**
	 * @return one share per total, in the order of the totals
	 */
	public Vector<Long> getResult() {
		long sum = 0;
		for (int i = 0; i < totals.size(); i++) {
			sum += totals.elementAt(i).longValue();
		}

		Vector<Long> result = new Vector<Long>();
		long[] remainders = new long[totals.size()];
		long assigned = 0;
		for (int i = 0; i < totals.size(); i++) {
			long share = 0;
			if (sum != 0) {
				long part = amount * totals.elementAt(i).longValue();
				share = part / sum;
				remainders[i] = Math.abs(part % sum);
			}
			result.add(Long.valueOf(share));
			assigned += share;
		}

		long step = (amount > assigned) ? 1 : -1;
		for (long left = Math.abs(amount - assigned); left > 0; left--) {
			int largest = 0;
			for (int i = 1; i < remainders.length; i++) {
				if (remainders[i] > remainders[largest]) {
					largest = i;
				}
			}
			remainders[largest] = -1;
			result.set(largest, Long.valueOf(result.elementAt(largest).longValue() + step));
		}
		return result;
	}
}
