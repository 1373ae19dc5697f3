/*
 * Image view that shows an icon for an OptionItem: a null item clears the image, and the type
 * "delete", matched case-insensitively, shows the grey close drawable.
 */
package com.sina.weibochaohua.foundation.items.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.foundation.items.models.OptionItem;

public class OptionView extends AppCompatImageView {
    public OptionView(Context context) {
        super(context);
        init();
    }

    public OptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    /**
     * Types other than "delete" leave whatever image was already shown.
     */
    public void setItem(OptionItem item) {
        if (item == null) {
            setImageDrawable(null);
        } else {
            if ("delete".equalsIgnoreCase(item.type)) {
                setImageDrawable(getResources().getDrawable(R.drawable.release_icon_picture_close_grey));
            }
        }
    }
}
