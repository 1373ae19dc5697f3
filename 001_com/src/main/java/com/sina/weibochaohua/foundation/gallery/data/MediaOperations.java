/*
 * Gson-mapped set of the four operation entries "forward", "comment", "like" and "share";
 * GalleryBuilder sends it as JSON in "trans_data".
 */
package com.sina.weibochaohua.foundation.gallery.data;

import com.google.gson.annotations.SerializedName;
import com.sina.weibochaohua.foundation.items.models.OperationItem;

public class MediaOperations
{

    @SerializedName(value = "forward")
    public OperationItem forwardItem;
    @SerializedName(value = "comment")
    public OperationItem commentItem;
    @SerializedName(value = "like")
    public OperationItem likeItem;
    @SerializedName(value = "share")
    public OperationItem shareItem;

    /**
     * transient, so it is left out of the JSON and keeps its default of -1.
     */
    public transient int selectedIndex = -1;

}
