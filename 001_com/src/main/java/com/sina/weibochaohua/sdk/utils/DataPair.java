package com.sina.weibochaohua.sdk.utils;

/**
 * Two values passed together.
 */
public class DataPair<A, B> {

    public final A first;
    public final B second;

    public DataPair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DataPair)) {
            return false;
        }
        DataPair<?, ?> p = (DataPair<?, ?>) o;
        return (first == null ? p.first == null : first.equals(p.first))
                && (second == null ? p.second == null : second.equals(p.second));
    }

    @Override
    public int hashCode() {
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }
}
