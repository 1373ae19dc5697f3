/*
 * Parcelable envelope for one send job: a random uuid, a source id, a user id, a sync int, an
 * extras Bundle and an ordered list of accessories of mixed subclasses. To rebuild those
 * subclasses, writeToParcel first writes each accessory's class name and then the accessories
 * themselves. The Parcel constructor reads the names back and uses each one to choose the class
 * loader for the matching readParcelable call. getAccessoryByType lets callers fetch an accessory
 * by the type its subclass set, such as 0 for PicAccessory or 5 for VideoAccessory.
 */
package com.sina.weibochaohua.composer.send.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.UUID;

public class SendPayload implements Parcelable {


    public int sync = 0;

    public Bundle extras = new Bundle();

    //附件的类名，用于从Parcel中还原附件
    public  ArrayList<String> accessoryClassNames  = new ArrayList<>();


    public  ArrayList<Accessory> accessories  = new ArrayList<>();

    public String uuid;
    public String sourceId;
    public String userId;

    public SendPayload() {
        // Each new payload gets a fresh random id; the Parcel constructor restores the written one
        // instead.
        uuid = UUID.randomUUID().toString();
    }

    public void setAccessories(ArrayList<Accessory> accessories) {
        this.accessories = accessories;
    }

    public ArrayList<Accessory> getAccessories() {
        return accessories;
    }

    /**
     * Returns the first accessory whose getType() matches, or null when none does; if two share a
     * type, the later one is never returned.
     */
    public Accessory getAccessoryByType(int type){
        for(Accessory accessory:accessories){
            if(accessory.getType() == type){
                return accessory;
            }
        }
        return null;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public int getSync() {
        return sync;
    }

    public void setSourceId(String from) {
        this.sourceId = from;
    }

    public String getSourceId() {
        return sourceId;
    }


    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setExtras(Bundle bundle) {
        this.extras = bundle;
    }

    public Bundle getExtras() {
        // Recreates the Bundle after setExtras(null), so this getter does not hand callers a null
        // Bundle.
        if(extras == null) extras = new Bundle();
        return extras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.uuid);
        dest.writeString(this.sourceId);
        dest.writeInt(this.sync);
        dest.writeBundle(this.extras);
        // Class names are rebuilt from the accessories on every write, so the two lists stay in
        // the same order. No accessories write no names.
        accessoryClassNames = new ArrayList<>();
        if(accessories != null &&  accessories.size() >0 ) {
            for (Accessory accessory:accessories){
                accessoryClassNames.add(accessory.getClass().getName());
            }
        }
        dest.writeStringList(this.accessoryClassNames);
        if(accessories != null &&  accessories.size() >0 ) {
            for (Accessory accessory:accessories){
                dest.writeParcelable(accessory,flags);
            }
        }
        // userId comes after the variable-length accessory block, and its position must match the
        // read at the end of the constructor.
        dest.writeString(this.userId);
    }

    protected SendPayload(final Parcel in) {
        this.uuid = in.readString();
        this.sourceId = in.readString();
        this.sync = in.readInt();
        this.extras = in.readBundle();
        // One name was written per accessory, so the number of names tells how many accessory
        // records follow. When the list is empty, accessories keeps the empty list from its field
        // initializer.
        this.accessoryClassNames = in.createStringArrayList();
        if(accessoryClassNames !=null && accessoryClassNames.size() > 0){
            accessories = new ArrayList<>();
            for(String className:accessoryClassNames){

                try {
                    final Accessory ac = in.readParcelable(Class.forName(className).getClassLoader());
                    accessories.add(ac);
                } catch (ClassNotFoundException e) {
                    // 找不到的附件类直接跳过
                }
            }
        }
        this.userId = in.readString();
    }

    public static final Parcelable.Creator<SendPayload> CREATOR = new Parcelable.Creator<SendPayload>() {
        @Override
        public SendPayload createFromParcel(final Parcel source) {
            return new SendPayload(source);
        }

        @Override
        public SendPayload[] newArray(final int size) {
            return new SendPayload[size];
        }
    };

}
