/*
 * Result of an action (action name, extra, numeric result code and reason) that can be passed as a
 * Parcel. ActionResultCreator rebuilds it by reading the fields back in the order writeToParcel
 * writes them.
 */
package com.sina.push.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 动作处理结果，可通过 Parcel 传递。
 */
public class ActionResult 
                           implements
	                              Parcelable {

	private String      action;
	private String      extra;
	private int         resultCode;
	private String      reason;

    public String getAction() {
      return action;
    }

    public void setAction(String action) {
      this.action = action;
    }
    
    public String getExtra() {
      return extra;
    }
  
    public void setExtra(String extra) {
      this.extra = extra;
    }

    public int getResultCode() {
      return resultCode;
    }
    
    public void setResultCode(int resultCode) {
      this.resultCode = resultCode;
    }
    
    public String getReason() {
      return reason;
    }
    
    public void setReason(String reason) {
      this.reason = reason;
    }


	/**
	 * Android finds this field by name when unparceling, so it must stay public, static and named
	 * CREATOR.
	 */
	public static final Creator<ActionResult> CREATOR = new ActionResultCreator();

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Field order must match ActionResultCreator.readActionResult: action, extra, resultCode,
	 * reason. Changing one side alone shifts every later value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	  dest.writeString(getAction());
	  dest.writeString(getExtra());
	  dest.writeInt(getResultCode());
	  dest.writeString(getReason());
	}    

    @Override
    public String toString() {
		return "ActionResult: [aciton=" + action + ", extra=" + extra + ", resultCode=" + resultCode + ", reason=" + reason + "]";
	}
}
