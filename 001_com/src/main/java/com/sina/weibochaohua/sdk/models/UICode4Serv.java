/*
 * Serializable holder for six reporting strings: fid, uicode and card id, each with an l-prefixed
 * counterpart. `supplement` fills blank fields from another instance. `putUIcode2Param` and
 * `logToBundle` copy the non-empty values into a Bundle under the keys "uicode", "fid", "cardid",
 * "luicode", "lfid" and "lcardid". `equals` compares all six fields and treats null as equal only
 * to null.
 */
package com.sina.weibochaohua.sdk.models;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;

public class UICode4Serv implements Serializable {

	/**
	 * 卡片上报uicode信息
	 */
	private static final long serialVersionUID = -7143032929116700341L;
	private String mFid;
	private String mLuiCode;
	private String mLcardid;
	private String mLfid;
	private String mCuiCode;
	private String mCcardId;
	
	/**
	 *  获取FId
	 * @return
	 */
	public String getmFid() {
		return mFid;
	}
	/**
	 * 设置FId
	 * @param mFid
	 */
	public void setmFid(String mFid) {
		this.mFid = mFid;
	}
	/**
	 *  获取Luicodie
	 * @return
	 */
	public String getmLuiCode() {
		return mLuiCode;
	}
	/**
	 * 设置Luicode
	 * @param mLuiCode
	 */
	public void setmLuiCode(String mLuiCode) {
		this.mLuiCode = mLuiCode;
	}
	/**
	 * 获取Lcardid
	 * @return
	 */
	public String getmLcardid() {
		return mLcardid;
	}
	/**
	 * 设置lcardid
	 * @param mLcardid
	 */
	public void setmLcardid(String mLcardid) {
		this.mLcardid = mLcardid;
	}
	/**
	 * 获取Lfid
	 * @return
	 */
	public String getmLfid() {
		return mLfid;
	}
	/**
	 * 设置Lfid
	 * @param mLfid
	 */
	public void setmLfid(String mLfid) {
		this.mLfid = mLfid;
	}
	/**
	 * 获取cuiCode
	 * @return
	 */
	public String getmCuiCode() {
		return mCuiCode;
	}
	/**
	 * 设置cuicode
	 * @param mCuiCode
	 */
	public void setmCuiCode(String mCuiCode) {
		this.mCuiCode = mCuiCode;
	}
	
	/**
	 * 获取CardId
	 * @return
	 */
	public String getmCcardId() {
		return mCcardId;
	}
	/**
	 * 设置CardId
	 * @param mCcardId
	 */
	public void setmCcardId(String mCcardId) {
		this.mCcardId = mCcardId;
	}
	/**
	 * 视图uiCode信息，以初始化卡片为主，通过上级提供默认参数
	 * @param newUiCode4Serv
	 */
	public void supplement(UICode4Serv newUiCode4Serv){
		
		// A null argument changes nothing. Only null or empty fields are filled, so values already
		// set win. `mLfid` is filled from the other instance's fid, not its lfid. Example: this
		// has luicode "a" and nothing else, and the other has luicode "b" and fid "f". Afterwards
		// luicode stays "a", while both lfid and fid become "f".
		if(null != newUiCode4Serv){
			if(TextUtils.isEmpty(mLuiCode)){
				mLuiCode = newUiCode4Serv.getmLuiCode();
			}
			if(TextUtils.isEmpty(mLfid)){
				mLfid = newUiCode4Serv.getmFid();
			}
			if(TextUtils.isEmpty(mLcardid)){
				mLcardid = newUiCode4Serv.getmLcardid();
			}
			if(TextUtils.isEmpty(mCuiCode)){
				mCuiCode = newUiCode4Serv.getmCuiCode();
			}
			if(TextUtils.isEmpty(mFid)){
				mFid = newUiCode4Serv.getmFid();
			}
			if(TextUtils.isEmpty(mCcardId)){
				mCcardId = newUiCode4Serv.getmCcardId();
			}
		}
	}
	
	/**
	 * 将uicode写入到bundle里
	 */
	 public Bundle putUIcode2Param(Bundle bundle) {
		// A null bundle is returned as null and left untouched. Empty values are skipped rather
		// than removed, so an entry already stored under that key stays.
		if(bundle != null){
			if(!TextUtils.isEmpty(mCuiCode )){
				bundle.putString("uicode", this.mCuiCode);
			}
			if(!TextUtils.isEmpty( this.mFid)){
				bundle.putString("fid", this.mFid );
			}
			if(!TextUtils.isEmpty(this.mCcardId )){
				bundle.putString("cardid", this.mCcardId  );
			}
			if(!TextUtils.isEmpty(this.mLuiCode)){
				bundle.putString("luicode", this.mLuiCode );
			}
			if(!TextUtils.isEmpty(this.mLfid )){
				bundle.putString("lfid", this.mLfid );
			}
			if(!TextUtils.isEmpty( this.mLcardid )){
				bundle.putString("lcardid", this.mLcardid);
			}
		}
		return bundle;
	}
	/**
	 * 将uicode写入到日志的bundle里
	 * @param bundle
	 */
	public void logToBundle(Bundle bundle){
		// Writes the same six keys as `putUIcode2Param` but without the null check. The bundle
		// must be non-null whenever any field is non-empty, because `putString` is called on it
		// directly.
		if(!TextUtils.isEmpty(this.mLuiCode)){
			bundle.putString("luicode", this.mLuiCode);
		}
		if(!TextUtils.isEmpty(this.mLfid)){
			bundle.putString("lfid", this.mLfid);
		}
		if(!TextUtils.isEmpty(this.mLcardid)) {
			bundle.putString("lcardid", this.mLcardid);
		}
		if(!TextUtils.isEmpty(this.mCuiCode)) {
			bundle.putString("uicode", this.mCuiCode);
		}
		if(!TextUtils.isEmpty(this.mFid)){
			bundle.putString("fid", this.mFid);
		}
		if(!TextUtils.isEmpty(this.mCcardId)){
			bundle.putString("cardid", this.mCcardId);
		}
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		UICode4Serv other = (UICode4Serv) obj;
		// Fields are compared one by one. Two nulls match, but null and "" do not, even though
		// both Bundle writers treat them alike as absent.
		if (mCcardId == null) {
			if (other.mCcardId != null) {
				return false;
			}
		} else if (!mCcardId.equals(other.mCcardId)) {
			return false;
		}
		if (mCuiCode == null) {
			if (other.mCuiCode != null) {
				return false;
			}
		} else if (!mCuiCode.equals(other.mCuiCode)) {
			return false;
		}
		if (mFid == null) {
			if (other.mFid != null) {
				return false;
			}
		} else if (!mFid.equals(other.mFid)) {
			return false;
		}
		if (mLcardid == null) {
			if (other.mLcardid != null) {
				return false;
			}
		} else if (!mLcardid.equals(other.mLcardid)) {
			return false;
		}
		if (mLfid == null) {
			if (other.mLfid != null) {
				return false;
			}
		} else if (!mLfid.equals(other.mLfid)) {
			return false;
		}
		if (mLuiCode == null) {
			if (other.mLuiCode != null) {
				return false;
			}
		} else if (!mLuiCode.equals(other.mLuiCode)) {
			return false;
		}
		return true;
	}
	
}
