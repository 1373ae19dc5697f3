/*
 * Panel that shows the current brightness or volume level. It inflates its layout into itself and
 * then sets the title text and icon from the AdjustType. setRatingBar feeds the level into the bar
 * and, for volume only, swaps the bar for a mute label at zero. The XML constructor leaves the
 * type unset, so such an instance takes the brightness path in setRatingBar until setAdjustType is
 * called.
 */
package com.sina.weibochaohua.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibochaohua.video.R;

public class BrightnessVolumeAdjustDialogView extends LinearLayout {

    private TextView titleText;
    private ImageView iconView;
    private TextView muteText;
    private RelativeLayout adjustLayout;
    private VolumeAdjustView volumeView;

    public BrightnessVolumeAdjustDialogView(Context context, AdjustType adjustType) {
        super(context);
        this.adjustType = adjustType;
        LayoutInflater.from(context).inflate(R.layout.brightness_volume_adjust_dialog, this, true);
        initViews();
        setAdjustType(adjustType);
    }

    public BrightnessVolumeAdjustDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.brightness_volume_adjust_dialog, this, true);
        initViews();
    }

    /**
     * Must run after inflation, because the lookups find children of the layout that was just
     * added to this view.
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.adjust_text);
        iconView = (ImageView) findViewById(R.id.adjust_icon);
        muteText = (TextView) findViewById(R.id.mute_text);
        adjustLayout = (RelativeLayout) findViewById(R.id.adjustViewLayout);
        volumeView= (VolumeAdjustView) findViewById(R.id.volumeAdjustView);
    }


    private AdjustType adjustType;

    public enum AdjustType {
        brightness, volume
    }

    /**
     * adjustType must not be null, because a switch over a null enum throws NullPointerException.
     */
    public void setAdjustType(AdjustType adjustType) {
        this.adjustType = adjustType;
        switch (adjustType) {
            case brightness:
                titleText.setText(getResources().getString(R.string.brightness));
                iconView.setBackgroundResource(R.drawable.toast_icon_light);
                break;
            case volume:
                titleText.setText(getResources().getString(R.string.setting_remind_ring));
                iconView.setBackgroundResource(R.drawable.toast_icon_voice);
                break;
        }
    }

    public void setRatingBar(float rating) {
        // The cast drops the fraction, so 3.7 shows as 3 and 0.5 shows as 0.
        volumeView.setRating((int)rating);
        //if volume is mute show the mute
        if (AdjustType.volume.equals(adjustType)) {
            // The mute check uses the value before the cast. A rating of 0.5 sets the bar to 0 but
            // still shows the bar rather than the mute label.
            if (rating == 0) {
                iconView.setBackgroundResource(R.drawable.toast_icon_mute);
                muteText.setVisibility(View.VISIBLE);
                volumeView.setVisibility(View.GONE);
                adjustLayout.setVisibility(View.GONE);
            } else {
                iconView.setBackgroundResource(R.drawable.toast_icon_voice);
                muteText.setVisibility(View.GONE);
                volumeView.setVisibility(View.VISIBLE);
                adjustLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Brightness never mutes, so the bar is always shown and the icon set by setAdjustType
            // stays in place.
            muteText.setVisibility(View.GONE);
            volumeView.setVisibility(View.VISIBLE);
            adjustLayout.setVisibility(View.VISIBLE);
        }
    }

}
