// Plain stand-in for the Atlas activity tracker (not served). The app runs as one package with
// no bundle runtime, so no activity is tracked and the top one is unknown (null).
package android.taobao.atlas.runtime;

import android.app.Activity;

public class ActivityTaskMgr {

    private static final ActivityTaskMgr INSTANCE = new ActivityTaskMgr();

    public static ActivityTaskMgr getInstance() {
        return INSTANCE;
    }

    public Activity peekTopActivity() {
        return null;
    }
}
