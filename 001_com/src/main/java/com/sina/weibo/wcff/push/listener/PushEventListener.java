/*
 * Empty listener type that ListenerRegistry collects; it declares no callbacks.
 */
package com.sina.weibo.wcff.push.listener;

public interface PushEventListener {
}
