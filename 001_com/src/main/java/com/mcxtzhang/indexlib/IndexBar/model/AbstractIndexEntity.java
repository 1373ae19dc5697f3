/*
 * Adds no members to IndexEntity and serves only as a further abstract base.
 */
package com.mcxtzhang.indexlib.IndexBar.model;

public abstract class AbstractIndexEntity extends IndexEntity{
}
