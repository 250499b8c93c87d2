/*
 * Maps wheel index i to the text of minValue + i and reports how many characters the widest value
 * needs.
 */
package com.meldedor.common.widget.wheel;

/**
 * Wheel adapter for the whole numbers from minValue to maxValue, both included.
 */
public class Baby56NumericWheelAdapter implements Baby56WheelAdapter {

	private int minValue;
	private int maxValue;

	public Baby56NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// E.g. 1..12 gives 12; a maxValue below minValue gives 0 or less.
		return maxValue - minValue + 1;
	}

	/**
	 * Null outside 0..getItemsCount()-1.
	 */
	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return Integer.toString(minValue + index);
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		// The digits of the largest magnitude, plus one for a minus sign; e.g. -5..12 gives 3.
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int length = Integer.toString(max).length();
		if (minValue < 0) {
			length++;
		}
		return length;
	}
}
