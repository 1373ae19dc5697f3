/*
 * Prepares share content for one channel in the background while a loading indicator is shown,
 * then hands it to ShareHelper.dispatch. onPreExecute shows the indicator. doInBackground loads
 * the image at picUrl and stores a thumbnail or a local file path on the given ShareData.
 * onPostExecute hides the indicator and starts the share. The ShareData is changed in place, so
 * the caller's object also carries the prepared fields afterwards.
 */
package com.sina.weibochaohua.foundation.share;

import android.graphics.Bitmap;

import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.foundation.account.util.LoadingAsyncTask;
import com.sina.weibochaohua.foundation.base.BaseActivity;

import java.io.File;

public class ShareAsyncTask extends LoadingAsyncTask {
    private ShareData shareData;
    private ShareChannel channel;
    private PageContext pageContext;

    public ShareAsyncTask(ShareData shareData, ShareChannel channel,PageContext context){
        // The page's activity must be a BaseActivity, or this cast fails.
        super((BaseActivity)context.getActivity());
        this.shareData = shareData;
        this.channel = channel;
        this.pageContext = context;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showLoading(R.string.processing);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        switch(channel){
            case WEIXIN:
            // Image shares get a possibly downscaled copy as the thumb, and other shares use the
            // decoded bitmap as is. fillThumbData then turns the thumb into the compressed bytes
            // the WeChat message needs.
            case WEIXIN_FRIEND:
                // 获取bitmap
                Bitmap bitmap = fetchBitmap();

                // 设置thumb数据
                if(shareData.shareType == ShareChannel.ShareType.IMG){
                    shareData.thumb = ShareHelper.scaleBitmap(bitmap);
                }
                else{
                    shareData.thumb = bitmap;
                }

                ShareHelper.fillThumbData(shareData, channel);
                break;
            case QQ:
                // Only image shares to QQ need a local file here; QQZONE and the remaining
                // channels get no preparation.
                if(shareData.shareType == ShareChannel.ShareType.IMG){
                    // 获取图片文件，设置本地图片
                    File file = fetchPicFile();
                    if(file != null){
                        shareData.picLocalPath = file.getAbsolutePath();
                    }
                }
                break;
        }


        return null;
    }

    private Bitmap fetchBitmap(){
        Bitmap bitmap;
        try {
            // Any load or decode failure yields null, which the thumbnail helpers pass through,
            // leaving thumb and thumbData null.
            bitmap = ImageManager.builder(CommonUtils.getAppContext()).setUrl(shareData.picUrl).decodeBitmap();
        } catch (Exception e){
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    private File fetchPicFile(){
        File file;
        try {
            file = ImageManager.builder(CommonUtils.getAppContext()).setUrl(shareData.picUrl).fetchFile();
        } catch (Exception e){
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    @Override
    protected void onPostExecute(Object o) {
        hideLoading();
        ShareHelper.dispatch(pageContext, channel, shareData);
    }
}
