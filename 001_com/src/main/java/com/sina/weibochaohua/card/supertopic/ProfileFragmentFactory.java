/*
 * Creates a ProfileFragment carrying the given arguments, typed as a support Fragment.
 */
package com.sina.weibochaohua.card.supertopic;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class ProfileFragmentFactory {
    public static Fragment create(Bundle args) {
        return ProfileFragment.newInstance(args);
    }
}
