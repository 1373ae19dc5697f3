/*
 * Bottom tool bar of the composer: picture, mention, topic, super-topic and emotion buttons plus a
 * sync checkbox, each reporting taps to ToolClickListener as a ToolType. The emotion button
 * switches between the soft keyboard and an emotion panel, which is inflated from a ViewStub on
 * first use. The panel sits in an area kept at the keyboard's height, and that height is saved in
 * shared preferences. The host reports keyboard changes through showEmotionPanel and
 * hideEmotionPanel, whose flags the emotion tap reads. setContentLength shows a halved count that
 * turns negative past 280 for non-zero types.
 */
package com.sina.weibochaohua.composer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.composer.R;
import com.sina.weibochaohua.composer.util.KeyboardUtils;
import com.sina.weibochaohua.composer.util.SharedPrefsHelper;
import com.sina.weibochaohua.composer.emotion.EmotionMixturePanel;

public class ComposerToolsView extends LinearLayout {

    /**
     * Values passed to ToolClickListener: one per button, plus SYNC for the checkbox row.
     */
    public enum ToolType {
        EMOTION, PIC, AT, TOPIC, SUPERTOPIC, SYNC;
    }

    private ImageButton emotionButton;
    private ImageView picButton, atButton, topicButton, syncIcon, superTopicButton;
    private TextView syncText;
    private LinearLayout syncLayout;

    private TextView contentLengthText;

    private EmotionMixturePanel emotionPanel;
    private ViewStub emotionStub;
    private View controlLayout;
    private View emotionContent;
    private ToolClickListener itemClickListener;
    private View focusView;
    private EmotionMixturePanel.OnEmotionClickedListener emotionListener;
    /**
     * Sync checkbox state, starting checked. Taps and setCheckBoxSelect change it, and
     * getCheckStatus reads it.
     */
    private boolean checkBoxSelected = true;
    /**
     * True while the emotion panel is meant to be on screen. A second emotion tap with the
     * keyboard closed uses it to switch back to the keyboard.
     */
    private boolean emotionShown = false;
    /**
     * Set by showEmotionPanel and cleared by hideEmotionPanel. The emotion tap branches on it.
     */
    private boolean keyboardOpen = false;
    /**
     * Marks a switch from keyboard to emotions in progress, so the next hideEmotionPanel keeps the
     * reserved area instead of collapsing it.
     */
    private boolean emotionPending = false;
    /**
     * Height of the emotion area in pixels. It is loaded from preferences and updated whenever
     * showEmotionPanel reports a different value.
     */
    private int keyboardHeight;
    /**
     * setContentLength compares this with 0; only a non-zero type shows the over-limit count.
     */
    private int currentType;
    private final String keyboardHeightKey = "keyboard_height";
    public ComposerToolsView(Context context) {
        this(context, null);
    }

    public ComposerToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        loadKeyboardHeight();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.composer_tool_view, this, true);
        emotionButton = (ImageButton)findViewById(R.id.composer_emotion_btn);
        picButton = (ImageView)findViewById(R.id.composer_pic_btn);
        picButton.setImageResource(R.drawable.composer_ic_pic);
        atButton = (ImageView)findViewById(R.id.composer_at_btn);
        syncLayout = (LinearLayout)findViewById(R.id.composer_tool_check);
        syncIcon = (ImageView)findViewById(R.id.composer_sync_image);
        syncText = (TextView)findViewById(R.id.composer_sync_text);
        topicButton = (ImageView)findViewById(R.id.composer_topic_btn);
        superTopicButton = (ImageView)findViewById(R.id.composer_supertopic_btn);
        controlLayout = findViewById(R.id.composer_control_layout);
        emotionContent = findViewById(R.id.emotion_content);
        contentLengthText = (TextView)findViewById(R.id.composer_content_length);

        emotionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onToolClicked(ToolType.EMOTION);
                // The panel is inflated from its ViewStub only on the first emotion tap; later
                // calls reuse it.
                inflateEmotionPanel();
                // Keyboard open: hide it and show the panel, leaving emotionPending set so that
                // hideEmotionPanel keeps the area sized to the keyboard for the panel to fill.
                if( keyboardOpen ){
                    emotionPending = true;
                    emotionShown = true;
                    KeyboardUtils.hideKeyboard(focusView);
                    emotionPanel.setVisibility(VISIBLE);
                } else {
                    // Keyboard closed and no panel: open the area at the saved keyboard height.
                    // Keyboard closed with the panel shown: bring the keyboard back instead, so
                    // the button acts as a toggle.
                    if(!emotionShown) {
                        emotionShown = true;
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emotionContent.getLayoutParams();
                        params.height = keyboardHeight;
                        emotionContent.setLayoutParams(params);
                        emotionPanel.setVisibility(VISIBLE);
                        emotionContent.setVisibility(View.VISIBLE);
                    } else {
                        KeyboardUtils.showKeyboard(focusView);
                    }
                }
            }
        });

        picButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onToolClicked(ToolType.PIC);
                }
            }
        });

        atButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onToolClicked(ToolType.AT);
                }
            }
        });

        topicButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onToolClicked(ToolType.TOPIC);
                }
            }
        });
        superTopicButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onToolClicked(ToolType.SUPERTOPIC);
                }
            }
        });
        syncLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped first and SYNC is reported afterwards, so the listener can
                // read the new value through getCheckStatus.
                checkBoxSelected = !checkBoxSelected;
                syncIcon.setBackgroundResource(checkBoxSelected ?
                        R.drawable.composer_forward_check_selected : R.drawable.composer_forward_check_default);
                syncIcon.setImageResource(checkBoxSelected ? R.drawable.choose_circle_checked : 0);
                if(itemClickListener != null){
                    itemClickListener.onToolClicked(ToolType.SYNC);
                }
            }
        });
    }

    public void setCheckBoxVisible(boolean visible) {
        syncLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCheckBoxSelect(boolean selected) {
        checkBoxSelected = selected;
        syncIcon.setBackgroundResource(checkBoxSelected ?
                R.drawable.composer_forward_check_selected : R.drawable.composer_forward_check_default);
        syncIcon.setImageResource(checkBoxSelected ? R.drawable.choose_circle_checked : 0);
    }
    public void setCurrentType(int type){
        currentType = type;
    }

    public void setCheckBoxText(String text) {
        syncText.setText(text);
    }

    private void loadKeyboardHeight() {
        // The default is 250 dp converted to pixels, used until a real keyboard height has been
        // stored.
        keyboardHeight = SharedPrefsHelper.getInt(getContext(), keyboardHeightKey, DensityUtils.dipToPx(250.0F));
    }

    public void setItemClickListener(ToolClickListener click) {
        itemClickListener = click;
    }

    //控制照片按钮是否可以点击
    public void setPicBtnEnable(boolean enable) {
        // Turning off clickable stops the listener from firing, and the disabled icon shows that
        // state.
        picButton.setClickable(enable);
        picButton.setImageResource(enable ? R.drawable.composer_ic_pic : R.drawable.composer_ic_pic_disable);
    }

    private void inflateEmotionPanel() {
        if (emotionPanel == null) {
            emotionStub = (ViewStub) findViewById(R.id.composer_emotion_stub);
            emotionStub.inflate();
            // Hidden right after inflation; the emotion tap makes it visible once the area is
            // sized.
            emotionPanel = (EmotionMixturePanel) findViewById(R.id.composer_emotion_page);
            emotionPanel.setVisibility(View.GONE);
            // Forwards each emotion to the listener from setEmotionClickListener. With no listener
            // set, clicks are dropped.
            emotionPanel.setOnEmotionClickedListener(new EmotionMixturePanel.OnEmotionClickedListener() {
                @Override
                public void onEmotionClicked(int drawableId, String emotionDialog, byte unicode) {
                    if(emotionListener != null) {
                        emotionListener.onEmotionClicked(drawableId,emotionDialog,unicode);
                    }
                }
            });
        }
    }

    /**
     * Records that the keyboard is open and reserves an area of its height, so the panel later
     * opens at the same size. A changed height is saved under keyboard_height; for example, a
     * reported 830 px replaces the 250 dp default for later sessions.
     */
    public void showEmotionPanel(int keyboardHeight) {
        keyboardOpen = true;
        if(keyboardHeight != this.keyboardHeight){
            this.keyboardHeight = keyboardHeight;
            SharedPrefsHelper.putInt(getContext(), keyboardHeightKey, keyboardHeight);
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emotionContent.getLayoutParams();
        params.height = keyboardHeight;
        emotionContent.setLayoutParams(params);
        emotionContent.setVisibility(View.VISIBLE);
        emotionButton.setImageResource(R.drawable.composer_ic_emotion);
    }

    /**
     * With no switch pending, the area collapses and the emotion state resets. With a switch
     * pending, the area stays for the panel and the button shows the keyboard icon as the way
     * back. The pending flag is cleared either way.
     */
    public void hideEmotionPanel() {
        keyboardOpen = false;
        if(emotionPending == false) {
            emotionContent.setVisibility(View.GONE);
            emotionShown = false;
            emotionButton.setImageResource(R.drawable.composer_ic_emotion);
        } else {
            emotionButton.setImageResource(R.drawable.composer_ic_keyboard);
        }
        emotionPending = false;
    }

    public void setFocusView(View view) {
        focusView = view;
    }

    public boolean hideEmotionIfShown() {
        // Returns true when it collapsed a visible area and false when there was nothing to close;
        // in the true case it also hides the keyboard.
        if (emotionContent.getVisibility() == View.VISIBLE) {
            emotionContent.setVisibility(View.GONE);
            emotionButton.setImageResource(R.drawable.composer_ic_emotion);
            KeyboardUtils.hideKeyboard(focusView);
            return true;
        }
        return false;
    }

    public interface ToolClickListener {
        public void onToolClicked(ToolType toolType);
    }

    public void setEmotionClickListener(EmotionMixturePanel.OnEmotionClickedListener listener){
        emotionListener = listener;
    }

    public void setContentLength(int count){
        // The count is halved for display, so two units show as one. Above 280 with a non-zero
        // type, the remaining amount goes negative in the over-limit color: count 300 gives (280 -
        // 302) / 2 = -11, and count 281 gives -3 / 2 = -1, since integer division truncates toward
        // zero. Otherwise count 120 shows 60.
        if(count > 280 &&  currentType != 0){
            contentLengthText.setText((280 - (count + 2)) / 2 + "");
            contentLengthText.setTextColor(getResources().getColor(R.color.composer_edit_text_length_over));
        }else{
            contentLengthText.setText(count / 2 + "");
            contentLengthText.setTextColor(getResources().getColor(R.color.composer_edit_text_length));
        }
    }

    /**
     * 获取同步微博的勾选状态
     */
    public boolean getCheckStatus(){
        // Reports false only when the sync row is missing; otherwise it returns the stored state,
        // even when the row is hidden.
        return syncLayout != null ? checkBoxSelected : false;
    }

}
