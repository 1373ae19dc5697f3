package com.sina.weibochaohua.sdk.utils;

/**
 * Container to ease passing around a tuple of two objects. This object
 * provides a sensible implementation of equals(), returning true if equals() is
 * true on each of the contained objects.
 */
public class Pair2<F, S> {
	public final F first;
	public final S second;

	/**
	 * Constructor for a Pair. If either are null then equals() and hashCode()
	 * will throw a NullPointerException.
	 * 
	 * @param first
	 *            the first object in the Pair
	 * @param second
	 *            the second object in the pair
	 */
	public Pair2(F first, S second) {
		this.first = first;
		this.second = second;
	}

	/**
	 * Checks the two objects for equality by delegating to their respective
	 * {@link Object#equals(Object)} methods.
	 * 
	 * @param o
	 *            the {@link Pair2} to which this one is to be checked for
	 *            equality
	 * @return true if the underlying objects of the Pair are both considered
	 *         equals()
	 */
	@Override
	public boolean equals(Object o) {
		// Null first or second makes this throw, as the constructor comment warns.
		if (o == this) {
			return true;
		}
		if (!(o instanceof Pair2<?, ?>)) {
			return false;
		}
		Pair2<F, S> p;
		try {
			p = (Pair2<F, S>) o;
		} catch (ClassCastException e) {
			return false;
		}
		return first.equals(p.first) && second.equals(p.second);
	}

	/**
	 * Compute a hash code using the hash codes of the underlying objects
	 * 
	 * @return a hashcode of the Pair
	 */
	@Override
	public int hashCode() {
		// Example: hashes 1 and 2 give (1 + 527) * 31 + 2 = 16370.
		return (first.hashCode() + 527) * 31 + second.hashCode();
	}
}
