/*
 * Type returned by enqueue; it declares no members.
 */
package com.sina.weibo.wcff.network;

public interface RequestHandle {
}
