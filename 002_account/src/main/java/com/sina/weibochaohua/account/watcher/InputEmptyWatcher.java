/*
 * TextWatcher base class that, on each text change, checks the whole content of its EditText and
 * calls onEmpty or onNotEmpty. Subclasses override these two hooks, which do nothing by default.
 */
package com.sina.weibochaohua.account.watcher;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

public class InputEmptyWatcher implements TextWatcher {

    private EditText editText;

    /**
     * 用于跟踪输入框内容变化的对象。
     * @param context The context.
     * @param editText The input view.
     */
    public InputEmptyWatcher(Context context, EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the held EditText rather than s, so the verdict reflects that view's full text
        // even if the watcher is attached to another view.
        if (TextUtils.isEmpty(editText.getText().toString())) {
            onEmpty();
        } else {
            onNotEmpty();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 输入框内容为空时，执行的回调。
     */
    public void onEmpty() {
    }


    /**
     * 输入框内容不为空时，执行的回调。
     */
    public void onNotEmpty() {
    }

}
