/*
 * Declares an empty interface that types implement only as a marker.
 */
package com.mcxtzhang.indexlib.IndexBar.marker;

public interface IndexMarker {
}
