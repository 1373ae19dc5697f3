/*
 * Base for visual styles applied to a CommonButtonView from its JSON. Subclasses implement apply
 * and may use the helpers for color lookup and icon loading.
 */
package com.sina.weibochaohua.foundation.widget.commonbutton.style2;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibochaohua.foundation.widget.commonbutton.CommonButtonView;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.CommonButtonJson;

public abstract class ButtonStyle {

    /**
     * 样式的设置
     *
     * @param item
     * @param json
     */
    public abstract void apply(CommonButtonView item, CommonButtonJson json);

    public int getColor(View view, int resId){
        // Returns 0 when no view is given, since resources are reached through the view.
        return view == null ? 0 : view.getResources().getColor(resId);
    }

    public void loadIcon(ImageView buttonView, String oriPicUrl){
        // A null view or a view without context does nothing and leaves the visibility unchanged.
        if (buttonView != null && buttonView.getContext()!= null) {
            // INVISIBLE rather than GONE keeps the icon's space in the layout, so an empty URL
            // does not shift neighbouring views.
            if (TextUtils.isEmpty(oriPicUrl)) {
                // 没有图片地址时隐藏
                buttonView.setVisibility(View.INVISIBLE);
            } else {
                buttonView.setVisibility(View.VISIBLE);
                ImageManager.builder(buttonView.getContext()).setUrl(oriPicUrl).display(buttonView);
            }
        }
    }
}
