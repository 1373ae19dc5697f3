/*
 * Carries an image either as raw bytes or as a file path, and checks the size limits in isValid
 * before the object is used.
 */
package com.sina.weibochaohua.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class ImageObject extends BaseMediaObject
{
    public static final Parcelable.Creator<ImageObject> CREATOR = new Parcelable.Creator<ImageObject>() {
        @Override
        public ImageObject createFromParcel(Parcel source) {
            return new ImageObject(source);            
        }

        @Override
        public ImageObject[] newArray(int size) {
            return new ImageObject[size];
        }
    };

    public ImageObject() {
    }

    /**
     * Reads the byte array and then the path, the same two fields writeToParcel writes. Base-class
     * fields are not part of this parcel.
     */
    public ImageObject(Parcel in) {
        imageData = in.createByteArray();
        imagePath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(imageData);
        dest.writeString(imagePath);
    }

    /**
     * At least one of imageData or imagePath must be set. Bytes may be at most 2 * 1024 * 1024 =
     * 2,097,152, and the path string at most 512 characters.
     */
    @Override
    public boolean isValid() {
        if ((imageData == null && imagePath == null) 
         || (imageData != null && imageData.length > 2 * 1024 * 1024) 
         || (imagePath != null && imagePath.length() > 512)) {
            return false;
        }
        // When a path is given, the file must exist, be non-empty and be no larger than 10 * 1024
        // * 1024 = 10,485,760 bytes. This holds even if imageData is also set.
        if (imagePath != null) {
            File file = new File(imagePath);
            try {
                if (!file.exists() || file.length() == 0) {
                    
                    return false;
                }
                if (file.length() > 10 * 1024 * 1024) {
                    
                    return false;
                }
            } catch (SecurityException e) {
               
                // A SecurityException while checking the file, for example from denied access,
                // makes the object invalid instead of propagating.
                return false;
            }
        }
        return true;
    }

    @Override
    protected BaseMediaObject applyExtra(String params) {
        return this;
    }

    public byte[] imageData;

    public String imagePath;
}
