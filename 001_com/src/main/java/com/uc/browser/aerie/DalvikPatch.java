/*
 * Loads the "dalvikpatch" native library and, only when isDalvik reports true, returns the result
 * of adjustLinearAlloc. It returns 0 on any other runtime, and also when loading or linking the
 * native code throws UnsatisfiedLinkError.
 */
package com.uc.browser.aerie;

import android.util.Log;

public class DalvikPatch {
    
    private static native boolean isDalvik();
    private static native int adjustLinearAlloc();
    
    public static int patchIfPossible() {
        try {
            System.loadLibrary("dalvikpatch");
            if (isDalvik()) {
                int ret;
                ret = adjustLinearAlloc();
                Log.d("DalvikPatch", "- patchIfPossible: adjustLinearAlloc=" + ret);
                return ret;
            }
        } catch (UnsatisfiedLinkError e) {
            Log.e("DalvikPatch", e.getMessage(), e);
        }
        return 0;
    }
}
