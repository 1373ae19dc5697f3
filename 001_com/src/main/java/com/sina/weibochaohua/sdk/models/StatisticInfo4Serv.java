/*
 * Carries the statistics values sent with server requests: an ext string, an extra param, a UI
 * code object, a feature code object and a badge count. The flat getters and setters for the ui
 * and card codes and the feature code pass through to the nested UICode4Serv and FeatureCode4Serv,
 * creating them on set and returning null on get when they are absent. putStatisticInfo2Param
 * copies the non-empty values into a request Bundle. logToBundle merges ext into any ext already
 * in the bundle and lets the nested objects log themselves.
 */
package com.sina.weibochaohua.sdk.models;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * uiCode,featurecode。。。等统计相关信息
 * 
 */
public class StatisticInfo4Serv implements Serializable {

	private static final long serialVersionUID = 3494703860469507921L;

	private String mExt;

	private String mExtParam;

	private UICode4Serv mUICode4Serv;

	private FeatureCode4Serv mFeatureCode4Serv;

	private int mBadgeCount;
	
	private boolean mIsNeedTransferExt = false;

	public StatisticInfo4Serv() {

	}

	/**
	 * Copies field by field through the setters, so a non-null source always yields new
	 * UICode4Serv and FeatureCode4Serv objects, even if the source had none. The badge count is
	 * not copied and the transfer flag is reset to false.
	 */
	public StatisticInfo4Serv(StatisticInfo4Serv sinfo) {
		if (sinfo != null) {
			setmLuiCode(sinfo.getmLuiCode());
			setmLfid(sinfo.getmLfid());
			setmLcardid(sinfo.getmLcardid());
			
			setmCuiCode(sinfo.getmCuiCode());
			setmFid(sinfo.getmFid());
			setmCcardId(sinfo.getmCcardId());
			
			setFeatureCode(sinfo.getFeatureCode());
			setExtParam(sinfo.getExtParam());
			setExt(sinfo.getExt());
			mIsNeedTransferExt = false;
		}
	}
	
	public void setNeedTransferExt(boolean isNeedTransferExt) {
		this.mIsNeedTransferExt = isNeedTransferExt;
	}
	
	public boolean isNeedTransferExt() {
		return mIsNeedTransferExt;
	}

	/**
	 * A null or empty ext is ignored, so this setter can never clear a value that is already set.
	 */
	public void setExt(String ext) {
		if (!TextUtils.isEmpty(ext)) {
			this.mExt = ext;
		}
	}

	/**
	 * Builds a "|"-separated list of "key:value" pairs: appendExt("a","1") and then
	 * appendExt("b","2") gives "a:1|b:2".
	 */
	public void appendExt(String key, String value) {
		appendExt(key + ":" + value);
	}

	public void appendExt(String extAppend) {
		if (!TextUtils.isEmpty(extAppend)) {
			if (TextUtils.isEmpty(mExt)) {
				mExt = extAppend;
			} else {
				mExt += "|" + extAppend;
			}
		}
	}

	public String getExt() {
		return mExt;
	}

	public void setExtParam(String extParam) {
		this.mExtParam = extParam;
	}

	public String getExtParam() {
		return mExtParam;
	}

	public UICode4Serv getUICode4Serv() {
		return mUICode4Serv;
	}

	public void setUICode4Serv(UICode4Serv mUICode4Serv) {
		this.mUICode4Serv = mUICode4Serv;
	}

	/**
	 * 用param里UICode4Serv补充缺失的ui code
	 */
	public void supplementUICode4Serv(UICode4Serv uiCode) {
		// With no code yet, the argument's reference is stored as is. Otherwise the existing
		// object is asked to fill its gaps from the argument.
		if (mUICode4Serv == null) {
			mUICode4Serv = uiCode;
		} else {
			mUICode4Serv.supplement(uiCode);
		}
	}

	public FeatureCode4Serv getFeatureCode4Serv() {
		return mFeatureCode4Serv;
	}

	public void setFeatureCode4Serv(FeatureCode4Serv mFeatureCode4Serv) {
		this.mFeatureCode4Serv = mFeatureCode4Serv;
	}

	public String getmFid() {
		if (mUICode4Serv == null) {
			return null;
		}
		return this.mUICode4Serv.getmFid();
	}

	/**
	 * Each flat setter creates the nested UICode4Serv on demand. The matching getters return null
	 * instead of creating one.
	 */
	public void setmFid(String mFid) {
		if (mUICode4Serv == null) {
			mUICode4Serv = new UICode4Serv();
		}
		mUICode4Serv.setmFid(mFid);
	}

	public String getmLuiCode() {
		if (mUICode4Serv == null) {
			return null;
		}
		return mUICode4Serv.getmLuiCode();
	}

	public void setmLuiCode(String mLuiCode) {
		if (mUICode4Serv == null) {
			mUICode4Serv = new UICode4Serv();
		}
		mUICode4Serv.setmLuiCode(mLuiCode);
	}

	public String getmLcardid() {
		if (mUICode4Serv == null) {
			return null;
		}
		return mUICode4Serv.getmLcardid();
	}

	public void setmLcardid(String mLcardid) {
		if (mUICode4Serv == null) {
			mUICode4Serv = new UICode4Serv();
		}
		mUICode4Serv.setmLcardid(mLcardid);
	}

	public String getmLfid() {
		if (mUICode4Serv == null) {
			return null;
		}
		return mUICode4Serv.getmLfid();
	}

	public void setmLfid(String mLfid) {
		if (mUICode4Serv == null) {
			mUICode4Serv = new UICode4Serv();
		}
		mUICode4Serv.setmLfid(mLfid);
	}

	public String getmCuiCode() {
		if (mUICode4Serv == null) {
			return null;
		}
		return mUICode4Serv.getmCuiCode();
	}

	public void setmCuiCode(String mCuiCode) {
		if (mUICode4Serv == null) {
			mUICode4Serv = new UICode4Serv();
		}
		mUICode4Serv.setmCuiCode(mCuiCode);
	}

	public String getmCcardId() {
		if (mUICode4Serv == null) {
			return null;
		}
		return mUICode4Serv.getmCcardId();
	}

	public void setmCcardId(String mCcardId) {
		if (mUICode4Serv == null) {
			mUICode4Serv = new UICode4Serv();
		}
		mUICode4Serv.setmCcardId(mCcardId);
	}

	public String getFeatureCode() {
		if (mFeatureCode4Serv == null) {
			return null;
		}
		return mFeatureCode4Serv.getFeatureCode();
	}

	public void setFeatureCode(String mFeatureCode) {
		if (mFeatureCode4Serv == null) {
			mFeatureCode4Serv = new FeatureCode4Serv();
		}
		mFeatureCode4Serv.setFeatureCode(mFeatureCode);
	}

	public void setmBadgeCount(int mBadgeCount) {
		this.mBadgeCount = mBadgeCount;
	}

	/**
	 * 把统计信息写入output并返回output
	 */
	public Bundle putStatisticInfo2Param(

	Bundle output) {
		// A null output is returned as null. Only non-empty strings and a non-zero badge are
		// written, so any value already in the bundle under that key stays when this object's
		// field is empty.
		if (output != null) {
			if (!TextUtils.isEmpty(mExtParam)) {
				output.putString("extparam", mExtParam);
			}
			if (!TextUtils.isEmpty(mExt)) {
				output.putString("ext", mExt);
			}
			if (mUICode4Serv != null) {
				mUICode4Serv.putUIcode2Param(output);
			}
			if (mFeatureCode4Serv != null) {
				mFeatureCode4Serv.putFeatureCode2Param(output);
			}
			if (mBadgeCount != 0) {
				output.putInt("badge", mBadgeCount);
			}
		}
		return output;
	}

	/**
	 * 从StatisticInfo4Serv 提取用户行为日志
	 */
	public void logToBundle(Bundle bundle) {

		if (bundle != null) {
			if (!TextUtils.isEmpty(mExt)) {
				String extStr = null;
				// Existing bundle ext comes first: a bundle with "x:1" and mExt "y:2" ends up with
				// "x:1|y:2".
				String tmp = bundle.getString("ext");
				if (TextUtils.isEmpty(tmp)) {
					extStr = mExt;
				} else {
					extStr = tmp + "|" + mExt;
				}
				bundle.putString("ext", extStr);
			}

			if (mUICode4Serv != null) {
				mUICode4Serv.logToBundle(bundle);
			}

			if (mFeatureCode4Serv != null) {
				mFeatureCode4Serv.logToBundle(bundle);
			}
		}

	}

	/**
	 * Equality covers ext param, ext, feature code and UI code. Badge count and the transfer flag
	 * play no part.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		StatisticInfo4Serv other = (StatisticInfo4Serv) obj;
		if (mExtParam == null) {
			if (other.mExtParam != null)
				return false;
		} else if (!mExtParam.equals(other.mExtParam))
			return false;
		if (mExt == null) {
			if (other.mExt != null)
				return false;
		} else if (!mExt.equals(other.mExt))
			return false;
		if (mFeatureCode4Serv == null) {
			if (other.mFeatureCode4Serv != null)
				return false;
		} else if (!mFeatureCode4Serv.equals(other.mFeatureCode4Serv))
			return false;
		if (mUICode4Serv == null) {
			if (other.mUICode4Serv != null)
				return false;
		} else if (!mUICode4Serv.equals(other.mUICode4Serv))
			return false;
		return true;
	}

}
