/*
 * Holds a cell's anchor id and display style, with equality and hashing based only on the anchor
 * id.
 */
package com.sina.weibochaohua.foundation.models;

import com.google.gson.annotations.SerializedName;
import com.sina.weibochaohua.foundation.contract.Marker;

/**
 * 卡片组件的定位信息
 */
public class CellAnchor implements Marker {

    @SerializedName("anchor_id")
    public String anchorId;

	//展示样式
	@SerializedName("shimmerBg")
	public int shimmerStyle = 1;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		CellAnchor that = (CellAnchor) o;

		// shimmerStyle is ignored, so two anchors with the same id are equal whatever their style,
		// and two null ids also match.
		return anchorId != null ? anchorId.equals(that.anchorId) : that.anchorId == null;
	}

	@Override
	public int hashCode() {
		return anchorId != null ? anchorId.hashCode() : 0;
	}
}
