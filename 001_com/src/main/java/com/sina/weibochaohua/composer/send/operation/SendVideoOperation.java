/*
 * Compresses the video described by the accessory's PicInfo and uploads the output as a video
 * file, returning the file id in a PicSendResult. Compression runs first, and any failure there,
 * including a missing native library, ends the task with a failed result before the upload starts.
 * The upload uses scalePath when compression produced a file and originalPath otherwise. On
 * success it writes picId and byPass back into the PicInfo.
 */
package com.sina.weibochaohua.composer.send.operation;

import android.text.TextUtils;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.model.PicInfo;
import com.sina.weibochaohua.composer.send.data.Accessory;
import com.sina.weibochaohua.composer.send.data.VideoAccessory;
import com.sina.weibochaohua.composer.send.exception.SendException;
import com.sina.weibochaohua.composer.send.response.PicSendResult;
import com.sina.weibochaohua.composer.send.response.PublishResult;
import com.sina.weibochaohua.composer.send.transfer.VideoCompressor;
import com.sina.weibochaohua.composer.send.upload.FileUploader;
import com.sina.weibochaohua.composer.send.upload.UploadResult2;
import com.sina.weibochaohua.draft.DraftStruct;

import java.io.File;
import java.math.BigDecimal;

public class SendVideoOperation extends ExtraOperation {
    private PageContext appContext;

    public SendVideoOperation(Accessory accessory, DraftStruct draftStruct) {
        super(accessory, draftStruct);
    }

    public void setAppContext(PageContext appContext) {
        this.appContext = appContext;
    }

    @Override
    public PublishResult doTask() {
        String originPath;
        Logger.info("Composer", "SendVideoOperation.doTask()");
        PicInfo picInfo = null;
        // The accessory is cast to VideoAccessory; a null accessory leads to the picInfo null
        // failure below.
        if (getAccessory() != null) {
            picInfo = ((VideoAccessory) getAccessory()).getPicInfo();
        }
        PicSendResult result = new PicSendResult();
        if (picInfo == null) {
            result.setException(new SendException("picInfo null"));
            return result;
        }

        try {//压缩视频
            Logger.debug("zxs","开始压缩");
            // Each call targets the same fixed output path under the app's external files
            // directory.
            String outPath =AppBootstrap.getInstance().getAppContext().getSysContext().getExternalFilesDir(null)+"/.composerTem/compressVideo";
            boolean compressSuccess = VideoCompressor.compressVideo(outPath, picInfo.originalPath);
            Logger.debug("zxs","压缩结果"+compressSuccess);
            if(compressSuccess) {
                File file = new File(outPath);
                if(file.exists()){
                    // scalePath is set only when the file exists, so a reported success without an
                    // output file uploads the source path.
                    picInfo.scalePath = outPath;
                }
            }else{
                SendException sendException = new SendException("视频压缩失败");
                result.setException(sendException);
                return  result ;
            }
        }catch (Exception e){
            Logger.debug("zxs","压缩异常"+e.toString());
            SendException sendException = new SendException("视频压缩失败");
            result.setException(sendException);
            return  result ;
        } catch (UnsatisfiedLinkError e) {
            Logger.debug("zxs","压缩异常 unsatisfiedLinkError");
            SendException sendException = new SendException("视频压缩失败");
            result.setException(sendException);
            return  result ;
        }

        if(!picInfo.original){};
        originPath = picInfo.originalPath;
        // An empty scalePath means the upload falls back to originalPath.
        if (!TextUtils.isEmpty(picInfo.scalePath)) {
            originPath = picInfo.scalePath;
        }
        AccountManager accountManager = appContext.getAppCore().getManager(AccountManager.class);
        FileUploader fileUploader = new FileUploader(appContext, originPath, accountManager.getCurrentUser());
        fileUploader.setFileType("video");
        fileUploader.setDiscoveryType("video");
        fileUploader.setVideoType("normal");
        fileUploader.setWidth(1080);
        fileUploader.setHeight(500);
        fileUploader.setOrientation(0);
        fileUploader.setPrintMark(1);
        BigDecimal b = new BigDecimal(picInfo.duration / 1000.0 / 1000.0);
        // The duration is divided by one million and rounded half up to three decimals: 12345678
        // becomes 12.345678 and then 12.346.
        double duration = b.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
        fileUploader.setVideoDuration(duration);

        try {
            UploadResult2 uploadResult2 = fileUploader.upload();
            // An upload without a fid counts as a failure.
            if (uploadResult2 == null || TextUtils.isEmpty(uploadResult2.getFid())) {
                result.setException(new SendException("上传失败"));
                return result;
            }

            // picId and byPass are stored on the accessory's PicInfo itself, while the result
            // carries only the fid as pid.
            picInfo.picId = uploadResult2.getFid();
            picInfo.byPass = fileUploader.getByPass();
            result.setPid(uploadResult2.getFid());

        } catch (SendException e) {
            result.setException(e);
        }
        return result;
    }
}
