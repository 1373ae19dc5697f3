package com.sina.weibo.wcff.push;

/**
 * 推送控制器
 */
public interface PushManager {
	/**
	 * 初始化推送
	 */
	void init();
	
	/**
	 * 添加监听
	 */
	void addListener(PushListener listener);
	
	/**
	 * 绑定用户信息到推送
	 */
	void bindUser(String gsid, String uid);
	
	/**
	 * 断开连接再来过
	 */
	void disconnect();
}
