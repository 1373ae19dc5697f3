/*
 * Keeps a list of PushEventListeners. Adding allows duplicates, and removing drops the first equal
 * entry; the PushListener side adds no behaviour.
 */
package com.sina.weibo.wcff.push.listener;

import com.sina.weibo.wcff.push.PushListener;

import java.util.ArrayList;
import java.util.List;

public class ListenerRegistry implements PushListener {
	
	private List<PushEventListener> listeners = new ArrayList<PushEventListener>();

	public void addListener(PushEventListener listener) {
		listeners.add(listener);
	}
	
	public void removeListener(PushEventListener listener){
		listeners.remove(listener);
	}
	
}
