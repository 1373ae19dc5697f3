// Plain stand-in for the Atlas bundle framework (not served). It keeps the class-not-found
// callback; installing a separate bundle is not possible in a single-package build and is
// refused with a BundleException.
package android.taobao.atlas.framework;

import android.taobao.atlas.runtime.ClassNotFoundInterceptorCallback;

import org.osgi.framework.BundleException;

import java.io.File;

public class Atlas {

    private static final Atlas INSTANCE = new Atlas();

    private volatile ClassNotFoundInterceptorCallback classNotFoundCallback;

    public static Atlas getInstance() {
        return INSTANCE;
    }

    public void setClassNotFoundInterceptorCallback(ClassNotFoundInterceptorCallback callback) {
        classNotFoundCallback = callback;
    }

    public ClassNotFoundInterceptorCallback getClassNotFoundInterceptorCallback() {
        return classNotFoundCallback;
    }

    public void installBundle(String location, File file) throws BundleException {
        throw new BundleException("bundle install not supported: " + location);
    }
}
