/*
 * Uploads one picture through FileUploader and reports the resulting file id in a PicSendResult.
 * When the picture is not marked original, compressOriginal first downscales a large image into a
 * temporary JPEG and points picInfo.originalPath at it. The finally block of uploadPic deletes
 * that file and restores the source path, so the PicInfo keeps its source path but gains picId and
 * byPass. Failures are not thrown: they are stored as the result's exception, which the composite
 * parent checks.
 */
package com.sina.weibochaohua.composer.send.operation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.model.PicInfo;
import com.sina.weibochaohua.composer.send.data.Accessory;
import com.sina.weibochaohua.composer.send.exception.SendException;
import com.sina.weibochaohua.composer.send.response.PicSendResult;
import com.sina.weibochaohua.composer.send.response.PublishResult;
import com.sina.weibochaohua.composer.send.upload.FileUploader;
import com.sina.weibochaohua.composer.send.upload.UploadResult2;
import com.sina.weibochaohua.draft.DraftStruct;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class SendPicOperation extends ExtraOperation {
    private PicInfo picInfo;
    private PageContext appContext;
    private String cutFileName;

    public void setAppContext(PageContext appContext) {
        this.appContext = appContext;
    }

    public SendPicOperation(Accessory accessory, DraftStruct draftStruct) {
        super(accessory, draftStruct);
    }

    public void setPicInfo(PicInfo picInfo) {
        this.picInfo = picInfo;
    }

    @Override
    public PublishResult doTask() {
        return uploadPic();
    }

    public PicSendResult uploadPic() {
        Logger.info("Composer", "SendPicOperation.doTask()");
        // Returned on every path; success shows as a null exception and a set pid.
        PicSendResult result = new PicSendResult();
        String originPath;
        if (picInfo == null) {
            result.setException(new SendException("picInfo null"));
            return result;
        }
        // Saved before compression may replace originalPath, so the finally block can put it back.
        String sourcePath = picInfo.originalPath;
        if (!picInfo.original) {
            compressOriginal();
        }
        originPath = picInfo.originalPath;
        AccountManager accountManager = appContext.getAppCore().getManager(AccountManager.class);
        FileUploader fileUploader = new FileUploader(appContext,originPath, accountManager.getCurrentUser());
        fileUploader.setFileType("pic");
        fileUploader.setOrientation(0);
        fileUploader.setPrintMark(1);
        try {
            UploadResult2 uploadResult2 = fileUploader.upload();
            // A missing result or an empty fid counts as a failure even when no exception was
            // thrown.
            if (uploadResult2 == null || TextUtils.isEmpty(uploadResult2.getFid())){
                result.setException(new SendException("上传失败"));
                return result;
            }

            picInfo.picId =uploadResult2.getFid();
            picInfo.byPass = fileUploader.getByPass();
            result.setPid(uploadResult2.getFid());

        } catch (SendException e) {
            result.setException(e);
        } finally {
            // The path contains cutFileName only if compression switched it, so an uncompressed
            // upload leaves the file untouched.
            if (!TextUtils.isEmpty(cutFileName) && picInfo != null && !TextUtils.isEmpty(picInfo.originalPath)) {
                if (picInfo.originalPath.contains(cutFileName)) {
                    File file = new File(picInfo.originalPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    picInfo.originalPath = sourcePath;
                }
            }
        }
        return result;
    }

    private void compressOriginal() {//压缩，删除上传后的重新压缩的文件
        FileOutputStream fileOutputStream = null;
        try {
            // 拿到原图
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picInfo.originalPath, options);
            // Only images wider or taller than 1500 pixels are resampled; smaller ones keep their
            // path and upload unchanged.
            if (options.outWidth > 1500 || options.outHeight > 1500) {
                float max = options.outWidth > options.outHeight ? options.outWidth / 1500f : options.outHeight / 1500f;
                if (max < 1) {
                    max = 1;
                }
                options.inJustDecodeBounds = false;
                // The ratio is truncated to an int sample size: a 4000x3000 image gives 4000/1500
                // = 2.67, so inSampleSize is 2 and the decode comes out at about 2000x1500.
                options.inSampleSize = (int) max;
                Bitmap bitmap = BitmapFactory.decodeFile(picInfo.originalPath, options);
                // The millisecond timestamp makes the name differ per call, and uploadPic later
                // searches the path for this name.
                cutFileName = Calendar.getInstance().getTimeInMillis() + "cut.jpg";
                //拿到保存的目录
                File file = new File(appContext.getSysApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath());
                file.mkdirs();
                file = new File(appContext.getSysApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/" + cutFileName);
                file.createNewFile();
                fileOutputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
                fileOutputStream.flush();
                file = new File(appContext.getSysApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/" + cutFileName);
                // The path is switched only when a non-empty file was written; otherwise the
                // upload uses the uncompressed image.
                if (file.exists() && file.length() > 0) {
                    picInfo.originalPath = file.getPath();
                }
            }
        } catch (Exception e) {
            // Any decode or write failure is only logged, leaving originalPath as it was so the
            // upload proceeds with the source file.
            Logger.debug("zxs", "压缩失败" + e.toString());
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
