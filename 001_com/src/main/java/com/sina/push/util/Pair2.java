/*
 * Holds two values as an immutable pair whose equality and hash come from both components, with
 * of() as a factory that infers the types.
 */
package com.sina.push.util;

public class Pair2<F, S> {
	public final F first;
	public final S second;

	public Pair2(F first, S second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof Pair2)) {
			return false;
		}
		Pair2<F, S> other;
		try {
			other = (Pair2<F, S>) o;
		} catch (final ClassCastException e) {
			return false;
		}
		// Both components must be non-null, since equals and hashCode call methods on them
		// directly.
		return first.equals(other.first) && second.equals(other.second);
	}

	@Override
	public int hashCode() {
		int PRIME = 31;
		int hash = 17;
		hash = hash * PRIME + first.hashCode();
		hash = hash * PRIME + second.hashCode();
		return hash;
	}

	public static <A, B> Pair2<A, B> of(A f, B s) {
		return new Pair2<A, B>(f, s);
	}
}
