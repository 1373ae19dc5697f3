/*
 * Fills the grid page with emotion images bound through resourceManager, and shows a full-size
 * empty-state view when the page has no emotions.
 */
package com.sina.weibochaohua.composer.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sina.weibochaohua.composer.R;

public class EmotionMixturePageItemEmotion extends EmotionMixturePageItemBaseView {

    public EmotionMixturePageItemEmotion(Context context) {
        this(context, null);
    }

    public EmotionMixturePageItemEmotion(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionMixturePageItemEmotion(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void bindImage(ImageView image, int position, int page) {
        if (resourceManager != null) {
            resourceManager.bindEmotion(image, position, page);
        }

    }

    @Override
    protected void prepare() {

    }

    @Override
    protected void addEmptyView() {
        // Sized to fill the page; onLayout below stretches it, since the base grid layout places
        // nothing on a page with zero emotions.
        View empty = createEmptyView();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(empty, params);
    }

    public View createEmptyView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.emotion_page_empty_item, null);
        // Returns the view with id emotion_page_empty from the inflated tree, not necessarily the
        // root of that layout.
        LinearLayout relativeLayout = (LinearLayout) v.findViewById(R.id.emotion_page_empty);

        return relativeLayout;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!isEmpty()) {
            super.onLayout(changed, left, top, right, bottom);
        } else {
            int childNum = getChildCount();
            for (int i = 0; i < childNum; i++) {
                getChildAt(i).layout(0, 0, right - left, bottom
                        - top);
            }
        }
    }

    @Override
    protected boolean isEmpty() {
        // Needs resourceManager set, as instantiateItem does before refresh; a null manager throws
        // here.
        return resourceManager.getEmotionCountInPage(pageIndex) == 0 ? true : super.isEmpty();
    }

}
