/*
 * Text box of the composer that turns its content into a SendWeiboAccessory and back. Typing a
 * lone '@' or '#' launches the contact or topic search for a result. The insert methods place the
 * picked contact, topic, super topic or emotion at the caret or over a selection, with
 * highlighting. Every edit re-highlights the changed range and calls refreshPage, so the
 * PageController hears of it with type 1. Length and validity are measured in GBK bytes, and
 * pageType decides both the 280-byte limit and how a bound accessory fills the box.
 */
package com.sina.weibochaohua.composer.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcfc.util.KeyboardUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.spannableparse.RichTextParser;
import com.sina.weibochaohua.composer.R;
import com.sina.weibochaohua.composer.send.data.SendWeiboAccessory;
import com.sina.weibochaohua.sdk.utils.StatusSpanUtils;

import java.io.UnsupportedEncodingException;

/**
 * 微博发布输入框
 */
public class EditBlogEditBox extends AccessoryView<SendWeiboAccessory> {
    private EditBlogView editView;
    /**
     * Chooses how bindAccessory fills the box: 1 and 3 show the text only for drafts, while 0 and
     * any other value always show it. isContentValid applies the 280-byte limit only when pageType
     * is not 0.
     */
    private int pageType = 0;
    /**
     * Carried from the bound accessory into every accessory that getAccessory builds.
     */
    private String superTopicId;


    public EditBlogEditBox(Context context) {
        this(context, null);
    }

    public EditBlogEditBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditBlogEditBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.composer_editbox_layout, this, true);
        editView = (EditBlogView) findViewById(R.id.composer_input_edit);
        textWatcher = new TextChangeWatcher();
        editView.addTextChangedListener(textWatcher);
        editView.setOnSelectionListener(new NoOpSelectionListener());
        com.sina.weibochaohua.composer.util.KeyboardUtils.showKeyboardDelayed(editView, 350L);
    }

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public SendWeiboAccessory getAccessory() {
        // Builds a new accessory on each call. Text and hint are copied only when the box has
        // text, while the super-topic id is always copied, so an empty box yields an accessory
        // holding just that id.
        SendWeiboAccessory accessroy = new SendWeiboAccessory();
        if(!TextUtils.isEmpty(editView.getText().toString())){
            accessroy.setSendContent(editView.getText().toString());
            accessroy.setHintContent(editView.getHint().toString());
        }
        accessroy.setSuperTopicId(superTopicId);
        return accessroy;
    }

    @Override
    public void bindAccessory(SendWeiboAccessory t) {
        // The hint is first taken from getHideContent and is replaced only on comment or reply
        // pages without a draft.
        this.superTopicId = t.getSuperTopicId();
        editView.setHint(t.getHideContent());
        String str = t.getSendContent();
        if(!TextUtils.isEmpty(str)){
            // Highlighting is applied to a copy before it is shown, so mentions and topics appear
            // styled from the start.
            Spannable spannable = new SpannableStringBuilder(str);
            //高亮显示
            StatusSpanUtils.applySpans(getContext().getApplicationContext(), spannable);
            if(pageType == 0){
                editView.setText(spannable);
            } else if(pageType == 1){
                // Comment page: a draft restores its text; otherwise the text is not shown and
                // only the comment hint is set.
                if( t.isDraft() && !TextUtils.isEmpty(str)) {
                    editView.setText(spannable);
                } else {
                    editView.setHint(getResources().getString(R.string.composer_commont));
                }
            } else if(pageType == 3){
                if(t.isDraft() && !TextUtils.isEmpty(str)){
                    editView.setText(spannable);
                }else{
                    // Reply page without a draft: the text becomes part of the hint, after the
                    // reply prompt and an '@'. For example, text abc gives the prompt followed by
                    // @abc.
                    editView.setHint(getResources().getString(R.string.composer_reply_commont) + "@" + spannable);
                }
            } else{
                editView.setText(spannable);
            }
            // Text starting with // leaves the caret where setText put it; any other text moves
            // the caret to the end.
            if(!str.startsWith("//")){
                restoreSelection();
            }
        }
    }
    public void setPageType(int pgType){
        pageType = pgType;
    }

    public void setText(CharSequence text) {
        editView.setText(text);
    }

    /**
     * 将光标移到末尾
     */
    private void restoreSelection() {
        if (editView == null || editView.getText() == null)
            return;
        String str = editView.getText().toString();
        if (!TextUtils.isEmpty(str))
            editView.setSelection(editView.getText().length());
    }

    public void insertEmotion(int drawableId, String emotionDialog, byte unicode) {
        int selStart = editView.getSelectionStart();
        int selEnd = editView.getSelectionEnd();
        // Delete icon: removes the selected range, or, when nothing is selected, lets
        // RichTextParser delete the emotion before the caret. Nothing happens at the start of the
        // text or in an empty box.
        if (drawableId == R.drawable.emotion_delete_icon) {
            Editable editable = editView.getText();
            if (editable.length() > 0 && selStart > 0) {
                if (selEnd != selStart) {
                    editable.delete(selStart, selEnd);
                } else {
                    RichTextParser.deleteEmotionBefore(editable, selEnd);
                }
            }
        } else if (drawableId == R.drawable.d_zuiyou) {
            // This icon inserts a fixed text instead of its emotionDialog.
            String str = "→_→";
            if (selEnd > selStart) {
                editView.getText().replace(selStart, selEnd, str);
            } else {
                editView.getText().insert(selStart, str);
            }
        }
        else {
            // Any other emotion goes in as its emotionDialog text, replacing a selection or
            // inserted at the caret.
            if (selEnd > selStart) {
                editView.getText().replace(selStart, selEnd, emotionDialog);
            } else {
                editView.getText().insert(selStart, emotionDialog);
            }
        }
    }

    public void insertContact(Intent data) {
        // Reads the chosen contact from the contact extra. An empty value changes nothing and does
        // not reopen the keyboard.
        String sendContent = data.getStringExtra("contact");
        if (!TextUtils.isEmpty(sendContent)) {
            Spannable spannable = new SpannableStringBuilder(sendContent);
            //高亮显示
            StatusSpanUtils.applySpans(getContext().getApplicationContext(), spannable);
            int start = editView.getSelectionStart();
            int end = editView.getSelectionEnd();
            if (start == -1 || end == -1 || start > end)// 如果没有设置光标，或出错时，就在末尾加上新话题
                editView.append(spannable);
            else {
                Editable editable = editView.getText();
                int qPosition = start;
                // If the character before the caret is '@', the contact is inserted without its
                // first character, so the mark already in the text is not repeated. For example, a
                // caret after "hi @" with contact "@abc" gives "hi @abc".
                if (qPosition > 0 && editable.charAt(qPosition - 1) == '@') {
                    Spannable spanat = new SpannableStringBuilder(sendContent.substring(1));
                    //高亮显示
                    StatusSpanUtils.applySpans(getContext().getApplicationContext(), spanat);
                    editable.insert(start, spanat);
                } else {
                    editable.insert(start, spannable);
                }
            }
            // Reopens the keyboard 300 ms later; the text watcher hid it when '@' was typed.
            editView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    com.sina.weibo.wcfc.util.KeyboardUtils.showKeyboard(getContext(), editView);
                }
            }, 300);
        }
    }

    public void insertTopic(String topic, boolean isSoftKeyboard) {
        if (!TextUtils.isEmpty(topic)) {
            Spannable spannable = new SpannableStringBuilder(topic);
            //高亮显示
            StatusSpanUtils.applySpans(getContext().getApplicationContext(), spannable);
            int selStart = editView.getSelectionStart();
            int selEnd = editView.getSelectionEnd();
            // A selection is replaced by the full topic. At a caret, the first character is
            // dropped when isSoftKeyboard is true, since the watcher opens the topic search after
            // a '#' is typed into the box; for example, "#abc#" inserts "abc#". With
            // isSoftKeyboard false, the full topic goes in.
            if (selEnd > selStart) {
                editView.getText().replace(selStart, selEnd, spannable);
            } else {
                Spannable spannable2 = new SpannableStringBuilder(topic.substring(1));
                //高亮显示
                StatusSpanUtils.applySpans(getContext().getApplicationContext(), spannable2);
                if (!isSoftKeyboard) {
                    spannable2 = spannable;
                }
                editView.getText().insert(selStart, spannable2);
            }
        }
    }

    public void insertSuperTopic(String supertopic) {
            // The full text always goes in, replacing a selection or inserted at the caret.
            Spannable spannable = new SpannableStringBuilder(supertopic);
            //高亮显示
            StatusSpanUtils.applySpans(getContext().getApplicationContext(), spannable);
            int selStart = editView.getSelectionStart();
            int selEnd = editView.getSelectionEnd();
            if (selEnd > selStart) {
                editView.getText().replace(selStart, selEnd, spannable);
            } else {
                editView.getText().insert(selStart, spannable);
            }
    }
    /**
     * 判断内容是否符合要求
     */
    @Override
    public boolean isContentValid() {
        // Empty text is invalid on every page. On pages other than 0, the GBK byte length must not
        // exceed 280; GBK takes 2 bytes per Chinese character and 1 per ASCII character, so 140
        // Chinese characters (280 bytes) pass and 141 (282 bytes) fail. If GBK is unavailable, the
        // length check is skipped and the text counts as valid.
        boolean valid = true;
        if (TextUtils.isEmpty(editView.getText().toString())) {
            valid = false;
        } else {
            try {
                if (pageType != 0 && editView.getText().toString().getBytes("GBK").length > 280){
                    valid = false;
                }
            } catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
        }
        return valid;
    }

    @Override
    public boolean hasTextInput() {
        return true;
    }

    @Override
    public int getContentLength() {
        int length = 0;
        if (!TextUtils.isEmpty(editView.getText().toString())) {
            try {
                // Counts GBK bytes, not characters, so Chinese text counts double. This is the
                // same measure isContentValid limits to 280, and it returns 0 for empty text or a
                // missing charset.
                length = editView.getText().toString().getBytes("GBK").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return length;
    }

    private TextChangeWatcher textWatcher;

    private class TextChangeWatcher implements TextWatcher {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only insertions are checked, by looking at the last inserted character.
            if (count > 0) {
                CharSequence str = s.subSequence(start, start + count);
                char sub = str.charAt(count - 1);
                //@操作
                if (sub == '@' && count == 1) {
                    KeyboardUtils.hideKeyboard(getContext(), editView);
                    Context context = getContext();
                    if (context instanceof PageContext) {
                        PageContext pageContext = (PageContext) context;
                        RouterManager.getInstance()
                                .routeToPath("/contact/search")
                                .forResult(1002)
                                .navigate(pageContext);
                    }
                }
                //#操作
                else if (sub == '#' && count == 1 && before == 0) {
                    // before == 0 limits this to a plain insert, not a replacement. The bundle
                    // sets softkeyboard to true for the topic search, which is opened with request
                    // code 1004.
                    KeyboardUtils.hideKeyboard(getContext(), editView);
                    Context context = getContext();
                    if (context instanceof PageContext) {
                        PageContext pageContext = (PageContext) context;
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("softkeyboard", true);
                        RouterManager.getInstance()
                                .routeToPath("/composer/topic_search")
                                .withBundle(bundle)
                                .forResult(1004)
                                .navigate(pageContext);
                    }
                }
            }
            // Runs for every change, including deletions, and re-highlights only the changed
            // range. The editor's text is Spannable, so the cast holds.
            RichTextParser.parseAndHighlight(getContext(), (Spannable) s, false, start, count);
        }

        public void afterTextChanged(Editable s) {
            // Each edit notifies the PageController with type 1 once the text has changed.
            refreshPage();
        }

    }


    /**
     * Selection changes are ignored.
     */
    private class NoOpSelectionListener implements EditBlogView.OnSelectionListener {
        @Override
        public void onSelection(int start, int end) {

        }
    }
}
