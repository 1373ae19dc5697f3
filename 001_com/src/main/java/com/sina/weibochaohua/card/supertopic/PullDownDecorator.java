/*
 * Paints the area uncovered above a pulled-down list: a tiled bitmap fill from the top down to
 * deltaY, and in drawWithShadow also a shadow strip whose bottom edge sits at deltaY. The
 * constructor loads both bitmaps and builds the paint; setScreenWidth then sets the fill width and
 * the shadow's horizontal scale. Both draw methods paint nothing unless busy is true.
 */
package com.sina.weibochaohua.card.supertopic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import com.sina.weibochaohua.util.ResourceHelper;
import com.sina.weibochaohua.cardlist.R;

/**
 * Draws the pull-down background and its edge shadow.
 */
public class PullDownDecorator {
    private BitmapDrawable shadowDrawable;
    private BlurHelper shadow;
    private BitmapShader shader;
    private Paint paint;
    private RectF rect;
    private int screenWidth;
    private float scale;

    public PullDownDecorator(Context context) {
        loadDrawables(context);
        rect = new RectF();
        shadow = new BlurHelper(shadowDrawable);
        // FILTER_BITMAP_FLAG smooths the bitmap when it is scaled, and the shader set here
        // supplies the fill for drawRect.
        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        paint.setShader(shader);
    }

    private void loadDrawables(Context context) {
        // Uses ResourceHelper first and falls back to the app resources when it returns null.
        shadowDrawable = (BitmapDrawable) ResourceHelper.create(context).getDrawable(R.drawable.tableview_pulltorefresh_shadow);
        if (shadowDrawable == null) {
            shadowDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.tableview_pulltorefresh_shadow);
        }
        BitmapDrawable bg = null;
        // An OutOfMemoryError here is swallowed, and the bitmap is then decoded straight from the
        // resources instead.
        try {
            bg = (BitmapDrawable) ResourceHelper.create(context).getDrawable(R.drawable.tableview_pulltorefresh_background);
        } catch (OutOfMemoryError ex) {
            // ignore
        }
        Bitmap bitmap;
        if(bg == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.tableview_pulltorefresh_background);
        } else {
            bitmap = bg.getBitmap();
        }
        // REPEAT tiling on both axes lets a fixed-size bitmap fill a rectangle of any size.
        if (shader == null) {
            shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
        // Must run before drawing, since screenWidth starts at 0 and gives zero-width rects. E.g.
        // a 1080 px screen and a 540 px wide shadow give a scale of 2.0.
        scale = (float) screenWidth / shadow.getWidth();
    }

    public void drawWithShadow(Canvas canvas, int deltaY, boolean busy, boolean stable) {
        if (busy) {
            // draw background
            rect.left = 0;
            rect.top = 0;
            rect.right = screenWidth;
            rect.bottom = deltaY;
            canvas.drawRect(rect, paint);
            // draw edge
            RectF shadowRect = shadow.getBounds();
            shadowRect.left = 0;
            // The strip's top sits one shadow height above deltaY, e.g. deltaY 200 and a 20 px
            // shadow give 180 to 200.
            shadowRect.top = deltaY - shadow.getHeight();
            shadowRect.right = screenWidth;
            shadowRect.bottom = deltaY;

            shadow.draw(canvas, scale, 1f, 0, shadowRect.top);
        }
    }
    /**
     * The same fill as drawWithShadow, without the shadow strip.
     */
    public void drawBackground(Canvas canvas, int deltaY, boolean busy, boolean stable) {
        if (busy) {
            rect.left = 0;
            rect.top = 0;
            rect.right = screenWidth;
            rect.bottom = deltaY;
            canvas.drawRect(rect, paint);
        }
    }
}
