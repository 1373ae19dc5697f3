/*
 * Sends prepared ShareData to WeChat, QQ, Qzone or the Weibo composer, and builds the image bytes
 * those targets need. dispatch picks the sender for each channel. Before that, preparation calls
 * scaleBitmap and fillThumbData. fillThumbData uses drawTextOnBitmap with bitmapToBytes for a
 * WeChat mini program card, or compressThumb for a size-capped JPEG thumbnail. Each bitmap helper
 * returns null for a null or recycled bitmap.
 */
package com.sina.weibochaohua.foundation.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.foundation.share.sdk.QqShareHelper;
import com.sina.weibochaohua.foundation.share.sdk.WxLoginHelper;
import com.sina.weibochaohua.sdk.composer.ComposerLauncher;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 分享帮助类
 *
 */
public class ShareHelper {

    /**
     * SMS, LINK and BROWSER have no case, so dispatching them does nothing here.
     */
    public static void dispatch(PageContext pageContext, ShareChannel channel, ShareData shareData) {
        switch (channel) {
            case WEIXIN:
                shareToWeixin(pageContext,shareData,false,shareData.shareType);
                break;
            case WEIXIN_FRIEND:
                shareToWeixin(pageContext,shareData,true,shareData.shareType);
                break;
            case QQ:
                shareToQQ(pageContext, shareData, shareData.shareType);
                break;
            case QQZONE:
                shareToQQZone(pageContext, shareData);
                break;
            case WEIBO:
                shareToWeibo(pageContext, shareData);
                break;
        }

    }

    /**
     * 分享到QQ好友
     *
     * @param shareData 分享数据
     */
    public static void shareToQQ(PageContext pageContext, final ShareData shareData, ShareChannel.ShareType shareType) {

        Bundle params = new Bundle();
        // req_type starts as 1 and is set again in either branch. Image shares set 5 and send the
        // local file from picLocalPath; other shares keep 1 and send the target link and remote
        // picture URL.
        params.putInt("req_type", 1);
        params.putString("title", shareData.title);

        if(shareType == ShareChannel.ShareType.IMG){
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl",shareData.picLocalPath);
        }
        else{
            params.putString("targetUrl", shareData.targetUrl);
            params.putInt("req_type", 1);
            params.putString("imageUrl",shareData.picUrl);
        }
        params.putString("summary", shareData.desc);

        QqShareHelper.getInstance((Context) pageContext.getActivity()).shareToQq(pageContext.getActivity(), params);
    }

    /**
     * 分享到QQ空间
     *
     * @param shareData 分享数据
     *
     */
    public static void shareToQQZone(PageContext pageContext, ShareData shareData) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareData.title);
        // Qzone takes a list of image URLs, and gets exactly one entry here: picUrl, even when it
        // is null.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(shareData.picUrl);
        params.putStringArrayList("imageUrl", imageUrls);
        params.putString("targetUrl", shareData.targetUrl);
        params.putString("summary", shareData.desc);
        QqShareHelper.getInstance((Context) pageContext.getActivity()).shareToQzone(pageContext.getActivity(), params);
    }

    /**
     * 分享到微信好友或朋友圈
     */
    public static void shareToWeixin(PageContext pageContext, final ShareData shareData, boolean circleFriends, ShareChannel.ShareType shareType) {
        if(shareData != null){
            //创建图片对象
            WXMediaMessage msg = null;
            if(shareType == ShareChannel.ShareType.IMG){
                // Image shares send the whole thumb bitmap as the image and thumbData as the
                // preview; link shares wrap targetUrl as a web page.
                WXImageObject imgObj = new WXImageObject(shareData.thumb);//将缩略图传入
                msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
            }
            else{
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareData.targetUrl;
                msg = new WXMediaMessage(webpage);
            }

            msg.title = shareData.title;
            msg.description = shareData.desc;
            msg.thumbData = shareData.thumbData;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            if(shareType == ShareChannel.ShareType.IMG){
                req.transaction = buildTransaction("img");
            }
            else{
                req.transaction = buildTransaction("webpage");
            }
            req.message = msg;

            // Timeline posts to Moments for WEIXIN_FRIEND, and Session sends to a chat for WEIXIN.
            if (circleFriends) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }
            WxLoginHelper.getInstance(pageContext.getActivity()).getApi().sendReq(req);
        }
    }

    /**
     * 给Thumb填充数据
     */
    public static void fillThumbData(final ShareData shareData, final ShareChannel channel) {
        byte[] thumbData = null;
        try {
            if (channel ==ShareChannel.WEIXIN && !TextUtils.isEmpty(shareData.miniProgramPath) && !TextUtils.isEmpty(shareData.miniProgramMoreInfo)){
                Bitmap shared_bitmap = drawTextOnBitmap(shareData.thumb, shareData.miniProgramMoreInfo);
                thumbData = bitmapToBytes(shared_bitmap);
                if (shared_bitmap != null) {
                    // The card bitmap is needed only for its bytes, so it is recycled at once; the
                    // thumb itself is left intact.
                    shared_bitmap.recycle();
                }
            } else {
                //缩略图大小上限（KB）
                int maxSize = 32;
                if (!TextUtils.isEmpty(shareData.miniProgramPath) && channel == ShareChannel.WEIXIN) {
                    //分享到小程序时使用更大的上限
                    maxSize = 128;
                }
                thumbData = compressThumb(shareData.thumb, maxSize);
            }
        } catch (OutOfMemoryError e) {
        }
        shareData.thumbData = thumbData;
    }

    private static String buildTransaction(final String type) {
        // The concatenation belongs to the second branch only. A null type gives just the current
        // milliseconds as text; otherwise "img" becomes "img" followed by that number.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * Crops to a centered 5:4 area and scales it to 800x640, repeating until its JPEG at quality
     * 100 is under 110 KB. It then stacks the wrapped moreInfo text above the image on white. The
     * result is a new bitmap 800 wide and 640 plus the text height tall, and the caller recycles
     * it.
     */
    public static Bitmap drawTextOnBitmap(Bitmap orgBmp, String moreInfo)
    {
        if(orgBmp == null || orgBmp.isRecycled()) return null;

        ByteArrayOutputStream output = null;
        try
        {
            output = new ByteArrayOutputStream();
            // Starting at the threshold makes the loop run at least once, so even a small image
            // ends up 800x640.
            int bmpLen = 110;// 大小阀值（KB）
            float srcScaleSize = 1.0f; // 裁剪系数
            // 压缩后不小于阀值时，继续裁剪
            while (bmpLen >= 110)
            {
                if (output.size() > 0) // 再次裁剪时加大裁剪系数
                {
                    srcScaleSize += 0.2f;
                }
                int bmpWidth = orgBmp.getWidth();
                int bmpHeight = orgBmp.getHeight();
                int cutWidth = bmpWidth;
                int cutHeight = bmpHeight;
                int left = 0, top = 0;

                // 按5:4的宽高比居中裁剪
                if (1.25 * bmpHeight < bmpWidth)
                {
                    cutHeight = bmpHeight;
                    cutWidth = (int) (1.25 * bmpHeight);
                    left = (bmpWidth - cutWidth) / 2;
                    top = 0;
                }
                else if (1.25 * bmpHeight > bmpWidth)
                {
                    cutWidth = bmpWidth;
                    cutHeight = (int) (0.8 * bmpWidth);
                    left = 0;
                    top = (bmpHeight - cutHeight) / 2;
                }

                // By now orgBmp is the 800x640 result of the previous pass, so a retry crops its
                // center. At 1.2 the cut is 666x533 from left 67 and top 53. Cuts narrower than
                // 200 become 200x160, which keeps 5:4.
                if (srcScaleSize > 1.0f)
                {
                    cutWidth = (int) (cutWidth / srcScaleSize);
                    cutHeight = (int) (cutHeight / srcScaleSize);
                    if (cutWidth < 200)
                    {
                        cutWidth = 200;
                        cutHeight = 160;
                    }
                    left = (bmpWidth - cutWidth) / 2;
                    top = (bmpHeight - cutHeight) / 2;
                }
                float m_width = 800;
                float m_height = 640;
                float scaleWidth = m_width / cutWidth;
                float scaleHeight = m_height / cutHeight;
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                orgBmp = Bitmap.createBitmap(orgBmp, left, top, cutWidth,
                        cutHeight, matrix, false);

                output.reset();
                orgBmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
                // Whole kilobytes, so the loop ends only once the JPEG is below 112640 bytes.
                bmpLen = output.size() / 1024;
            }

            //获取图片的配置
            Bitmap.Config config = orgBmp.getConfig();

            //获取图片的w和h
            int bitmapHight = orgBmp.getHeight();
            int bitmapWidth = orgBmp.getWidth();

            //设置文本的大小，为原始图片高度的6%
            float textsize = bitmapHight * 6 / 100.0f;

            //文本画笔
            Paint paint = new Paint();
            TextPaint textPaint = new TextPaint(paint);
            textPaint.setTextSize(textsize);
            textPaint.setAntiAlias(true);

            // Wraps the text to the image width; the layout's height decides how much room is
            // added on top.
            StaticLayout titleLayout = new StaticLayout(moreInfo, textPaint,
                    orgBmp.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 1.0F,
                    true);
            //创建一个空白的width为原宽度，高度为原图高度+文字高度的bitmap
            Bitmap newb = Bitmap.createBitmap(bitmapWidth, titleLayout.getHeight() + bitmapHight, config);

            Canvas canvas = new Canvas(newb);

            //画布背景设置
            canvas.drawColor(Color.WHITE);

            // Text goes at the top, then the canvas moves down by the text height so the image is
            // drawn right below it.
            titleLayout.draw(canvas);
            //将canvas设置到文本的高度
            canvas.translate(0, titleLayout.getHeight());

            //把原始图放到空白图上
            canvas.drawBitmap(orgBmp, 0, 0, paint);

            canvas.translate(0, bitmapHight);

            return newb;
        }
        finally
        {
            if (output != null)
            {
                try
                {
                    output.close();
                } catch (IOException e)
                {
                }
            }
        }
    }

    /**
     * Encodes at JPEG quality 100 with no size limit. Returns null for a null or recycled bitmap
     * or a failed encode.
     */
    private static byte[] bitmapToBytes(Bitmap bmp) {
        if (bmp == null || bmp.isRecycled())
            return null;

        byte[] bytes = null;
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            if (bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                bytes = out.toByteArray();
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }

        return bytes;
    }

    /**
     * Produces JPEG bytes aimed at maxKbSize kilobytes. It first shrinks large images to a pixel
     * budget, then lowers quality in steps until the result fits or quality runs out.
     */
    public static byte[] compressThumb(Bitmap bmp, int maxKbSize) {
        if (bmp == null || bmp.isRecycled()) return null;

        byte[] result = null;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        Bitmap thumb = null;
        int quality = 100;
        try {
            int bmpWidth = bmp.getWidth();
            int bmpHeight = bmp.getHeight();
            int cutLength = 2000000;

            // Budget is 500,000 pixels for caps under 128 KB and 2,000,000 otherwise. Example:
            // 2000x1000 with a 32 KB cap gives scale sqrt(4) = 2, so 1000x500, keeping the aspect
            // ratio.
            if (maxKbSize < 128) {
                cutLength = 500000;
            }
            if (bmpWidth * bmpHeight > cutLength) {
                double scaleSize = Math.sqrt((bmpWidth * bmpHeight) / (double) cutLength);
                thumb = Bitmap.createScaledBitmap(bmp, (int) (bmpWidth / scaleSize), (int) (bmpHeight / scaleSize), false);
            } else {
                thumb = bmp;
            }

            while (true) {
                output.reset();
                thumb.compress(Bitmap.CompressFormat.JPEG, quality, output);
                Logger.debug("ShareUtils", "createThumbnail:quality-->" + quality
                        + ",size-->" + (output.size() / 1024));

                // Quality goes 100, 90, ..., 10, then 7, 4, 1; after encoding at 1 it drops below
                // 1 and the loop stops.
                if (quality > 10) {
                    quality -= 10;
                } else {
                    quality -= 3;
                }

                // The size test checks the bytes just written, not the lowered quality. If nothing
                // fits, the quality-1 encoding is returned even though it is over the cap.
                if (output.size() <= maxKbSize * 1024) {
                    break;
                }

                if (quality < 1) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (thumb != null) {
            // Only a scaled copy made here is recycled; the caller's bitmap is left alone.
            if (thumb != bmp) {
                thumb.recycle();
            }
        }
        result = output.toByteArray();

        return result;
    }

    /**
     * Bitmaps whose quality-85 JPEG is 500 KB or less come back as the same object.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap){
        if(bitmap == null || bitmap.isRecycled()) return null;

        Bitmap result = bitmap;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
        if(output.size() > 500 * 1024 ){ //大于500k时，图片压缩
            // Integer division: at 1200 KB, 1200/250 = 4, times 2 is 8, so each side is divided by
            // about 2.83; at 600 KB the factor is 2.
            double scaleSize = Math.sqrt((output.size()/1024/250)*2);
            result = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth()/scaleSize),(int)(bitmap.getHeight()/scaleSize),false);
        }

        return result;
    }

    public static void shareToWeibo(PageContext pageContext, final ShareData shareData) {
        if(shareData != null){
            ComposerLauncher.launchShareComposer(pageContext, shareData.shareComposer);
        }
    }


}
