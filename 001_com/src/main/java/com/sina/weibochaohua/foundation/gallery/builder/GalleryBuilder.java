/*
 * Collects gallery media through chained calls, then show() builds the launch Bundle on an
 * AsyncTaskManager task and routes to "/main/viewimage" with it. The media list is not put in the
 * Bundle: buildResult stores the builder's list in the GalleryDataStore singleton. The Bundle
 * carries only the start index, the source page and, when set, the Gson JSON of operationItems.
 * All builder calls should come before show, since the task reads the builder's fields later on a
 * background thread.
 */
package com.sina.weibochaohua.foundation.gallery.builder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.util.GsonUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.foundation.business.impl.EmptyResultCallback;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;
import com.sina.weibochaohua.foundation.business.base.ContextBoundTask;
import com.sina.weibochaohua.foundation.gallery.data.GalleryDataStore;
import com.sina.weibochaohua.foundation.gallery.data.GalleryMediaData;
import com.sina.weibochaohua.foundation.gallery.data.MediaItem;
import com.sina.weibochaohua.foundation.gallery.data.MediaOperations;
import com.sina.weibochaohua.foundation.utils.ActivityUtils;
import com.sina.weibochaohua.sdk.models.PicInfo;
import com.sina.weibochaohua.sdk.models.PicInfoSize;

import java.util.ArrayList;
import java.util.List;

public class GalleryBuilder
{
    /**
     * Created in the constructor; each add method appends, so items keep the order of the calls
     * and of each input list.
     */
    private ArrayList<MediaItem> mediaItems;

    private Context context;

    /**
     * Serialized with Gson into "trans_data" only when non-null.
     */
    private MediaOperations operationItems;

    private int startIndex;

    /**
     * Defaults to 2 and is passed on as "from" unless setFrom changes it.
     */
    private int fromPage = 2;

    public GalleryBuilder addPicUrls(ArrayList<String> urls)
    {
        // A null or empty list leaves the builder unchanged.
        if (urls != null && urls.size() > 0) {
            for (String url : urls) {
                MediaItem item = new MediaItem();
                // The one-argument GalleryMediaData constructor sets the type from the url suffix
                // and reads pixel bounds when the url is an existing local file.
                item.mediaData = new GalleryMediaData(url);
                mediaItems.add(item);
            }
        }
        return this;
    }

    /**
     * 设置看图页的来源页面
     */
    public GalleryBuilder setFrom(int fromPage)
    {
        this.fromPage = fromPage;
        return this;
    }

    /**
     * Not checked here; buildResult replaces an out-of-range index with 0.
     */
    public GalleryBuilder setStartIndex(int index)
    {
        startIndex = index;
        return this;
    }

    /**
     * 添加图片的对象
     */
    public GalleryBuilder addPicInfos(List<PicInfo> picinfos)
    {
        if (picinfos != null) {
            for (PicInfo pic : picinfos) {
                // A null PicInfo still adds an item, with mediaData left null, so item i always
                // corresponds to picinfos element i.
                MediaItem item = new MediaItem();

                if (pic != null) {
                    final PicInfoSize sourceData = pic.getOriginal();
                    // An empty url makes the constructor choose PIC and skip the file probe; the
                    // real url and type are set below.
                    final GalleryMediaData mediaData = new GalleryMediaData("");

                    boolean isGif = false;
                    mediaData.setType(GalleryMediaData.WB_MEDIA_TYPE.PIC);
                    if (sourceData != null) {
                        mediaData.setUrl(sourceData.getUrl());
                        mediaData.setWidth(sourceData.getWidth());
                        mediaData.setHeight(sourceData.getHeight());
                        // The original size's type string is compared case-insensitively with the
                        // constant's name "GIF".
                        if (sourceData.getType().equalsIgnoreCase(
                                String.valueOf(GalleryMediaData.WB_MEDIA_TYPE.GIF))) {
                            mediaData.setType(GalleryMediaData.WB_MEDIA_TYPE.GIF);
                            isGif = true;
                        }
                    }
                    mediaData.setObjectId(pic.getObjectId());
                    // A video replaces the url and type unless the original is a gif: original
                    // type "jpg" with a video gives VIDEO with the video url, while type "gif"
                    // stays GIF with the original url.
                    if (!TextUtils.isEmpty(pic.video) && !isGif) {
                        mediaData.setUrl(pic.getVideo());
                        mediaData.setType(GalleryMediaData.WB_MEDIA_TYPE.VIDEO);
                    }
                    item.mediaData = mediaData;
                }

                mediaItems.add(item);
            }
        }
        return this;
    }

    public GalleryBuilder(Context context)
    {
        this.context = context;
        mediaItems = new ArrayList<MediaItem>();
    }

    public void show()
    {
        ViewImageTask task = new ViewImageTask(context,
                new EmptyResultCallback<android.os.Bundle>() {
                    @Override
                    public void onSuccess(Bundle result)
                    {
                        super.onSuccess(result);

                        // The task finishes later, so the context is checked again before routing.
                        if (ActivityUtils.isContextInvalid(context)) {
                            return;
                        }

                        // A PageContext takes the navigate path; any other context uses go.
                        if (context instanceof PageContext) {
                            PageContext weiboContext = (PageContext) context;
                            RouterManager.getInstance().routeToPath("/main/viewimage")
                                    .withTransition(R.anim.flad_in, R.anim.fake)
                                    .withBundle(result)
                                    .navigate(weiboContext);
                        }
                        else {
                            RouterManager.getInstance().routeToPath("/main/viewimage")
                                    .withTransition(R.anim.flad_in, R.anim.fake)
                                    .withBundle(result)
                                    .go(context);
                        }
                    }
                }, this);
        // The task receives this builder and reads its fields on the worker thread, then hands the
        // Bundle to the callback above.
        AsyncTaskManager.getInstance().execute(task);
    }

    private static final class ViewImageTask extends ContextBoundTask
    {

        private GalleryBuilder builder;

        @Override
        protected Object doInBackground(Object[] params)
        {
            // The params are treated as Void, so any values passed in are ignored.
            return buildResult((Void[]) params);
        }

        public ViewImageTask(Context context, ResultCallback<Bundle> callback, GalleryBuilder builder)
        {
            super(context, callback);
            this.builder = builder;
        }

        protected Bundle buildResult(Void... params)
        {

            // contextRef comes from ContextBoundTask. When it yields null, or there are no items,
            // an empty Bundle is returned and the data store is left untouched.
            final Context context = (Context) contextRef.get();
            final Bundle result = new Bundle();

            if (context == null || builder == null || builder.mediaItems == null ||
                    builder.mediaItems.size() == 0) {
                return result;
            }
            // A shared static slot: each show on any builder replaces the list the previous one
            // stored.
            GalleryDataStore.getInstance().items = builder.mediaItems;

            // The range fix is written back into the builder; with 3 items, an index of 5 or -1
            // becomes 0 and an index of 2 stays 2.
            if (builder.startIndex < 0 || builder.startIndex >= builder.mediaItems.size()) {
                builder.startIndex = 0;
            }

            result.putInt("show_index", builder.startIndex);
            result.putInt("from", builder.fromPage);

            if (builder.operationItems != null) {
                String transString = GsonUtils.toJson(builder.operationItems);
                result.putString("trans_data", transString);
            }
            return result;
        }
    }
}
