/*
 * Holds the page, the menu type and the ShareData for one share sheet, and prepares that data for
 * whichever channel the user picks. show hands the builder to the ShareManager singleton. That
 * manager later calls prepareForChannel from a background task and dispatches the result.
 * prepareForChannel loads the image at picUrl, so it belongs off the main thread.
 */
package com.sina.weibochaohua.foundation.share;

import android.graphics.Bitmap;

import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.image.ImageManager;

import java.io.File;

/**
 * ShareBuilder
 *
 */
public class ShareBuilder {
    private PageContext context;
    private ShareManager.ShareType shareType;
    private ShareData shareData;

    public ShareBuilder(PageContext context){
        this.context = context;
    }

    public ShareBuilder setShareData(ShareData data){
        shareData = data;
        return this;
    }

    public ShareBuilder setShareType(ShareManager.ShareType type){
        shareType = type;
        return this;
    }

    public ShareData getShareData(){
        return shareData;
    }

    public ShareManager.ShareType getShareType(){
        return shareType;
    }

    /**
     * Changes the held ShareData and returns that same object, so setShareData must have been
     * given a non-null value first. Unlike ShareAsyncTask, QQZONE image shares also get
     * picLocalPath here.
     */
    public ShareData prepareForChannel(ShareChannel channel){

        switch(channel){
            case WEIXIN:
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
            case QQZONE:
                if(shareData.shareType == ShareChannel.ShareType.IMG){
                    // 获取图片文件，设置本地图片
                    File file = fetchPicFile();
                    // A failed fetch leaves picLocalPath as it was.
                    if(file != null){
                        shareData.picLocalPath = file.getAbsolutePath();
                    }
                }
                break;
        }

        return shareData;
    }

    public void show(){
        // A call while a sheet is already open does nothing.
        if(!ShareManager.getInstance().isShowing()){
            ShareManager.getInstance().show(context, this);
        }
    }

    private Bitmap fetchBitmap(){
        Bitmap bitmap;
        try {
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

    /**
     * 分享无效的情况：
     * 1、分享类型为空
     * 2、分享数据为空
     */
    public boolean isInvalid(){
        return (shareType == null || shareData == null);
    }


}
