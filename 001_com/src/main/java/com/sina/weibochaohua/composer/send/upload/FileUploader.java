/*
 * Uploads one local file to the server in chunks. doUpload reads the file's length and MD5, gets
 * the strategy list from the shared UploadDiscoveryManager, and picks the entry matching
 * discoveryType. It then sends an init request whose reply gives the chunk size, token and hosts,
 * which are stored in a FileChunkInfo. uploadChunks reads the file piece by piece and posts each
 * piece with its MD5 and offset; the last chunk's reply supplies the fid and short URL. Setters
 * must be called before upload(), since their values go into the requests. chunkInfo stays on the
 * instance, so a later upload() reuses it and resumes at its saved chunk index.
 */
package com.sina.weibochaohua.composer.send.upload;

import android.text.TextUtils;

import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.config.ConfigProvider;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcff.utils.NetUtils;
import com.sina.weibo.wcff.utils.TextEncoder;
import com.sina.weibochaohua.composer.send.exception.SendException;

import java.io.File;
import java.util.ArrayList;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploader {

    public String filePath;

    private PageContext context;
    private User user;
    private UploadCallback callback;
    private int retryCount;

    /**
     * Process-wide singleton, so every uploader shares one cached strategy list.
     */
    private UploadDiscoveryManager cache;

    // 文件属性
    private long fileLength;// 长度
    private int width;// 宽度
    private int height;// 高度
    private String fileMd5;// MD5
    private String videoType;// 视频类型
    private int orientation;
    private int printMark;// 是否打水印添加
    /**
     * Selects the strategy entry; any value other than the five matched in selectDiscoveryInfo
     * gives no entry, and init then fails.
     */
    private String discoveryType = "image";// 文件类型
    private String fileType;
    private double videoDuration;// 时长
    private File uploadFile;

    /**
     * Its app key is sent as the source param on the init request and on every chunk request.
     */
    private AppConfig uploadConfig;

    // 分片信息
    private FileChunkInfo chunkInfo;

    // 特效 id，随 mediaprops 上传
    private String effectId = "-1";

    private int sequence = 0;

    public FileUploader(PageContext context, String path, User user) {
        filePath = path;
        this.context = context;
        this.user = user;
        cache = UploadDiscoveryManager.getInstance();
        printMark = 1;
        ConfigProvider configManager = context.getAppCore().getManager(ConfigProvider.class);

        // Assumes the config at index 0 is an AppConfig; a different type fails this cast in the
        // constructor.
        uploadConfig = (AppConfig) configManager.getConfig(0);
    }

    public void setOrientation(int ori) {
        orientation = ori;
    }

    public void setPrintMark(int printMark) {
        this.printMark = printMark;
    }

    public void setFileType(String type) {
        fileType = type;
    }

    public void setDiscoveryType(String discoveryInfoType) {
        discoveryType = discoveryInfoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setVideoDuration(double videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * Runs the init request and every chunk request in sequence before returning, throwing
     * SendException on any failure. A zero-byte file has no chunks, so the result is null.
     */
    public UploadResult2 upload() throws SendException {
        UploadResult2 result = doUpload(false);
        return result;
    }

    public String getByPass() {
        // Empty string until the init step has built chunkInfo.
        return chunkInfo != null ? chunkInfo.getByPass() : "";
    }

    /**
     * 上传文件
     */
    @SneakyThrows
    private UploadResult2 doUpload(boolean isDirect) {
        // Throws SendException with code -1 when the path does not exist. @SneakyThrows lets that
        // checked exception escape doUpload() undeclared; upload() declares it.
        uploadFile = new File(filePath);
        if (!uploadFile.exists()) {
            throw new SendException("文件不存在", -1);
        }

        // 计算文件信息
        fileLength = uploadFile.length();
        // Length and MD5 must be set before init, because the init request sends them as length
        // and check.
        fileMd5 = computeFileMd5(uploadFile);

        // 获取上传策略
        UploadDiscoveryInfoList discoveryInfoList = fetchDiscoveryInfoList(isDirect);
        UploadDiscoveryInfo discoveryInfo = selectDiscoveryInfo(discoveryInfoList);

        // 初始化文件上传
        initUploadIfNeeded(discoveryInfo);

        // 分块上传文件
        UploadResult2 finalUploadResult = uploadChunks();

        return finalUploadResult;
    }

    private UploadDiscoveryInfoList fetchDiscoveryInfoList(boolean isDirect) throws SendException {
        UploadDiscoveryInfoList discoveryInfoList;
        try {
            discoveryInfoList = cache.getDiscoveryInfoList(context, user);
        } catch (Exception e) {
            throw new SendException("获取发布类型失败", -1);
        }
        return discoveryInfoList;
    }

    /**
     * Returns null for an unknown discovery type or a null list. requestUploadInit then reports it
     * as a chunk strategy failure.
     */
    private UploadDiscoveryInfo selectDiscoveryInfo(UploadDiscoveryInfoList discoveryInfoList) {
        UploadDiscoveryInfo info = null;
        if (discoveryInfoList != null) {
            if ("video".equals(discoveryType)) {
                info = discoveryInfoList.getVideoInfo();
            } else if ("dm_video".equals(discoveryType)) {
                info = discoveryInfoList.getDmVideoInfo();
            } else if ("image".equals(discoveryType)) {
                info = discoveryInfoList.getImageInfo();
            } else if ("dm_pic".equals(discoveryType)) {
                info = discoveryInfoList.getDmPicInfo();
            } else if ("panorama_image".equals(discoveryType)) {
                info = discoveryInfoList.getPanoramaImageInfo();
            }
        }
        return info;
    }

    private void initUploadIfNeeded(UploadDiscoveryInfo discoveryInfo) throws SendException {
        // Only the first call on an instance runs init; later calls keep the existing token, hosts
        // and chunk progress.
        if (chunkInfo == null) {
            UploadInitResult initResult = requestUploadInit(discoveryInfo);
            chunkInfo = buildChunkInfo(initResult, discoveryInfo);
        }

    }

    private UploadInitResult requestUploadInit(UploadDiscoveryInfo discoveryInfo) throws SendException {
        // 构建参数
        String mediaprops = buildMediaProps();
        if (discoveryInfo == null) {
            throw new SendException("分块策略获取失败", -1);
        }
        // The file name, length and whole-file MD5 describe the file to the server; type comes
        // from setFileType and is null if that was never called.
        RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(context)
                .setHostCode(1007)
                .resetRequestType()
                .setUrl(discoveryInfo.getInitUrl())
                .disableLoginCheck()
                .addBodyParam("need_https", 1)
                .addBodyParam("act", "init")
                .addBodyParam("uid", user.getUid())
                .addBodyParam("name", uploadFile.getName())
                .addBodyParam("length", String.valueOf(fileLength))
                .addBodyParam("check", fileMd5)
                .addBodyParam("status", String.valueOf(NetUtils.getNetworkStatus(context.getSysApplicationContext())))
                .addBodyParam("type", fileType)
                .addBodyParam("dynamic", false)
                .addBodyParam("source", uploadConfig.getAppKey())
                .addBodyParam("mediaprops", mediaprops);

        try {
            NetworkManager netWorkManager = context.getAppCore().getManager(NetworkManager.class);
            Response response = netWorkManager.executeCached(builder.build());
            String result = response.getBody();
            UploadInitResult uploadInitResult = new UploadInitResult();
            JSONObject jsonObject = new JSONObject(result);
            uploadInitResult.initFromJsonObject(jsonObject);
            return uploadInitResult;
        } catch (Throwable e) {
            throw new SendException("分块策略获取失败", -1);
        }
    }

    /**
     * putOpt skips null values, so edit_info and live_details never appear and video_type is left
     * out when unset. A JSONException, for example from a NaN duration, is swallowed and leaves
     * out every field after it.
     */
    private String buildMediaProps() {
        JSONObject obj = new JSONObject();
        try {
            obj.putOpt("ori", orientation);
            obj.putOpt("print_mark", printMark);
            obj.putOpt("createtype", "localfile");
            obj.putOpt("raw_md5", fileMd5);
            obj.putOpt("video_type", videoType);
            obj.putOpt("effect_id", effectId);
            obj.putOpt("duration", videoDuration);
            obj.putOpt("width", width);
            obj.putOpt("height", height);
            obj.putOpt("edit_info", null);
            obj.putOpt("live_details", null);
            obj.putOpt("business_type", "composer");
        } catch (JSONException e) {
        }
        return obj.toString();
    }

    /**
     * The init reply wins for the upload and check hosts, and the strategy entry fills them in
     * when the reply leaves them empty. The merge host always comes from the strategy entry.
     */
    private FileChunkInfo buildChunkInfo(UploadInitResult result, UploadDiscoveryInfo discoveryInfo) {
        FileChunkInfo chunkInfo = createChunkInfo(result);
        chunkInfo.setByPass(discoveryInfo.getByPass());

        String uploadUrl = result.getUploadUrl();
        if (TextUtils.isEmpty(uploadUrl)) {
            uploadUrl = discoveryInfo.getUploadUrl();
        }
        chunkInfo.setUploadHost(uploadUrl);

        String checkUrl = result.getCheckUrl();
        if (TextUtils.isEmpty(checkUrl)) {
            checkUrl = discoveryInfo.getCheckUrl();
        }
        chunkInfo.setCheckHost(checkUrl);
        chunkInfo.setMergeHost(discoveryInfo.getMergeUrl());
        return chunkInfo;
    }

    /**
     * 创建文件分片数据
     */
    private FileChunkInfo createChunkInfo(UploadInitResult result) {
        FileChunkInfo chunkInfo = new FileChunkInfo();
        chunkInfo.setFileToken(result.getFileToken());
        int length = result.getChunkLength();
        // Chunk length is given in units of 1024 bytes: 512 gives 524288. A value of 2097152 wraps
        // to Integer.MIN_VALUE, which the check below replaces.
        int chunkSize = length * 1024;
        if (chunkSize < 0) {// 防止溢出，为负数则为MAX_VALUE
            chunkSize = Integer.MAX_VALUE;
        }
        chunkInfo.setChunkSize(chunkSize);
        chunkInfo.setConcurrentCount(result.getConcurrentCount());
        // Reads uploadFile, so doUpload must have set it before init runs.
        int chunkCount = countChunks(uploadFile, chunkSize);
        chunkInfo.setChunkTotalCount(chunkCount);
        chunkInfo.setUploadUrlTag(result.getUrlTag());
        // Progress starts at chunk 0; uploadChunks advances it after each successful chunk that is
        // not the last.
        chunkInfo.setCurrentChunkIndex(0);
        chunkInfo.setFilePath(filePath);
        chunkInfo.setFileMd5(fileMd5);
        chunkInfo.setDisplayName(uploadFile.getName());
        chunkInfo.setFileType(fileType);
        chunkInfo.setUploadedChunk(new ArrayList<>());
        chunkInfo.setUid(user.getUid());
        chunkInfo.setIdc(result.getIdc());
        chunkInfo.setDynamicInitialValue(result.getDynamicInitialValue());
        return chunkInfo;
    }

    /**
     * 计算文件的分块数量
     */
    private static int countChunks(File file, int chunkSize) {
        long fileSize = file.length();
        int chunckCount;
        // An empty file has zero chunks, so uploadChunks sends nothing and returns null.
        if (fileSize == 0) {
            chunckCount = 0;
        } else {// 不足一片按照一片处理
            // For example, 1200000 bytes in 524288-byte chunks gives 2.29, rounded up to 3; the
            // third chunk holds the 151424 leftover bytes.
            chunckCount = (int) Math.ceil(fileSize / (double) chunkSize);
            if (chunckCount < 1) {
                chunckCount = 1;
            }
        }
        return chunckCount;
    }

    private UploadResult2 uploadChunks() throws SendException {
        int chunkSize = chunkInfo.getChunkSize();
        int chunkCount = chunkInfo.getChunkTotalCount();
        // Resumes from the stored index: index 2 with 524288-byte chunks starts at offset 1048576.
        int currentIndex = chunkInfo.getCurrentChunkIndex();

        FileChunkReader fileReader = new FileChunkReader(uploadFile);
        fileReader.setChunkSize(chunkSize);
        int offset = currentIndex * chunkSize;
        long uploadedSize = offset;

        // 开始分块并发送
        UploadResult2 finalUploadResult = null;
        String host = chunkInfo.getUploadHost();
        // One builder serves the whole loop, and each pass sets its params and body again for the
        // current chunk.
        RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(context)
                .resetRequestType()
                .setUrl(host)
                .disableLoginCheck();
        while (currentIndex < chunkCount) {
            // Moves the reader to the current chunk's offset before reading.
            fileReader.setOffset(offset);
            builder.addParam("act", "send");
            builder.addParam("type", chunkInfo.getFileType());
            builder.addParam("startloc", String.valueOf(offset));
            byte[] chunkData = fileReader.readChunkBytes();
            // The chunk's own MD5 goes in sectioncheck, and the whole-file MD5 goes in filecheck.
            String chunkMD5 = computeMd5(chunkData);
            builder.addParam("sectioncheck", chunkMD5);
            String fileToken = chunkInfo.getFileToken();
            builder.addParam("filetoken", fileToken);
            builder.addParam("urltag", chunkInfo.getUrlTag());
            builder.addParam("source", uploadConfig.getAppKey());
            builder.addParam("status", String.valueOf(NetUtils.getNetworkStatus(context
                    .getSysApplicationContext())));
            builder.addParam("chunkcount", chunkCount);
            builder.addParam("chunkindex", currentIndex);
            // Sends the array's actual length, which can be less than chunkSize on the final
            // chunk.
            if (chunkData != null) {
                builder.addParam("chunksize", chunkData.length);
            } else {
                builder.addParam("chunksize", chunkSize);
            }
            builder.addParam("filelength", uploadFile.length());
            builder.addParam("filecheck", fileMd5);
            builder.addParam("mediaprops", buildChunkMediaProps());

            builder.setBody(chunkData);

            int nextIndex = currentIndex + 1;
            try {
                // Computed before the index moves, so it refers to the chunk being sent now.
                boolean isLast = nextIndex == chunkCount;
                UploadResult uploadResult = sendChunk(builder, chunkData);
                boolean result = uploadResult != null && uploadResult.isSuccessed();

                // A null or unsuccessful reply aborts the upload. chunkInfo still holds this
                // chunk's index, so a later upload() on this instance starts again from it.
                if (!result) {
                    throw new SendException("上传无效");
                }

                uploadedSize += chunkData.length;

                // 构造下一个分片
                currentIndex++;

                // The fid and short URL are read only from the last chunk's reply, and only that
                // reply fires the callback.
                if (isLast) {
                    String fid = uploadResult.getFid();
                    if (callback != null) {
                        callback.onUploaded(fid);
                    }
                    finalUploadResult = new UploadResult2();
                    finalUploadResult.setFid(fid);
                    finalUploadResult.setShortUrl(uploadResult.getShortUrl());
                } else {
                    // The stored index advances only here, so after the last chunk it still points
                    // at that chunk.
                    offset = currentIndex * chunkSize;
                    chunkInfo.setCurrentChunkIndex(currentIndex);
                }

                retryCount = 0; // 重置网络失败次数
            } catch (Exception e) {

                throw e;
            }
        }

        return finalUploadResult;

    }

    /**
     * Chunk requests carry only the orientation and the watermark flag, not the full init
     * mediaprops.
     */
    private String buildChunkMediaProps() {
        JSONObject obj = new JSONObject();
        try {
            obj.putOpt("ori", orientation);
            obj.putOpt("print_mark", printMark);
        } catch (JSONException e) {
        }
        return obj.toString();
    }

    private UploadResult sendChunk(RequestImpl.RequestBuilder builder, byte[] chunkData) throws SendException {
        // 分片数据为空
        if (chunkData == null || chunkData.length == 0) {
            throw new SendException("分片信息错误");
        }

        try {
            NetworkManager netWorkManager = context.getAppCore().getManager(NetworkManager.class);
            Response response = netWorkManager.executeCached(builder.build());
            UploadResult uploadResult = new UploadResult();
            JSONObject jsonObject = new JSONObject(response.getBody());
            uploadResult.initFromJsonObject(jsonObject);
            return uploadResult;
        } catch (Throwable e) {
            // Any network or parse failure maps to this one SendException, and the cause is
            // dropped.
            throw new SendException("上传图片网络请求失败");
        }
    }

    private static String computeMd5(byte[] chunckData) {
        String md5 = "";

        if (chunckData != null) {
            // Returns an empty string for null data; sendChunk rejects a null chunk in any case.
            md5 = TextEncoder.getMd5(chunckData);
        }
        return md5;
    }

    /**
     * 计算文件 MD5
     */
    private static String computeFileMd5(File file) {
        // Whole-file hash, sent as check on init and as filecheck and raw_md5 elsewhere.
        return TextEncoder.getFileMd5(file);
    }

}
