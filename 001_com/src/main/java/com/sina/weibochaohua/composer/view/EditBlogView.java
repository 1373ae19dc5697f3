/*
 * An EditText for composing posts that treats text under a ClickableSpan as one unit.
 * onSelectionChanged moves a cursor out of a span's interior and grows a fresh range selection to
 * cover whole spans. A single input filter turns a one-character delete at a span's end into a
 * selection of that span. Text from the input method goes through a wrapped InputConnection that
 * moves selection ends out of ReplacementSpan interiors and deletes any selected range before
 * inserting. On a few devices picked out by isSupportedDevice, a key listener instead removes a
 * whole span on one backspace.
 */
package com.sina.weibochaohua.composer.view;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class EditBlogView extends EditText {

    /**
     * This gates only the listener loop at the end of onSelectionChanged; the selection adjustment
     * runs either way.
     */
    private boolean notifyEnabled = true;
    /** 选中变化监听器 */
    private List<OnSelectionListener> selectionListeners;
    /**
     * Holds the selection from the previous onSelectionChanged call. A collapsed previous
     * selection followed by a range marks a new selection. Both start at 0, so the first range
     * selection counts as new.
     */
    private int lastSelStart;
    private int lastSelEnd;
    private OnEnterListener enterListener;
    /**
     * Installed only where isSupportedDevice returns false. On a backspace key-down with no range
     * selected, it asks deleteSpanEndingAt to remove a span ending at the cursor. It consumes the
     * key only when that succeeded; otherwise the default deletion goes ahead.
     */
    private View.OnKeyListener deleteKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    int selStart = getSelectionStart();
                    int selEnd = getSelectionEnd();
                    if (selStart == selEnd) {
                        boolean handle = deleteSpanEndingAt(selStart);
                        if (handle) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    };
    /**
     * Intercepts single-character deletions, meaning an empty replacement for a one-character
     * range. If a ClickableSpan ends exactly at the deleted character, the filter returns that
     * character, so the deletion is cancelled. It also selects the span's interior, so the first
     * backspace marks the span instead of cutting off its last character.
     */
    private InputFilter spanFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            if (TextUtils.isEmpty(source) && dend - dstart == 1) {
                ClickableSpan[] spans = dest.getSpans(dstart, dend, ClickableSpan.class);
                if (spans != null && spans.length != 0) {
                    if (dest != null && dest instanceof Spannable) {
                        ClickableSpan target = null;
                        for (ClickableSpan span : spans) {
                            int spanEnd = dest.getSpanEnd(span);
                            if (spanEnd == dend) {
                                target = span;
                                break;
                            }
                        }
                        if (target == null) {
                            return null;
                        }
                        int sStart = dest.getSpanStart(target);
                        int sEnd = dest.getSpanEnd(target);
                        // The selection is pulled one character inside each edge, so the span
                        // lookups it triggers in expandSelectionToSpans fall inside this span.
                        // Example: span 5..10 gives 6..9, which onSelectionChanged expands back to
                        // 5..10. A span at 0..4 gives 0..3, because a start of 0 is not moved.
                        if (sStart > 0) {
                            sStart++;
                        }
                        // These clamps stop a short span from giving an inverted range. For a
                        // one-character span 5..6, start becomes 6 and end is held at 6, which is
                        // a collapsed cursor.
                        if (sStart > sEnd) {
                            sStart = sEnd;
                        }
                        if (sEnd - 1 < sStart) {
                            sEnd = sStart;
                        } else {
                            sEnd--;
                        }
                        Selection.setSelection((Spannable) dest, sStart, sEnd);
                        // Returning the replaced text unchanged keeps the character; returning
                        // null anywhere else accepts the edit as it is.
                        return dest.subSequence(dstart, dend);
                    }
                }
            }

            return null;
        }
    };


    public EditBlogView(Context context) {
        super(context);
        initView();
    }

    public EditBlogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EditBlogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * setFilters replaces the whole filter array, so spanFilter is the only filter unless more are
     * set later.
     */
    private void initView() {
        selectionListeners = new ArrayList<>();
        setFilters(new InputFilter[] {
                spanFilter
        });
        if (!isSupportedDevice()) {
            setOnKeyListener(deleteKeyListener);
        }
    }

    /**
     * Returns false for three specific manufacturer, model or brand combinations read from Build.
     * Only those devices get deleteKeyListener and the one-step span removal in
     * deleteSpanEndingAt.
     */
    private boolean isSupportedDevice() {
        if ("QiKU".equalsIgnoreCase(Build.MANUFACTURER)) {
            return false;
        }
        if ("oppo".equalsIgnoreCase(Build.MANUFACTURER)
                && "r7plus".equalsIgnoreCase(Build.MODEL)) {
            return false;
        }
        if ("yulong".equalsIgnoreCase(Build.MANUFACTURER) &&
                "coolpad".equalsIgnoreCase(Build.BRAND)) {
            return false;
        }
        return true;
    }

    /**
     * This adds rather than replaces. Each call registers one more listener, the same listener can
     * be added twice, and nothing here removes one.
     */
    public void setOnSelectionListener(OnSelectionListener listener) {
        selectionListeners.add(listener);
    }


    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        /* 当选中的文字变化时,调整选中的范围 */
        boolean isExtractMode = false;
        // A collapsed previous selection turning into a range is treated as a fresh selection and
        // grown to whole spans. Any other change only snaps its ends out of span interiors.
        if (lastSelStart == lastSelEnd && selStart != selEnd) { // 进入提取状态
            isExtractMode = true;
        }
        lastSelStart = selStart;
        lastSelEnd = selEnd;
        int[] newSelections;
        if (isExtractMode) {
            newSelections = expandSelectionToSpans(selStart, selEnd);
        } else {
            newSelections = adjustSelection(selStart, selEnd);
        }
        if (newSelections[0] != selStart || newSelections[1] != selEnd) {
            // Setting the selection re-enters onSelectionChanged. On that pass the previous
            // selection is already a range, so adjustSelection runs, and ends sitting on span
            // edges are not moved, which stops the recursion.
            Selection.setSelection(getText(), newSelections[0], newSelections[1]);
        }

        // Listeners get the positions this call was given, not the adjusted ones; the adjusted
        // selection reaches them through the re-entrant call.
        super.onSelectionChanged(selStart, selEnd);
        // If this runs from the superclass constructor before initView, selectionListeners is
        // still null. The check covers that case and also skips the loop when no listener is
        // registered.
        if (!notifyEnabled || selectionListeners == null || selectionListeners.isEmpty()) {
            return;
        }
        for (OnSelectionListener l : selectionListeners) {
            l.onSelection(selStart, selEnd);
        }
    }

    /**
     * 调整选中点,如果选中span内的话,就将其坐标调整到span的前或者后
     * 
     * @param start 选中的start
     * @param end 选中的end
     * @return 新的point [0]start,[1]end
     */
    private int[] adjustSelection(int start, int end) {
        int[] selections = new int[2];

        if (start == end) {
            // 一个光标位置
            int revised = snapToClickableSpan(start);
            selections[1] = selections[0] = revised;
        } else {
            // 一大段范围

            selections[0] = snapToClickableSpan(start);

            // Each end snaps on its own, so a range whose ends lie in different spans changes
            // independently at each side.
            selections[1] = snapToClickableSpan(end);
        }

        return selections;
    }

    /**
     * An index strictly inside the first ClickableSpan found there moves to the nearer span edge,
     * with ties going to the start. An index on an edge or outside any span comes back unchanged.
     * Example: span 5..10, index 7 gives 5 because 2 is not more than 3, and index 8 gives 10.
     */
    private int snapToClickableSpan(int index) {
        int result = index;
        final ClickableSpan span = getSpanAt(index, ClickableSpan.class);
        if (span != null) {
            final int spanStart = getText().getSpanStart(span);
            final int spanEnd = getText().getSpanEnd(span);
            if (index > spanStart && index < spanEnd) {
                if (index - spanStart > spanEnd - index) {
                    result = spanEnd;
                } else {
                    result = spanStart;
                }
            }
        }
        return result;
    }

    /**
     * 选中的位置如果在span内,就扩展选中范围到整个链接
     *
     * @param start 新的start
     * @param end 新的end
     * @return 新的point
     */
    private int[] expandSelectionToSpans(int start, int end) {
        // The start moves to its span's start and the end to its span's end, each looked up
        // separately. An end with no span at its position is kept.
        int[] selections = new int[] {
                start, end
        };

        ClickableSpan span = getSpanAt(start, ClickableSpan.class);
        if (span != null) {
            selections[0] = getText().getSpanStart(span);
        }

        span = getSpanAt(end, ClickableSpan.class);
        if (span != null) {
            selections[1] = getText().getSpanEnd(span);
        }

        return selections;
    }

    /**
     * Queries the empty range index..index and returns the first span or null, so a span that only
     * touches index at an edge can be returned.
     */
    private <T> T getSpanAt(int index, java.lang.Class<T> type) {
        T[] spans = getText().getSpans(index, index, type);
        if (spans.length > 0) {
            return spans[0];
        }
        return null;

    }

    public void setOnEnterListener(OnEnterListener listener) {
        enterListener = listener;
    }

    /**
     * Enter notifies the listener first and then always falls through to default handling, so the
     * listener cannot consume the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                if (enterListener != null) {
                    enterListener.onEnter();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Acts only where isSupportedDevice is false and returns false everywhere else. It finds a
     * ClickableSpan whose end equals position and removes the text from its start up to position
     * in one replace, returning true. With no such span it returns false and leaves the text
     * alone.
     */
    public boolean deleteSpanEndingAt(int position) {
        if (!isSupportedDevice()) {
            Editable content = getEditableText();
            if (content != null) {
                ClickableSpan[] spans = content.getSpans(position, position, ClickableSpan.class);
                if (spans != null) {
                    ClickableSpan target = null;
                    for (ClickableSpan span : spans) {
                        int spanEnd = content.getSpanEnd(span);
                        if (spanEnd == position) {
                            target = span;
                            break;
                        }
                    }
                    if (target == null) {
                        return false;
                    }
                    int spanStart = content.getSpanStart(target);
                    content.replace(spanStart, position, "");
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * A position inside a ReplacementSpan moves to that span's end. A position at the span's start
     * is returned unchanged, as are -1 and any position at or past the text length. Example: for
     * span 3..7, position 5 gives 7 and position 3 stays 3. Only the first span found is checked.
     */
    public int correctCursorPosition(int pos) {
        if (pos != -1) {
            Editable editable = getText();
            int length = editable.length();
            if (pos < length) {
                Object objs[] = editable.getSpans(pos, pos, ReplacementSpan.class);
                if (objs != null && objs.length != 0) {
                    if (pos != editable.getSpanStart(objs[0])) {
                        pos = editable.getSpanEnd(objs[0]);
                    }
                }
            }
        }
        return pos;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The wrapper is created non-mutable around the default connection. Both overrides below
        // correct the selection before delegating.
        InputConnectionWrapper inputConnection = new InputConnectionWrapper(
                super.onCreateInputConnection(outAttrs), false) {

            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                Editable content = getEditableText();
                int start = Selection.getSelectionStart(content);
                int end = Selection.getSelectionEnd(content);
                // A value of -1 means there is no selection, and the text then goes in without
                // correction.
                if (start != -1 && end != -1) {
                    // Correct the selection if needed.
                    int newStart = correctCursorPosition(start);
                    int newEnd = correctCursorPosition(end);

                    // Correcting each end separately can invert the range, so the ends are swapped
                    // back into order.
                    if (newStart > newEnd) {
                        int temp = newStart;
                        newStart = newEnd;
                        newEnd = temp;
                    }
                    if (newStart != start || newEnd != end) {
                        Selection.setSelection(content, newStart, newEnd);
                    }
                    // A non-empty corrected range is deleted first. This leaves a collapsed cursor
                    // at newStart, where the text is then inserted.
                    if (newStart != newEnd) {
                        getText().delete(newStart, newEnd);
                    }
                }

                boolean retValue = false;
                // Any exception from the underlying commit is swallowed and reported as false.
                try {
                    retValue = super.commitText(text, newCursorPosition);
                } catch (Exception e) {
                    // 提交失败时忽略异常,返回false
                }
                return retValue;
            }

            @Override
            public boolean setComposingText(CharSequence text, int newCursorPosition) {
                Editable content = getEditableText();
                int start = Selection.getSelectionStart(content);
                int end = Selection.getSelectionEnd(content);
                if (start != -1 && end != -1) {
                    // Correct the selection if needed.
                    int newStart = correctCursorPosition(start);
                    int newEnd = correctCursorPosition(end);

                    if (newStart > newEnd) {
                        int temp = newStart;
                        newStart = newEnd;
                        newEnd = temp;
                    }
                    if (newStart != start || newEnd != end) {
                        Selection.setSelection(content, newStart, newEnd);
                    }
                    if (newStart != newEnd) {
                        getText().delete(newStart, newEnd);
                    }

                }

                // The correction is the same as in commitText, but exceptions from this call are
                // not caught.
                return super.setComposingText(text, newCursorPosition);
            }
        };
        return inputConnection;
    }

    /**
     * 选中某一段文字的监听器
     */
    public interface OnSelectionListener {
        /** 当选中范围变化时发生 */
        void onSelection(int selStart, int selEnd);
    }


    public interface OnEnterListener {
        /** 当按下enter */
        void onEnter();
    }

}
