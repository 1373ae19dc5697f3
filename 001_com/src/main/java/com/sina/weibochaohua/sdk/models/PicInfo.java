/*
 * Reads one picture JSON object into public fields: ids and flags, two families of size variants
 * held as PicInfoSize, a focus point and a list of PicTag. Getters for the pic_infos variants
 * return a shared PicInfoSize.NULL instead of null. The url, width, height and cut-type helpers
 * turn a missing variant into null, 0 or NONE. typeOf sorts a variant into GIF, LONG or NORMAL
 * from its type, url and size, and equals and hashCode key on pic_id, falling back to the local
 * file for pictures without one.
 */
package com.sina.weibochaohua.sdk.models;

import android.graphics.Rect;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A picture of a status or comment: its size variants from "pic_infos" (thumbnail, bmiddle,
 * large, middleplus, blur, original, largest), or from a card's "pic_info" (pic_big, pic_middle,
 * pic_small, read by Gson), with its id, focus point, tags and the local file of a picture that
 * is not sent yet.
 */
public class PicInfo implements Serializable {

    private static final long serialVersionUID = -2283911716420331227L;

    /** How a variant may be cut to fit its frame: cut_type 1 means it may be cropped. */
    public enum CutType {
        NONE, CUT;

        static CutType of(PicInfoSize size) {
            // A missing variant, or any cut_type other than 1, gives NONE.
            return size != null && size.cut_type == 1 ? CUT : NONE;
        }
    }

    /** Kind of picture, which decides how a decoded large picture is cached. */
    public enum PicType {
        NORMAL, GIF, LONG
    }

    /** Focus area of a picture, as fractions (0..1) of its width and height. */
    public static class FocusPoint implements Serializable {
        private static final long serialVersionUID = 2091535375524411436L;
        public float left;
        public float top;
        public float width;
        public float height;

        public FocusPoint() {
        }

        FocusPoint(JSONObject obj) {
            // Each missing key reads as 0, so a point without width or height fails isInvalid.
            left = (float) obj.optDouble("left", 0);
            top = (float) obj.optDouble("top", 0);
            width = (float) obj.optDouble("width", 0);
            height = (float) obj.optDouble("height", 0);
        }

        /** True when no usable area is set. */
        public boolean isInvalid() {
            // The 1.0001 limit lets float rounding pass: left 0.4 with width 0.6000001 still
            // counts as valid, while left 0.5 with width 0.6 reaches 1.1 and is invalid.
            return width <= 0 || height <= 0 || left < 0 || top < 0 || left + width > 1.0001f
                    || top + height > 1.0001f;
        }
    }

    /** Part of a bitmap to draw: origin, size and the focus area that decided it. */
    public static class CropRect {
        public int x;
        public int y;
        public int width;
        public int height;
        public Rect focusRect;
    }

    public String pic_id;
    public String object_id;
    public String type;
    public int pic_status;
    public int photo_tag;
    public String video;
    public int keep_size;
    public int playing_status;
    public int emotion_pic;

    public PicInfoSize thumbnail;
    public PicInfoSize bmiddle;
    public PicInfoSize large;
    public PicInfoSize middleplus;
    public PicInfoSize blur;
    public PicInfoSize original;
    public PicInfoSize largest;

    public PicInfoSize pic_big;
    public PicInfoSize pic_middle;
    public PicInfoSize pic_small;

    public FocusPoint focus_point;
    public List<PicTag> pic_tags;

    /** Picture on this device (a post not sent yet). */
    public String localPath;
    public int localWidth;
    public int localHeight;
    /**
     * -1 means no resource id has been set.
     */
    public int localResourceId = -1;

    public PicInfo() {
    }

    public PicInfo(JSONObject obj) {
        // With a null object every field keeps its default, so localResourceId stays -1 and all
        // variants stay null.
        if (obj == null) {
            return;
        }
        // The null fallback keeps absent string keys null; the isEmpty checks used later treat
        // null and "" alike.
        pic_id = obj.optString("pic_id", null);
        object_id = obj.optString("object_id", null);
        type = obj.optString("type", null);
        // optInt reads a missing key as 0, and the flag checks below treat only 1 as true.
        pic_status = obj.optInt("pic_status");
        photo_tag = obj.optInt("photo_tag");
        video = obj.optString("video", null);
        keep_size = obj.optInt("keep_size");
        playing_status = obj.optInt("playing_status");
        emotion_pic = obj.optInt("emotion_pic");
        // Both variant families are looked up in the same object, whichever of them it carries.
        thumbnail = PicInfoSize.from(obj, "thumbnail");
        bmiddle = PicInfoSize.from(obj, "bmiddle");
        large = PicInfoSize.from(obj, "large");
        middleplus = PicInfoSize.from(obj, "middleplus");
        blur = PicInfoSize.from(obj, "blur");
        original = PicInfoSize.from(obj, "original");
        largest = PicInfoSize.from(obj, "largest");
        pic_big = PicInfoSize.from(obj, "pic_big");
        pic_middle = PicInfoSize.from(obj, "pic_middle");
        pic_small = PicInfoSize.from(obj, "pic_small");
        JSONObject focus = obj.optJSONObject("focus_point");
        if (focus != null) {
            focus_point = new FocusPoint(focus);
        }
        JSONArray tags = obj.optJSONArray("pic_tags");
        // pic_tags stays null when the key is absent, and becomes a list, possibly empty, when the
        // array is present.
        if (tags != null) {
            pic_tags = new ArrayList<PicTag>();
            for (int i = 0; i < tags.length(); i++) {
                JSONObject tag = tags.optJSONObject(i);
                // Entries that are not objects are skipped, and a tag whose constructor throws is
                // dropped without losing the others.
                if (tag != null) {
                    try {
                        pic_tags.add(new PicTag(tag));
                    } catch (Exception e) {
                        // a broken tag is skipped
                    }
                }
            }
        }
    }

    /**
     * Used by the pic_infos getters, so callers of getThumbnail and the like need no null check.
     */
    private static PicInfoSize orNull(PicInfoSize size) {
        return size != null ? size : PicInfoSize.NULL;
    }

    /**
     * A missing variant gives a null url here and 0 for width and height in the two helpers below.
     */
    private static String urlOf(PicInfoSize size) {
        return size != null ? size.url : null;
    }

    private static int widthOf(PicInfoSize size) {
        return size != null ? size.width : 0;
    }

    private static int heightOf(PicInfoSize size) {
        return size != null ? size.height : 0;
    }

    /** Sets the url of a variant, creating the variant when it is missing. */
    private static PicInfoSize withUrl(PicInfoSize size, String url) {
        // A fresh variant replaces both null and the shared NULL object, so a setter never writes
        // into the instance every orNull getter hands out; an existing variant keeps its size and
        // only its url changes.
        PicInfoSize target = (size == null || size == PicInfoSize.NULL) ? new PicInfoSize() : size;
        target.url = url;
        return target;
    }

    public String getPicId() {
        return pic_id;
    }

    public void setPicId(String picId) {
        this.pic_id = picId;
    }

    public String getObjectId() {
        return object_id;
    }

    public String getVideo() {
        return video;
    }

    public int getPicStatus() {
        return pic_status;
    }

    public boolean isGif() {
        // Compared without case, so "GIF" also counts; a null type is not gif.
        return "gif".equalsIgnoreCase(type);
    }

    public PicInfoSize getThumbnail() {
        return orNull(thumbnail);
    }

    public PicInfoSize getBmiddle() {
        return orNull(bmiddle);
    }

    public PicInfoSize getLarge() {
        return orNull(large);
    }

    public PicInfoSize getMiddleplus() {
        return orNull(middleplus);
    }

    public PicInfoSize getBlur() {
        return orNull(blur);
    }

    public PicInfoSize getOriginal() {
        return orNull(original);
    }

    public PicInfoSize getLargest() {
        return orNull(largest);
    }

    public PicInfoSize getPic_big() {
        // Unlike the pic_infos getters, these three return the field as it is, which may be null.
        return pic_big;
    }

    public PicInfoSize getPic_middle() {
        return pic_middle;
    }

    public PicInfoSize getPic_small() {
        return pic_small;
    }

    public String getPicBigUrl() {
        return urlOf(pic_big);
    }

    public String getThumbnailUrl() {
        return urlOf(thumbnail);
    }

    public String getBmiddleUrl() {
        return urlOf(bmiddle);
    }

    public void setBmiddleUrl(String url) {
        bmiddle = withUrl(bmiddle, url);
    }

    public String getLargeUrl() {
        return urlOf(large);
    }

    public String getMiddlePlusUrl() {
        return urlOf(middleplus);
    }

    public String getBlurUrl() {
        return urlOf(blur);
    }

    public void setBlurUrl(String url) {
        blur = withUrl(blur, url);
    }

    public String getOriginalUrl() {
        return urlOf(original);
    }

    /** The biggest picture there is: largest, else original, else large. */
    public String getLargestUrl() {
        // isEmpty treats "" like a missing url: with largest url "" and original url "o.jpg" the
        // result is "o.jpg"; when all three are empty, the large url is returned as it is,
        // possibly null.
        String url = urlOf(largest);
        if (TextUtils.isEmpty(url)) {
            url = urlOf(original);
        }
        if (TextUtils.isEmpty(url)) {
            url = urlOf(large);
        }
        return url;
    }

    public int getThumbnailWidth() {
        return widthOf(thumbnail);
    }

    public int getThumbnailHeight() {
        return heightOf(thumbnail);
    }

    public int getBmiddleWidth() {
        return widthOf(bmiddle);
    }

    public int getBmiddleHeight() {
        return heightOf(bmiddle);
    }

    public int getLargeWidth() {
        return widthOf(large);
    }

    public int getLargeHeight() {
        return heightOf(large);
    }

    public int getMiddlePlusWidth() {
        return widthOf(middleplus);
    }

    public int getMiddlePlusHeight() {
        return heightOf(middleplus);
    }

    public int getOriginalWidth() {
        return widthOf(original);
    }

    public int getOriginalHeight() {
        return heightOf(original);
    }

    public CutType getThumbnailCutType() {
        return CutType.of(thumbnail);
    }

    public CutType getBmiddleCutType() {
        return CutType.of(bmiddle);
    }

    public CutType getLargeCutType() {
        return CutType.of(large);
    }

    public CutType getMiddlePlusCutType() {
        return CutType.of(middleplus);
    }

    public CutType getBlurCutType() {
        return CutType.of(blur);
    }

    public CutType getOriginalCutType() {
        return CutType.of(original);
    }

    /** Kind of the large picture: gif by type or url, long when at least three times as high as wide. */
    public PicType getLargeType() {
        return typeOf(large);
    }

    public PicType getMiddlePlusType() {
        return typeOf(middleplus);
    }

    public PicType getBmiddleType() {
        return typeOf(bmiddle);
    }

    public PicType getThumbnailType() {
        return typeOf(thumbnail);
    }

    private PicType typeOf(PicInfoSize size) {
        String url = urlOf(size);
        // Any one gif mark is enough: the picture type, the variant's own type, or a url ending in
        // ".gif" in any case; a gif is never reported as LONG.
        if (isGif() || (size != null && "gif".equalsIgnoreCase(size.getType()))
                || (url != null && url.toLowerCase().endsWith(".gif"))) {
            return PicType.GIF;
        }
        int w = widthOf(size);
        int h = heightOf(size);
        // w > 0 keeps a variant of unknown size NORMAL; 200 by 600 is LONG, 200 by 599 is NORMAL.
        if (w > 0 && h >= w * 3) {
            return PicType.LONG;
        }
        return PicType.NORMAL;
    }

    /** Never null: an empty (invalid) point when the server sent none. */
    public FocusPoint getFocusPoint() {
        // A new point is built on each call and not stored, so changes made to it are lost.
        return focus_point != null ? focus_point : new FocusPoint();
    }

    public boolean isKeepSize() {
        // Only the value 1 counts; 0 or any other number is false.
        return keep_size == 1;
    }

    public void setKeepSize(int keepSize) {
        this.keep_size = keepSize;
    }

    public boolean isPlaying_status() {
        return playing_status == 1;
    }

    public boolean isEmotionPic() {
        return emotion_pic == 1;
    }

    public boolean hasPhotoTag() {
        // Either a positive photo_tag or at least one parsed tag is enough.
        return photo_tag > 0 || (pic_tags != null && !pic_tags.isEmpty());
    }

    /** True when a tag points to an app (an ad message). */
    public boolean hasAdMessage() {
        if (pic_tags != null) {
            for (PicTag tag : pic_tags) {
                // Calling equals on the constant keeps a tag with a null type from throwing.
                if (tag != null && PicTag.TAG_APP_AD.equals(tag.getTagType())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasProductTag() {
        if (pic_tags != null) {
            for (PicTag tag : pic_tags) {
                if (tag != null && PicTag.isProductValid(tag)) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<PicTag> getPicTags() {
        return pic_tags;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getLocalWidth() {
        return localWidth;
    }

    public int getLocalHeight() {
        return localHeight;
    }

    public void setLocalSize(int width, int height) {
        this.localWidth = width;
        this.localHeight = height;
    }

    public int getLocalResourceId() {
        return localResourceId;
    }

    public void setLocalResourceId(int localResourceId) {
        this.localResourceId = localResourceId;
    }

    /** Two pictures are the same when they have the same id (or the same local file). */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PicInfo)) {
            return false;
        }
        PicInfo other = (PicInfo) o;
        // Once either side has an id, ids alone decide, so a picture with an id never equals one
        // without; only when both lack ids are the local path and bmiddle url compared.
        if (!TextUtils.isEmpty(pic_id) || !TextUtils.isEmpty(other.pic_id)) {
            return TextUtils.equals(pic_id, other.pic_id);
        }
        return TextUtils.equals(localPath, other.localPath) && TextUtils.equals(getBmiddleUrl(), other.getBmiddleUrl());
    }

    @Override
    public int hashCode() {
        // Same split as equals: pictures equal by id share pic_id's hash, and those equal by the
        // fallback share localPath, so equal objects always hash alike.
        if (!TextUtils.isEmpty(pic_id)) {
            return pic_id.hashCode();
        }
        return localPath != null ? localPath.hashCode() : 0;
    }
}
