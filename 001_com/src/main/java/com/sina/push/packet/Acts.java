/*
 * Holds a function name and an ordered list of string arguments as an Android Parcelable so they
 * can cross process boundaries. writeToParcel writes the name and then the list, and ActsCreator
 * reads them back in that same order, so both sides must change together.
 */
package com.sina.push.packet;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.push.util.PushUtils;

import java.util.ArrayList;
import java.util.List;

public class Acts implements Parcelable {
    private String funName;
    /**
     * Starts empty and is never reassigned, so getArgs returns the live list that addArg, addArgs
     * and the creator append to.
     */
    private List<String> args = new ArrayList<String>();

    public static final Parcelable.Creator<Acts> CREATOR = new ActsCreator();

    public void addArg(String act) {
        this.args.add(act);
    }

    public void addArgs(List<String> args) {
        this.args.addAll(args);
    }

    public List<String> getArgs() {
        return args;
    }

    public String getFunName() {
        return funName;
    }

    public void setFunName(String funName) {
        this.funName = funName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(funName);
        dest.writeList(args);
    }

    public String toString() {
        return "ACTS:[funName=" + funName + ",args=" + PushUtils.listToString(args) + "]";
    }

}
