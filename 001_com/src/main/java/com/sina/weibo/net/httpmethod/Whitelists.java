package com.sina.weibo.net.httpmethod;

import java.util.HashSet;
import java.util.Set;

/**
 * Modules whose requests may run while the app is in the background.
 */
public class Whitelists {

    private final Set<Integer> modules = new HashSet<Integer>();

    /** The default list is empty: no module may send in the background. */
    public static Whitelists createDefault() {
        return new Whitelists();
    }

    public Whitelists add(int module) {
        // Returns this so calls can be chained; adding the same module twice has no effect.
        modules.add(module);
        return this;
    }

    public boolean contains(int module) {
        return modules.contains(module);
    }
}
