package com.sina.weibo.wcff.push;

/**
 * 推送消息监听
 */
public interface PushListener {
}
