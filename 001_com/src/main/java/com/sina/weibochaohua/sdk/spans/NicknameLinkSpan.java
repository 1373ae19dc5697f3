/*
 * Makes a clickable nickname span that opens the user by nickname through Navigator, with an
 * optional fixed link color.
 */
package com.sina.weibochaohua.sdk.spans;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.sina.weibochaohua.sdk.models.StatisticInfo4Serv;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.utils.ContextClickableSpan;
import com.sina.weibochaohua.sdk.utils.Navigator;

public class NicknameLinkSpan extends ContextClickableSpan {

    private String nickName = null;

    private Status status = null;

    private StatisticInfo4Serv statisticInfo = null;

    /**
     * 0 means unset, and updateDrawState then falls back to the superclass style, so a color whose
     * int value is 0 cannot be chosen.
     */
    private int linkColor;

    /**
     * This form leaves status and statistics null and linkColor at 0.
     */
    public NicknameLinkSpan(Context context, String nick) {
        super(context);
        this.nickName = nick;
    }

    public NicknameLinkSpan(Context context, String nick, Status mBlog, StatisticInfo4Serv stat) {
        super(context);
        this.nickName = nick;
        this.status = mBlog;
        this.statisticInfo = stat;
    }

    public NicknameLinkSpan(Context context, String nickName, Status mBlog, StatisticInfo4Serv statisticInfo, int
            linkClickColor) {
        this(context,nickName,mBlog,statisticInfo);
        this.linkColor=linkClickColor;
    }

    /**
     * Navigation uses only the nickname and runs only while a Context is available.
     */
    @Override
    public void onClick(View widget) {
        if (status != null && !TextUtils.isEmpty(status.getMark())) {
            String mRefer = status.getMblogType() + "_" + status.getMark();
        }
        Context context = getContext();
        if (context != null) {
            Navigator.openUserByNick(context, nickName);
        }
    }

    /**
     * A set color replaces the default look with no underline and that color.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        if(linkColor!=0){
            ds.setUnderlineText(false);
            ds.setColor(linkColor);
        }
        else{
            super.updateDrawState(ds);
        }
    }
}
