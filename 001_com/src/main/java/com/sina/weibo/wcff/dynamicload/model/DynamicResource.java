/*
 * Holds one downloadable resource as a Room row in d_resource, keyed by id. Plain getters and
 * setters carry the server's fields and the device-side path and state fields. Identity rests on
 * only three fields: equals and hashCode both use id, version and md5. Two entries that differ
 * only in name, url, paths or state therefore compare equal, and a change to one of the two
 * methods must be made to the other.
 */
package com.sina.weibo.wcff.dynamicload.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * A downloadable resource (bundle, native library, file) as listed by the resource server and
 * stored in the d_resource table. The server fields come from the list JSON; localPath, unZipDir
 * and state are set on the device.
 */
@Entity(tableName = "d_resource")
public class DynamicResource implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primary key of the row. Room declares the column non-null, so every entry needs an id before
     * it is inserted.
     */
    @PrimaryKey
    @NonNull
    private String id;
    private String name;
    private String resTitle;
    private int type;
    private String resUrl;
    private String fileName;
    /**
     * Size in bytes as a long, so files over 2 GB still fit.
     */
    private long fileLength;
    private int version;
    private String baselineFrom;
    private boolean autoUnZip;
    private int downloadPolicy;
    private String md5;
    private String localPath;
    private String unZipDir;
    /**
     * Device-side state. It is left out of equals, hashCode's inputs and the server fields, so
     * entries that differ only here compare equal.
     */
    private int state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResTitle() {
        return resTitle;
    }

    public void setResTitle(String resTitle) {
        this.resTitle = resTitle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getBaselineFrom() {
        return baselineFrom;
    }

    public void setBaselineFrom(String baselineFrom) {
        this.baselineFrom = baselineFrom;
    }

    public boolean isAutoUnZip() {
        return autoUnZip;
    }

    public void setAutoUnZip(boolean autoUnZip) {
        this.autoUnZip = autoUnZip;
    }

    public int getDownloadPolicy() {
        return downloadPolicy;
    }

    public void setDownloadPolicy(int downloadPolicy) {
        this.downloadPolicy = downloadPolicy;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getUnZipDir() {
        return unZipDir;
    }

    public void setUnZipDir(String unZipDir) {
        this.unZipDir = unZipDir;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Two entries are the same resource when id, version and checksum agree, so a stored entry
     * that equals a newly listed one keeps its download state.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DynamicResource)) {
            return false;
        }
        DynamicResource other = (DynamicResource) o;
        // The int version is compared first because it is cheapest. TextUtils.equals treats two
        // nulls as equal, so id "a", version 3 and a null md5 on both sides gives true.
        return version == other.version
                && TextUtils.equals(id, other.id)
                && TextUtils.equals(md5, other.md5);
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields equals compares, so equal entries hash alike. For example, a
        // null id, version 2 and a null md5 give (0*31+2)*31+0 = 62.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + version;
        result = 31 * result + (md5 != null ? md5.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Shows only id, name, version and state; url, md5 and paths are not printed.
        return "DynamicResource{id=" + id + ", name=" + name + ", version=" + version + ", state=" + state + "}";
    }
}
