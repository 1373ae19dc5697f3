/*
 * An accessory view that shows one attached video as a cover thumbnail with a duration label, a
 * delete button and tap-to-play. setData and bindAccessory both go through bindPicInfo. A PicInfo
 * that already has a thumbnail path is shown at once. Otherwise a background CoverFrameTask saves
 * a frame from the video file, writes its path and the duration into that same PicInfo, and then
 * loads them into the views. getAccessory, hasTextInput and isContentValid all depend on picInfo
 * being non-null.
 */
package com.sina.weibochaohua.composer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.router.ContextDelegate;
import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.model.PicInfo;
import com.sina.weibochaohua.composer.R;
import com.sina.weibochaohua.composer.send.data.VideoAccessory;
import com.sina.weibochaohua.sdk.BitmapUtils;
import com.sina.weibochaohua.sdk.video.MediaDataObject;
import com.sina.weibochaohua.sdk.video.VideoListLauncher;

import java.io.File;
import java.text.DecimalFormat;

public class EditVideoItemView extends AccessoryView<VideoAccessory> implements View.OnClickListener{
    private View containerView;
    private ImageView coverView;
    private ImageView deleteView;
    private TextView durationView;
    /**
     * Holds the attached video's metadata; null means no video. The background cover task writes
     * the thumbnail path and duration into this object.
     */
    private PicInfo picInfo;

    private Context context;

    public EditVideoItemView(Context context) {
        this(context, null);
    }

    public EditVideoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditVideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        containerView = LayoutInflater.from(context).inflate(R.layout.edit_video_item_view,this,true);
        coverView = (ImageView)findViewById(R.id.edit_video_cover);
        deleteView = (ImageView)findViewById(R.id.edit_video_delete);
        durationView = (TextView)findViewById(R.id.edit_video_duration);
        // inflate with attachToRoot returns this view itself, so containerView is the whole item.
        // onClick tells the two sources apart by identity.
        deleteView.setOnClickListener(this);
        containerView.setOnClickListener(this);
    }

    /**
     * 设置附件模型，刷新视图
     * @param video
     */
    public void setData(PicInfo video){
        this.picInfo = video;

        bindPicInfo(video);
    }

    public void clearData(){
        this.picInfo = null;
        refreshPage();
    }

    /**
     * Null input does nothing. With no thumbnail path, the cover is extracted in the background
     * and shown when the task finishes; with one, duration and cover are shown at once.
     * refreshPage is called in both cases before any background work completes.
     */
    public void bindPicInfo(PicInfo video){
        if(video != null) {
            if (TextUtils.isEmpty(video.turmbPath)) {
                CoverFrameTask videoCoverTask = new CoverFrameTask();
                AsyncTaskManager.getInstance().execute(videoCoverTask);
            } else {
                durationView.setText(formatDuration(video.duration));
                ImageManager.builder(context)
                        .load(video.turmbPath)
                        .thumbnail(0.2f)
                        .into(coverView);
            }

            refreshPage();
        }
    }

    public PicInfo getData(){
        return this.picInfo;
    }


    @Override
    public int getViewType() {
        return 5;
    }

    @Override
    public VideoAccessory getAccessory() {
        // Each call wraps the current picInfo in a new VideoAccessory, and returns null when no
        // video is set.
        if (this.picInfo == null){
            return null;
        }else {
            VideoAccessory videoAccessory = new VideoAccessory();
            /**
             * 设置获取的视频信息
             */
            videoAccessory.setPicInfo(picInfo);
            return videoAccessory;
        }
    }

    @Override
    public void bindAccessory(VideoAccessory accessory) {
        // accessory must be non-null, because its getter is called directly.
        this.picInfo = accessory.getPicInfo();
        bindPicInfo(picInfo);
    }

    @Override
    public void onClick(View v) {
        // Deleting hides the view and drops picInfo, so getAccessory then returns null and both
        // content checks report false.
        if(v == deleteView){
            setVisibility(GONE);
            clearData();
        }else if(v == containerView){
            // Plays the local file: every URL field of the media object is set to the original
            // path. getContext() must implement ContextDelegate, or the cast throws.
            if(picInfo != null) {
                MediaDataObject mediaDataObject = new MediaDataObject();
                mediaDataObject.duration = picInfo.duration + "";
                mediaDataObject.objectId = picInfo.localId + "";
                mediaDataObject.mp4SdUrl = picInfo.originalPath;
                mediaDataObject.mp4HdUrl = picInfo.originalPath;
                mediaDataObject.streamUrl = picInfo.originalPath;
                mediaDataObject.currentUrl = picInfo.originalPath;

                VideoListLauncher.openVideoList((ContextDelegate) getContext(), mediaDataObject, 3);
            }
        }
    }

    /**
     * Converts milliseconds to mm:ss and adds an hh: prefix only when there is at least one hour.
     * Example: 3,725,000 ms is 1 h, 2 min and 5 s, giving 01:02:05, while 65,000 ms gives 01:05.
     * Hours above 99 print all their digits.
     */
    private String formatDuration(long time){
        long hour = time / (1000*60*60);
        long minute = time % (1000*60*60) / (1000*60);
        long second = time % (1000*60) / 1000;
        DecimalFormat format = new DecimalFormat("00");
        StringBuffer sb = new StringBuffer();
        sb.append(hour > 0 ? format.format(hour) + ":" : "");
        sb.append(format.format(minute));
        sb.append(":");
        sb.append(format.format(second));
        return sb.toString();
    }


    private class CoverFrameTask extends ExtendedAsyncTask{

        @Override
        protected Object doInBackground(Object[] os) {
            return extractCover(os);
        }

        @Override
        protected void onPostExecute(Object o) {
            onCoverReady((Boolean)o);
        }

        /**
         * Reads the picInfo field when the task runs, not when it was created. The frame is saved
         * to a file named after the current time, in a .composerTem folder under the external
         * files directory. That path is stored on the PicInfo before the duration is parsed. The
         * result reports whether the file exists afterwards.
         */
        protected Boolean extractCover(Object... params){
            Boolean coverSaved;
            PicInfo info = picInfo;
            if (info != null && !TextUtils.isEmpty(info.originalPath)){
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                media.setDataSource(info.originalPath);
                Bitmap bitmap = media.getFrameAtTime(-1);
                String savePath = EditVideoItemView.this.getContext().getExternalFilesDir(null) + "/.composerTem";
                File file = new File(savePath);
                file.mkdirs();
                savePath += "/" + System.currentTimeMillis();
                BitmapUtils.saveBitmap(bitmap, savePath, 100);
                info.turmbPath = savePath;
                try{
                    // A missing or non-numeric duration leaves the earlier value in place.
                    info.duration = Long.parseLong(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                }catch (Exception e){
                    // 时长无法解析时保留原值
                }
                File saveFile = new File(savePath);
                coverSaved = !saveFile.exists() ? false : true;
            }else{
                coverSaved = false;
            }
            return coverSaved;
        }
        /**
         * The result flag is not checked here. Whenever picInfo is set, the duration and the
         * stored thumbnail path are loaded into the views.
         */
        protected void onCoverReady(Boolean aBoolean){
            super.onPostExecute(aBoolean);
            if (picInfo != null) {
                durationView.setText(formatDuration(picInfo.duration));
                durationView.setText(formatDuration(picInfo.duration));
                ImageManager.builder(EditVideoItemView.this.context)
                        .load(picInfo.turmbPath)
                        .thumbnail(0.2f)
                        .into(coverView);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is scaled to 159/375 of the offered width, and height keeps a 159:111 ratio; both
        // are passed as upper bounds. Example: 1080 px offered gives 457 px wide and 319 px high.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        width = width * 159 / 375;
        int height = width * 111 / 159;
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Both checks mean only that a video is attached.
     */
    @Override
    public boolean hasTextInput() {
        return picInfo != null;
    }

    @Override
    public boolean isContentValid() {
        return picInfo != null;
    }
}
