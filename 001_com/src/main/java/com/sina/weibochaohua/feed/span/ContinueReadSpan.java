/*
 * A clickable span for post text that opens the full post or passes the click on. It holds the
 * context and the BlogContentDelegate only through weak references, so a span left in cached text
 * does not keep a screen alive, and rebind points a reused span at a new context and delegate. A
 * click reads the delegate's current post: a long post opens its continue tag's scheme, and any
 * other post calls the delegate's sub-content or content handler, depending on isSub.
 */
package com.sina.weibochaohua.feed.span;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sina.weibo.wcff.utils.SchemeHelper;
import com.sina.weibochaohua.feed.view.BlogContentHelper;
import com.sina.weibochaohua.sdk.models.ContinueTag;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.utils.ContextClickableSpan;

import java.lang.ref.WeakReference;

public class ContinueReadSpan extends ContextClickableSpan {
    private WeakReference<BlogContentHelper.BlogContentDelegate> delegateRef;
    private WeakReference<Context> contextRef;
    /**
     * Set only in the constructor and kept by rebind. It picks which delegate handler a click on a
     * short post calls.
     */
    private boolean isSub;

    public ContinueReadSpan(Context context, boolean isSub, BlogContentHelper.BlogContentDelegate delegate) {
        bindRefs(context, delegate);
        delegateRef = new WeakReference<>(delegate);
        this.isSub = isSub;
    }

    public void rebind(Context context, BlogContentHelper.BlogContentDelegate delegate) {
        bindRefs(context, delegate);
    }

    private void bindRefs(Context context, BlogContentHelper.BlogContentDelegate delegate) {
        contextRef = new WeakReference<>(context);
        delegateRef = new WeakReference<>(delegate);
    }

    @Override
    public void onClick(View widget) {
        Context context = contextRef.get();
        BlogContentHelper.BlogContentDelegate delegate = delegateRef.get();


        // Does nothing once either reference has been cleared or the delegate has no post.
        if (context != null && delegate != null && delegate.getStatus() != null) {
            Status blog = delegate.getStatus();
            if (blog.isLongStatus()) {
                openContinueScheme(context, blog, delegate);
                blog.getContinueTag();
            } else if (isSub) {
                delegate.onSubContentClick();
            } else {
                delegate.onContentClick();
            }
        }
    }

    /**
     * Opens the tag's scheme with a bundle that carries the post under KEY_MBLOG, plus the
     * delegate's gid under gid_extra when it has one. An empty scheme does nothing, and the post
     * must have a continue tag.
     */
    private static void openContinueScheme(Context context, Status blog, BlogContentHelper.BlogContentDelegate delegate) {
        if (context != null && delegate != null && blog != null) {
            ContinueTag tag = blog.getContinueTag();

            if (!TextUtils.isEmpty(tag.getScheme())) {
                Bundle bundle = new Bundle();
                if (delegate.getGid() != null) {
                    bundle.putString("gid_extra", delegate.getGid());
                }
                bundle.putSerializable("KEY_MBLOG", blog);
                SchemeHelper.openSchemeWithBundle(context, tag.getScheme(), bundle);
            }
        }

    }
}
