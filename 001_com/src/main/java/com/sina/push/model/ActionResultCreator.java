/*
 * Rebuilds ActionResult objects and arrays from a Parcel for ActionResult.CREATOR.
 */
package com.sina.push.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ActionResultCreator 
                                implements
                                Parcelable.Creator{

    @Override
    public Object createFromParcel(Parcel parcel) {
    	return readActionResult(parcel);
    }
    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    } 
    
    /**
     * Reads the three strings and the int in exactly the order ActionResult.writeToParcel wrote
     * them; a string written as null reads back as null.
     */
    public ActionResult readActionResult(Parcel source){
    	ActionResult actionResult = new ActionResult();
    	
    	actionResult.setAction(source.readString());
    	actionResult.setExtra(source.readString());
    	actionResult.setResultCode(source.readInt());
    	actionResult.setReason(source.readString());
    	
    	return actionResult;
    }
       
    /**
     * Returns an array of null slots of the requested size, for Parcel to fill.
     */
    public ActionResult[] createArray(int size) {
      return new ActionResult[size];
    }    
}
