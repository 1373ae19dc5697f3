/*
 * Checkbox row for also forwarding the post when commenting. Tapping the row flips a local flag,
 * redraws the check icon and copies the flag into the bound CommentWeiboAccessory, so
 * bindAccessory must run before the first tap.
 */
package com.sina.weibochaohua.composer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sina.weibochaohua.composer.R;
import com.sina.weibochaohua.composer.send.data.CommentWeiboAccessory;

public class ComposerCommentForwardView extends AccessoryView<CommentWeiboAccessory> {
    private ImageView checkIcon;
    private LinearLayout checkContainer;
    /**
     * Local toggle state. Each tap inverts it and writes the result to accessory.forwardBlog.
     */
    private boolean forwardChecked = false;
    private CommentWeiboAccessory accessory;

    public ComposerCommentForwardView(Context context) {
        this(context, null);
    }

    public ComposerCommentForwardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComposerCommentForwardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.composer_comment_forward_layout, this);
        checkIcon = (ImageView)findViewById(R.id.composer_comment_forward_image);

        checkContainer = (LinearLayout) findViewById(R.id.composer_comment_forward_layout);
        checkContainer.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
               forwardChecked = !forwardChecked;
               checkIcon.setBackgroundResource(forwardChecked ?
                       R.drawable.composer_forward_check_selected : R.drawable.composer_forward_check_default);
               // Resource 0 clears the image, so an unchecked row shows only its background
               // drawable.
               checkIcon.setImageResource(forwardChecked ? R.drawable.choose_circle_checked : 0);
               accessory.forwardBlog = forwardChecked;

           }
        });

    }

    @Override
    public int getViewType() {
        // This is the number the view reports to the PageController through refreshPage or
        // notifyPageController.
        return 2;
    }

    @Override
    public CommentWeiboAccessory getAccessory() {
        return accessory;
    }

    @Override
    public void bindAccessory(CommentWeiboAccessory t) {
        // Keeps the caller's object, so later taps change that same instance; the icon background
        // follows its forwardBlog value.
        accessory = t;
        checkIcon.setBackgroundResource(accessory.forwardBlog ? R.drawable.composer_forward_check_selected : R.drawable.composer_forward_check_default);
    }
}
