/*
 * An interface with no methods, so implementers take on no required behavior.
 */
package com.sina.weibochaohua.foundation.location.callback;

public interface LocationCallback {
}
