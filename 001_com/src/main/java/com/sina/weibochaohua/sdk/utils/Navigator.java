/*
 * Opens pages through RouterManager with a Bundle of extras. The user page is reached at the same
 * uri either by id under user_domain or by nickname under nick, and a blank id or nickname opens
 * nothing. openUserByBlog passes the status author's screen name to openUserByNick, and openSearch
 * routes to the searchall path with the topic as searchHint.
 */
package com.sina.weibochaohua.sdk.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.router.RouterManager;
import com.sina.weibochaohua.sdk.models.Status;

public class Navigator {

    /**
     * 进入以用户id为用户名的个人页面
     *
     * @param context 上下文
     * @param id 用户id
     */
    public static void openUserById(Context context, String id) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(id)) {
            bundle.putString("user_domain", id);
            RouterManager.getInstance().routeToUri(Uri.parse("wbchaohua://userinfo")).withExtras(bundle).go(context);
        }
    }

    /**
     * 进入以用户昵称为用户名的个人页面
     *
     * @param context 上下文
     * @param nickName 用户昵称
     */
    public static void openUserByNick(Context context, String nickName) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(nickName)) {
            bundle.putString("nick", nickName);
            RouterManager.getInstance().routeToUri(Uri.parse("wbchaohua://userinfo")).withExtras(bundle).go(context);
        }
    }

    /**
     * 进入以微博作者为用户名的个人页面
     *
     * @param context 上下文
     * @param weibo 微博
     */
    public static void openUserByBlog(Context context, Status weibo) {
        if (weibo != null) {
            // A null status does nothing; an empty screen name is then dropped by openUserByNick.
            openUserByNick(context, weibo.getUserScreenName());
        }
    }

    public static void openSearch(Context ctx, String topic) {
        Bundle bundle = new Bundle();
        // Unlike the user methods, this routes even when topic is null or empty.
        bundle.putString("searchHint", topic);
        RouterManager.getInstance().routeToPath("searchall").putExtras(bundle).go(ctx);
    }
}
