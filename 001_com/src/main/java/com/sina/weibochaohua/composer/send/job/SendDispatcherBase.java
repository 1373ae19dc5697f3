/*
 * Abstract SendDispatcher that adds no members of its own.
 */
package com.sina.weibochaohua.composer.send.job;

public abstract class SendDispatcherBase implements SendDispatcher {

}
