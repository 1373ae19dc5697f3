/*
 * A TextureView that sizes itself from the video's dimensions, the screen size and the current
 * orientation. setVideoSize and setVideoMode only store values, and refreshLayout requests a new
 * layout so that onMeasure applies them. Until both video dimensions are positive, the normal
 * TextureView measurement is used. Mode 0 fills the screen width for a wide video or the screen
 * height for a tall one, keeping the aspect ratio. In portrait, mode 1 keeps the width-based size
 * and caps the height at the screen height.
 */
package com.sina.weibochaohua.video.autoplay;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.TextureView;

import com.sina.weibo.wcfc.util.ResourceHelper;

public class VideoPlayTextureView extends TextureView {

    private int videoWidth;

    private int videoHeight;

    private int screenWidth;

    private int screenHeight;

    /**
     * 0 or 1 selects a fitting rule in onMeasure. Any other value keeps the default size chosen
     * for the orientation.
     */
    private int videoMode = 0;

    /**
     * Holds a Configuration orientation constant. onMeasure overwrites it from the rotation unless
     * useAltOrientation is true, in which case the value from setScreenOrientation is kept.
     */
    private int screenOrientation = Configuration.ORIENTATION_PORTRAIT;

    private boolean useAltOrientation = false;

    private int altOrientation = -1;


    public VideoPlayTextureView(Context context) {
        super(context);
        init();

    }

    public VideoPlayTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public VideoPlayTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();

    }

    private void init() {

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!useAltOrientation) {
            // Maps an even rotation value to 1 and an odd one to 2, matching ORIENTATION_PORTRAIT
            // and ORIENTATION_LANDSCAPE. For example, rotation 3 gives 3 % 2 + 1 = 2, which is
            // landscape.
            screenOrientation = ResourceHelper.getRotation(getContext()) % 2 + 1;
        } else {
            altOrientation = ResourceHelper.getRotation(getContext()) % 2 + 1;

        }
        screenWidth = ResourceHelper.getScreenWidth(getContext());
        screenHeight = ResourceHelper.getScreenHeight(getContext());

        // Zero or negative dimensions mean the video size is not known yet; they would also cause
        // a division by zero below.
        if (videoWidth > 0 && videoHeight > 0)
        {

            int tempHeight = 0;
            int tempWidth = 0;
            // Starts from the full screen width with a proportional height. For example, a 1080 px
            // wide screen and a 1920x1080 video give 1080*1080/1920 = 607 px of height after
            // integer division.
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                tempWidth = screenWidth;
                tempHeight = videoHeight*tempWidth/videoWidth;
                if (videoWidth > videoHeight) {
                    switch (videoMode) {
                        case 0: {//宽度撑满，高度按比例
                            tempWidth = screenWidth;
                            tempHeight = videoHeight*tempWidth/videoWidth;
                        }
                        break;
                        case 1: {//高度不超过屏幕高度
                            if (tempHeight > screenHeight) {
                                tempHeight = screenHeight;
                            }
                        }
                        break;
                        default:
                            break;
                    }
                } else {

                    switch (videoMode) {
                        case 0: {//高度撑满，宽度按比例
                            // A tall or square video fills the height. For example, 720x1280 on a
                            // 1920 px high screen gives height 1920 and width 720*1920/1280 =
                            // 1080.
                            tempHeight = screenHeight;
                            tempWidth = videoWidth*tempHeight/videoHeight;
                        }
                        break;
                        case 1: {//高度不超过屏幕高度
                            if (tempHeight > screenHeight) {
                                tempHeight = screenHeight;
                            }
                        }
                        default:
                            break;
                    }
                }
            } else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape, the default uses screenWidth as the height and scales the width
                // from it. For mode 0, the cases below replace this default.
                tempHeight = screenWidth;
                tempWidth = videoWidth*tempHeight/videoHeight;
                if (videoWidth > videoHeight) {
                    switch (videoMode) {
                        case 0: {//宽度撑满，高度按比例
                            // For example, a 1920 px screen width and a 1280x720 video give 1920
                            // wide and 720*1920/1280 = 1080 high.
                            tempWidth = screenWidth;
                            tempHeight = videoHeight*tempWidth/videoWidth;
                        }
                        break;
                        case 1: {//宽度不超过屏幕高度
                            // In this branch, mode 1 limits the width, not the height, to the
                            // screen height.
                            if (tempWidth > screenHeight) {
                                tempWidth = screenHeight;
                            }
                        }
                        break;
                        default:
                            break;
                    }
                } else {

                    switch (videoMode) {
                        case 0: {//高度撑满，宽度按比例
                            tempHeight = screenHeight;
                            tempWidth = videoWidth*tempHeight/videoHeight;
                            break;
                        }
                        default:
                            break;
                    }
                }
            }

            // The computed sizes are wrapped with the incoming spec modes before being set as the
            // measured dimension.
            setMeasuredDimension(
                    MeasureSpec.makeMeasureSpec(tempWidth, MeasureSpec.getMode(widthMeasureSpec)),
                    MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.getMode(heightMeasureSpec)));
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * This only stores the size. Call refreshLayout afterwards so that onMeasure uses it.
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoHeight = videoHeight;
        this.videoWidth = videoWidth;
    }
    
    public void refreshLayout() {
        requestLayout();
    }
    
    public void setVideoMode(int videoMode) {
        this.videoMode = videoMode;
    }
    
    public void setScreenOrientation(int orientation) {
        this.screenOrientation = orientation;
    }

}
