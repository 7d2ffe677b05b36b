/*
 * Pairs a ResolveInfo with a mutable float weight so targets sort heaviest first. Ordering,
 * equality and hashing use the weight alone; the owner and ResolveInfo play no part, so two
 * different targets with equal weights are equal.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.pm.ResolveInfo;

import java.math.BigDecimal;

/**
 * this is for sorting of resolveinfo based on weight
 */
public final class ScoredResolveInfo
implements Comparable {

	final ShareChooserModel owner;
	public final ResolveInfo resolveInfo;
	public float weight;

	public ScoredResolveInfo(
			final ShareChooserModel owner,
			final ResolveInfo resolveInfo) {
		this.owner = owner;
		this.resolveInfo = resolveInfo;
	}

	// descending order
	@Override
	public int compareTo(final Object other) {
		// Subtracts this object's bit pattern from the other's. Example: this 1.0f (0x3F800000)
		// against other 2.0f (0x40000000) gives a positive result, so the heavier other sorts
		// first.
		float otherValue = ((ScoredResolveInfo) other).weight;
		return Float.floatToIntBits(otherValue) - Float.floatToIntBits(weight);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ScoredResolveInfo other = (ScoredResolveInfo) obj;
		// Comparing bits makes NaN equal to NaN and 0.0f unequal to -0.0f, as Float.equals does.
		if (Float.floatToIntBits(weight) != Float.floatToIntBits(other.weight)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = (prime * result) + Float.floatToIntBits(weight);
		return result;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();

		result.append("[");
		result.append("resolveInfo:").append(resolveInfo.toString());
		// new BigDecimal(float) prints the exact binary value, so 0.1f shows as
		// 0.100000001490116119384765625. NaN and infinities take the other branch because
		// BigDecimal rejects them.
		result.append("; weight:").append(Float.isNaN(weight) || Float.isInfinite(weight)
				? String.valueOf(weight) : new BigDecimal(weight).toString());
		result.append("]");

		return result.toString();
	}

}
