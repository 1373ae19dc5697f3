package com.sina.weibochaohua.sdk.listeners;

/**
 * action callback 用于一些动作的结束回调
 */
public interface ActionCallback {
   /**
    * Called once when the action has finished; it carries no result and no error.
    */
   public void onAction();
}
