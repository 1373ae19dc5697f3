// Stand-in for the outside SDK's toast helper (the maker's SDK is not served). It replaces
// a(context, textResId, duration): shows the text as a Toast.
package com.sina.weibo.sdk.b;

import android.content.Context;
import android.widget.Toast;

public class j {

    public static void a(Context context, int resId, int duration) {
        if (context != null) {
            Toast.makeText(context, resId, duration).show();
        }
    }
}
