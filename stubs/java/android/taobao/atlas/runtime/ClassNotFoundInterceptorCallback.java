// Stand-in for the Atlas bundle runtime's callback type (not served): asked for a replacement
// intent when an activity class of a not yet installed bundle is started.
package android.taobao.atlas.runtime;

import android.content.Intent;

public interface ClassNotFoundInterceptorCallback {
    Intent returnIntent(Intent intent);
}
