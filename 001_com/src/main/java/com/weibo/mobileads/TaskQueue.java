package com.weibo.mobileads;

import java.util.ArrayDeque;

/**
 * First-in first-out queue of the serial task executor.
 */
public class TaskQueue<E> extends ArrayDeque<E> {
}
