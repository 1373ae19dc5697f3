/*
 * Keeps a list of subscribers and calls each of them directly, on the publishing thread, with
 * every published message.
 */
package com.sina.weibochaohua.foundation.bus;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A named message channel: what is published reaches every current subscriber.
 */
public class Channel<T> {

    public interface Subscriber<T> {
        void onMessage(T message);
    }

    /**
     * Copy-on-write lets onMessage subscribe or unsubscribe during publish, whose loop keeps
     * iterating the earlier snapshot.
     */
    private final CopyOnWriteArrayList<Subscriber<T>> subscribers = new CopyOnWriteArrayList<Subscriber<T>>();

    public void subscribe(Subscriber<T> subscriber) {
        subscribers.addIfAbsent(subscriber);
    }

    public void unsubscribe(Subscriber<T> subscriber) {
        subscribers.remove(subscriber);
    }

    public void publish(T message) {
        for (Subscriber<T> s : subscribers) {
            s.onMessage(message);
        }
    }
}
