// Stand-in for the OSGi bundle exception used by the Atlas bundle runtime (not served): a plain
// checked exception.
package org.osgi.framework;

public class BundleException extends Exception {

    public BundleException(String message) {
        super(message);
    }

    public BundleException(String message, Throwable cause) {
        super(message, cause);
    }
}
