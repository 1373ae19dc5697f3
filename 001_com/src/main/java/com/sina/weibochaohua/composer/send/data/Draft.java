/*
 * Holds one composer draft: a generated id, an optional remote id, a sync state, a Bundle of
 * extras and a list of polymorphic Accessory objects. It travels between components as a
 * Parcelable. Because the accessories are of differing concrete classes, writeToParcel first
 * records each one's class name and then writes the accessories in that same order. The parcel
 * constructor uses those names to pick a class loader for each accessory it reads.
 */
package com.sina.weibochaohua.composer.send.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.UUID;

public class Draft implements Parcelable {
    public static final Parcelable.Creator<Draft> CREATOR = new Parcelable.Creator<Draft>() {
        @Override
        public Draft createFromParcel(Parcel source) {
            return new Draft(source);
        }

        @Override
        public Draft[] newArray(int size) {
            return new Draft[size];
        }
    };
    public String draftId;
    public String remoteId;
    public ArrayList<Accessory> accessories = new ArrayList<>();
    // class names of the accessories, written before them so they can be read back
    public ArrayList<String> accessoryTypes = new ArrayList<>();
    public int syncState = 0;
    public Bundle extras = new Bundle();

    public Draft() {
        // Each new draft gets a random UUID string, so two drafts made with this constructor never
        // share an id unless setDraftId overwrites one.
        this.draftId = UUID.randomUUID().toString();
    }


    /**
     * Reads fields in exactly the order writeToParcel wrote them: draftId, remoteId, syncState,
     * extras, the type list, then one accessory per type. If the type list is null or empty,
     * accessories keeps its empty field-initialised list.
     */
    protected Draft(Parcel in) {
        draftId = in.readString();
        remoteId = in.readString();
        syncState = in.readInt();
        extras = in.readBundle();
        accessoryTypes = in.createStringArrayList();
        if (accessoryTypes != null && accessoryTypes.size() > 0) {
            accessories = new ArrayList();
            for (String type : accessoryTypes) {
                try {
                    // Loading the named class and using its loader lets readParcelable find the
                    // concrete subclass's CREATOR. For example, types ["x.A", "x.B"] lead to two
                    // reads, A then B.
                    Accessory item = (Accessory) in.readParcelable(Class.forName(type).getClassLoader());

                    accessories.add(item);
                } catch (ClassNotFoundException e) {

                }
            }
        }
    }

    public void setAccessories(ArrayList<Accessory> accessories) {
        this.accessories = accessories;
    }

    public ArrayList<Accessory> getAccessories() {
        return accessories;
    }

    /**
     * Scans in list order and returns the first accessory whose getType matches, or null if none
     * does.
     */
    public Accessory findAccessory(int type) {
        for (Accessory accessory : accessories) {
            if (accessory.getType() == type) {
                return accessory;
            }
        }
        return null;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }

    public int getSyncState() {
        return this.syncState;
    }


    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public String getRemoteId() {
        return this.remoteId;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public String getDraftId() {
        return draftId;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /**
     * Replaces a null extras, such as one left by setExtras(null), with an empty Bundle, so
     * callers can always add keys to the result.
     */
    public Bundle getExtras() {
        if (extras == null) {
            extras = new Bundle();
        }
        return this.extras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(draftId);
        dest.writeString(remoteId);
        dest.writeInt(syncState);
        dest.writeBundle(extras);
        // The type list is rebuilt from the current accessories on every write, so it always
        // matches what follows in the parcel. The field is overwritten as a side effect.
        accessoryTypes = new ArrayList<>();
        if (accessories != null && accessories.size() > 0) {
            for (Accessory accessory : accessories) {
                accessoryTypes.add(accessory.getClass().getName());
            }
        }
        // The names go out before any accessory so the reader knows how many accessories follow
        // and which class loader each needs.
        dest.writeStringList(accessoryTypes);
        if (accessories != null && accessories.size() > 0) {
            for (Accessory accessory : accessories) {
                dest.writeParcelable(accessory, flags);
            }
        }
    }
}
