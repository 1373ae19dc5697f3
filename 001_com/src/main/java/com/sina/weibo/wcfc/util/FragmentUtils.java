/*
 * Adds or replaces a fragment in a container view through one FragmentManager transaction,
 * optionally recorded on the back stack, and commits it allowing state loss.
 */
package com.sina.weibo.wcfc.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Puts fragments into containers.
 */
public final class FragmentUtils {

    private FragmentUtils() {
    }

    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId) {
        // Not recorded on the back stack, so Back does not undo the add.
        addFragment(manager, fragment, containerId, false);
    }

    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId, boolean addToBackStack) {
        FragmentTransaction transaction = manager.beginTransaction().add(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // Unlike commit(), this does not throw after the activity saved its state, but the change
        // can be lost when that state is restored.
        transaction.commitAllowingStateLoss();
    }

    public static void replaceFragment(FragmentManager manager, Fragment fragment, int containerId, boolean addToBackStack) {
        FragmentTransaction transaction = manager.beginTransaction().replace(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }
}
