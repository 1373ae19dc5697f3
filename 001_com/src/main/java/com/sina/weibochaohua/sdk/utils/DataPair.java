package com.sina.weibochaohua.sdk.utils;

/**
 * Two values passed together: the Pair2 of this package under the name the picture views use.
 */
public class DataPair<A, B> extends Pair2<A, B> {

    /**
     * Adds no members of its own; only the type name differs from Pair2.
     */
    public DataPair(A first, B second) {
        super(first, second);
    }
}
