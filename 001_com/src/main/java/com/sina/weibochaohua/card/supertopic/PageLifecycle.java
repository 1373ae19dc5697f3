/*
 * Mirrors the activity lifecycle callbacks so an activity can forward each one to a separate
 * object, as SuperPageActivity does after each matching super call.
 */
package com.sina.weibochaohua.card.supertopic;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface PageLifecycle {
    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onRestart();

    void onPause();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);
}
