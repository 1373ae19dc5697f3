/*
 * Blurs a drawable's bitmap with RenderScript, darkens it with a translucent black fill, and draws
 * the result through a scale-then-translate matrix. The constructor and updateDrawable both load
 * the bitmap and its intrinsic size, then call blurBitmap and applyOverlay in that order. Each
 * step replaces the bitmap field, so draw only sees the final darkened copy. One Paint and one
 * Matrix are reused across every draw call.
 */
package com.sina.weibochaohua.card.supertopic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.sina.weibo.wcfc.util.CommonUtils;

public class BlurHelper {
        private Bitmap bitmap;
        private RectF bounds;
        private int width;
        private int height;
        private Paint paint;
        private Matrix matrix;

        /**
         * The whole blur and overlay work runs here, so building a BlurHelper is as costly as an
         * update.
         */
        public BlurHelper(BitmapDrawable drawable) {
            bitmap = drawable.getBitmap();
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();
            init();
        }

        private void init() {
            paint = new Paint();
            paint.setAntiAlias(true);
            bounds = new RectF();
            matrix = new Matrix();
            blurBitmap();
            applyOverlay();
        }

        /**
         * Fills every pixel with translucent black on top of the blurred image. This runs after
         * blurBitmap, so the darkening itself is never blurred.
         */
        private void applyOverlay() {
            bitmap = Bitmap.createBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true));
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.parseColor("#4D000000"));
        }

        private void blurBitmap() {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            RenderScript rs = RenderScript.create(CommonUtils.getAppContext());
            final Allocation input = Allocation.createFromBitmap(rs, bitmap);
            final Allocation output = Allocation.createTyped(rs, input.getType());
            final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setInput(input);
            // Radius is in pixels; ScriptIntrinsicBlur accepts values up to 25.
            script.setRadius(10);
            script.forEach(output);
            // Writes the result back into the mutable copy, so the drawable's own bitmap is left
            // untouched. The constructor does not catch a failure here, unlike updateDrawable.
            output.copyTo(bitmap);
            rs.destroy();
        }

        public void updateDrawable(BitmapDrawable drawable) {
            bitmap = drawable.getBitmap();
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();
            // A RenderScript failure is swallowed here. The overlay still runs, so the drawable is
            // shown darkened but possibly unblurred.
            try {
                blurBitmap();
            } catch (Exception e) {
            }
            applyOverlay();
        }

        /**
         * Returns the drawable's intrinsic size, which can differ from the bitmap's pixel size.
         */
        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public RectF getBounds() {
            return bounds;
        }

        /**
         * Reset, then scale, then translate, so the offset is in canvas pixels and is not scaled.
         * With scale 2 and offset 10, source x=5 lands at 5*2+10=20.
         */
        public void draw(Canvas canvas, float scaleX, float scaleY, float transX, float transY) {
            matrix.reset();
            matrix.postScale(scaleX, scaleY);
            matrix.postTranslate(transX, transY);
            // A null or recycled bitmap draws nothing instead of throwing.
            if (isBitmapValid(bitmap)) {
                canvas.drawBitmap(bitmap, matrix, paint);
            }
        }

        private boolean isBitmapValid(Bitmap bmp) {
            return bmp != null && !bmp.isRecycled();
        }
    }
