/*
 * Holds one emotion's names, local resource id or path, list position and description, and defines
 * the equality used to compare emotions. resId defaults to -1, which equals treats as unset.
 */
package com.sina.weibo.wcff.spannableparse.emotion;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 表情实体
 */
public class Emotion implements Serializable {
    /**
     * position defaults to 0 and is the sort key when the DAO reads stored emotions back.
     */
    private int position = 0;

    private String chsName;  //中文简体名称

    private String chtName; //中文繁体名称

    private String enName;    //英文

    private int resId = -1; //实际本地资源ID

    private String localPath; //本地路径

    private String recentEmotionDes; //文本描述

    public Emotion(){

    }

    public Emotion(String chsName, String chtName, String enName, int resid) {
        this.chsName = chsName;
        this.chtName = chtName;
        this.enName = enName;
        this.resId = resid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int pos) {
        this.position = pos;
    }

    public void setChsName(String chsName) {
        this.chsName = chsName;
    }

    public void setChtName(String chtName){
        this.chtName = chtName;
    }

    public void setEnName(String enName){
        this.enName = enName;
    }

    public void setLocalPath(String localPath){
        this.localPath = localPath;
    }

    public String getChsName() {
        return this.chsName;
    }

    public String getChtName() {
        return this.chtName;
    }

    public String getEnName() {
        return this.enName;
    }

    public int getResId() {
        return this.resId;
    }

    public void setResId(int id) {
        this.resId = id;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public String getRecentEmotionDes() {
        return recentEmotionDes;
    }

    public void setRecentEmotionDes(String recentEmotionDes) {
        this.recentEmotionDes = recentEmotionDes;
    }

    /**
     * Two emotions are equal when both have the same resId other than -1, or when the other's
     * chsName is non-empty and equals this one's; otherwise the result is false. Two objects with
     * resId -1 and the same chsName are equal, but two with resId -1 and null chsName are not.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Emotion)) {
            return false;
        }
        Emotion mo = (Emotion) o;
        if (mo.getResId() == this.resId && mo.getResId() != -1 && this.resId != -1) {
            return true;
        }

        if (!TextUtils.isEmpty(mo.getChsName()) && mo.getChsName().equals(this.getChsName())) {
            return true;
        }

        return false;
    }
}
