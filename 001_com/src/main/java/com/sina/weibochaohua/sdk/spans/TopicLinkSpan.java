/*
 * Makes a clickable topic span. A click runs a search for the topic or, once a scheme has been
 * set, opens that URI.
 */
package com.sina.weibochaohua.sdk.spans;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.sina.weibo.router.RouterManager;
import com.sina.weibochaohua.sdk.models.StatisticInfo4Serv;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.utils.ContextClickableSpan;
import com.sina.weibochaohua.sdk.utils.Navigator;

public class TopicLinkSpan extends ContextClickableSpan {
    private String topic = null;

    private Status status = null;

    /**
     * Set after construction through setSchema. While it is null or empty, a click searches the
     * topic text instead.
     */
    private String schema = null;

    private StatisticInfo4Serv statisticInfo = null;

    public TopicLinkSpan(Context context, String topic, Status mBlog) {
        super(context);
        this.topic = topic;
        this.status = mBlog;
    }

    @Override
    public void onClick(View widget) {
        Context context = getContext();

        if (context != null) {
            if (TextUtils.isEmpty(schema)) {
                Navigator.openSearch(context, topic);
            } else {
                // Any non-empty string is parsed as a URI and opened through RouterManager with
                // the span's Context.
                RouterManager.getInstance().routeToUri(Uri.parse(schema)).open(context);
            }
        }
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public void setStatisticInfo(StatisticInfo4Serv statisticInfo) {
        this.statisticInfo = statisticInfo;
    }
}
