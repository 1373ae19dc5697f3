/*
 * Holds the state of one chunked file upload: the local file, the server token, chunk size and
 * counts, the current chunk index, the hosts to send to, the indices of chunks already uploaded,
 * the number of parallel transfers and the initial speed settings. Many fields match values parsed
 * into UploadInitResult (file token, bypass, url tag, idc, thread count, speed config), and the
 * chunk size matches what FileChunkReader accepts. It is Serializable with a fixed
 * serialVersionUID, so incompatible field changes stop previously stored instances from being read
 * back.
 */
package com.sina.weibochaohua.composer.send.upload;

import java.io.Serializable;
import java.util.List;

public class FileChunkInfo implements Serializable {
    private static final long serialVersionUID = 3641163332048137015L;
    /**
     * Used by setConcurrentCount in place of any count that is zero or negative.
     */
    private static final int DEFAULT_CONCURRENT_COUNT = 3;

    private String displayName;
    private String filePath;
    private String fileType;
    private String file_token;
    private int chunkSize;
    private int currentChunkIndex;
    private String byPass;
    private String uploadHost;
    private String checkHost;

    private int chunkTotalCount;

    private String urlTag;
    private String uid;

    /**
     * Indices of chunks already sent; setUploadedChunk stores the caller's list itself rather than
     * a copy, so later changes to that list show up here.
     */
    private List<Integer> uploadedChunks;
    /**
     * Stays 0 until setConcurrentCount runs; after that it is always at least 1.
     */
    private int concurrentCount;

    private String mergeHost, idc, fileMd5;
    private int storedOffset;
    private UploadSpeedConfig dynamicInitialValue;

    public String getFilePath() {
        return filePath;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileToken() {
        return file_token;
    }

    public int getChunkSize() {
        return chunkSize;
    }

    public int getCurrentChunkIndex() {
        return currentChunkIndex;
    }

    public String getUploadHost() {
        return uploadHost;
    }

    public String getByPass() {
        return byPass;
    }

    public String getUrlTag() {
        return urlTag;
    }

    public void setFilePath(String path) {
        this.filePath = path;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFileType(String type) {
        this.fileType = type;
    }

    public void setFileToken(String token) {
        this.file_token = token;
    }

    public void setChunkSize(int len) {
        this.chunkSize = len;
    }

    public void setCurrentChunkIndex(int start_loc) {
        this.currentChunkIndex = start_loc;
    }

    public void setUploadHost(String host) {
        this.uploadHost = host;
    }

    public void setByPass(String bypass) {
        this.byPass = bypass;
    }

    /**
     * Setter for the value returned by getUrlTag, even though the two method names differ.
     */
    public void setUploadUrlTag(String urlTag) {
        this.urlTag = urlTag;
    }

    public int getChunkTotalCount() {
        return chunkTotalCount;
    }

    public void setChunkTotalCount(int count) {
        this.chunkTotalCount = count;
    }

    public String getCheckHost() {
        return checkHost;
    }

    public void setCheckHost(String checkHost) {
        this.checkHost = checkHost;
    }

    public void setUploadedChunk(List<Integer> uploadedList) {
        uploadedChunks = uploadedList;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public List<Integer> getUploadedChunk() {
        return uploadedChunks;
    }

    public int getConcurrentCount() {
        return concurrentCount;
    }

    public void setConcurrentCount(int concurrentCount) {
        // Non-positive input falls back to the default: 0 or -2 becomes 3, while 4 stays 4.
        this.concurrentCount = concurrentCount > 0 ? concurrentCount: DEFAULT_CONCURRENT_COUNT;
    }

    public String getMergeHost() {
        return mergeHost;
    }

    public void setMergeHost(String mergeHost) {
        this.mergeHost = mergeHost;
    }

    public String getIdc() {
        return idc;
    }

    public void setIdc(String idc) {
        this.idc = idc;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public int getStoredOffset() {
        return storedOffset;
    }

    public void setStoredOffset(int storedOffset) {
        this.storedOffset = storedOffset;
    }

    public UploadSpeedConfig getDynamicInitialValue() {
        return dynamicInitialValue;
    }

    public void setDynamicInitialValue(UploadSpeedConfig config) {
        dynamicInitialValue = config;
    }
}
