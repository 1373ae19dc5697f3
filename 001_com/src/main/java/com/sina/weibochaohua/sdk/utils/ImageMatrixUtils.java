package com.sina.weibochaohua.sdk.utils;

import android.graphics.Matrix;

/**
 * Matrices that place a picture in a frame. A picture wider than the frame's ratio is fitted to
 * the frame width and centred vertically (the caller paints the bars); any other picture fills
 * the frame width and is centred, cropping top and bottom.
 */
public class ImageMatrixUtils {

    /**
     * A passed-in reuse matrix is reset and returned, so callers must not expect its old values to
     * remain.
     */
    public static Matrix buildMatrix(int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight, Matrix reuse) {
        Matrix matrix = reuse != null ? reuse : new Matrix();
        matrix.reset();
        // A zero or negative size on either side gives the identity matrix.
        if (bitmapWidth <= 0 || bitmapHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return matrix;
        }
        // the width always fits; a taller picture is cut evenly at top and bottom, a wider one
        // leaves even bars
        float scale = viewWidth / (float) bitmapWidth;
        matrix.setScale(scale, scale);
        // A bitmap of 200x100 in a 100x100 view scales by 0.5 and moves down 25, leaving two 25px
        // bars. A bitmap of 100x400 scales by 1 and moves up 150, cutting 150 from each end.
        matrix.postTranslate(0, (viewHeight - bitmapHeight * scale) / 2f);
        return matrix;
    }

    public static Matrix getScaleMatrix(int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight, Matrix reuse) {
        return buildMatrix(bitmapWidth, bitmapHeight, viewWidth, viewHeight, reuse);
    }
}
