/*
 * Abstract base holding a private index tag string that is exposed only through a getter.
 */
package com.mcxtzhang.indexlib.IndexBar.model;

public abstract class IndexEntity {

    private String indexTag;

    public String getIndexTag() {
        return indexTag;
    }
}
