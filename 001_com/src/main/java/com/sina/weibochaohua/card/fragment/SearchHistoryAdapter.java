/*
 * Keeps the signed-in user's search terms for a list view, newest first, and stores them as a JSON
 * array under the key "s_h" in a SharedPreferences file named by the user's uid. The constructor
 * loads the saved list. addHistory, removeHistory and clearHistory each change the in-memory list,
 * refresh the view, then rewrite the store. Each row passes a tap on its text to the listener, and
 * its remove icon deletes the shown term and reports the new count.
 */
package com.sina.weibochaohua.card.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.cardlist.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter{

    /**
     * Index 0 is the newest term, and getView and getItem both read by position, so row order
     * follows this list.
     */
    private List<String> historyList = new ArrayList<String>();
    private LayoutInflater inflater;
    private Context context;
    private User user;
    /**
     * Called without a null check from the constructor and from row clicks, so callers must pass a
     * non-null listener.
     */
    private OnItemInvokeListener listener;

    public interface OnItemInvokeListener{
        void onHistoryItemSelected(String selectedString);
        void onHistoryCountChanged(int count);
    }

    public class ViewHolder {
        private TextView historyText;
        private ImageView removeButton;
        public ViewHolder(View itemView){
            historyText = (TextView) itemView.findViewById(R.id.search_history_text);
            removeButton = (ImageView) itemView.findViewById(R.id.remove_history_img);
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the text the row shows at click time, not by a bound position, so
                    // a recycled holder deletes the term it currently displays.
                    removeHistory(historyText.getText().toString());
                    listener.onHistoryCountChanged(historyList.size());
                }
            });
        }
    }

    @Override
    public Object getItem(int position) {
        return getHistoryAt(position);
    }

    public SearchHistoryAdapter(Context context, OnItemInvokeListener listener){
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        user = LoginUtils.getCurrentUser();

        // With no logged-in user or no uid, nothing is loaded and the listener gets no count.
        if(user != null && user.getUid() != null){
            List<String> tempList = loadHistory(user.getUid());
            // Only the empty case reports a count here; a non-empty list goes through
            // replaceHistory, which refreshes the view but calls no listener.
            if(tempList.size() == 0){
                listener.onHistoryCountChanged(0);
            }else{
                replaceHistory(tempList);
            }
        }
    }

    @Override
    public int getCount() {
        return historyList.size();
    }

    public String getHistoryAt(int position){
        return historyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when entries are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView;
        ViewHolder holder;
        if (convertView == null) {
            itemView = inflater
                    .inflate(R.layout.search_history_item_layout, parent, false);
            holder = new ViewHolder(itemView);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (ViewHolder) itemView.getTag();
        }
        // Rebind on every call so a recycled row reports its current position
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHistoryItemSelected(getHistoryAt(position));
            }
        });
        holder.historyText.setText(historyList.get(position));
        return itemView;
    }

    public void replaceHistory(List<String> newHistories){
        // Entries are copied into the held list rather than keeping the caller's list; the view is
        // refreshed but nothing is saved.
        if(historyList != null){
            historyList.clear();
        }else{
            historyList = new ArrayList<String>();
        }
        historyList.addAll(newHistories);
        notifyDataSetChanged();
    }

    public void addHistory(String history) {
        // Example: [c, b, a] plus b gives [c, a] after removal, [a, c] after reversing, [a, c, b]
        // after appending, and [b, c, a] after the final reverse, so a repeated term moves to the
        // front instead of appearing twice.
        if (historyList.contains(history)) {
            historyList.remove(history);
        }
        if (historyList.size() != 0) {
            Collections.reverse(historyList);
        }
        // After the reverse, index 0 holds the oldest term, so a list of exactly 10 drops that one
        // before the new term is appended.
        if (historyList.size() == 10) {
            historyList.remove(0);
        }
        historyList.add(history);
        Collections.reverse(historyList);

        notifyDataSetChanged();
        if(user != null){
            saveHistory(user.getUid());
        }
    }

    public void removeHistory(String history){
        historyList.remove(history);
        notifyDataSetChanged();
        if(user != null){
            saveHistory(user.getUid());
        }
    }

    public void clearHistory() {
        historyList.clear();
        notifyDataSetChanged();
        if(user != null){
            saveHistory(user.getUid());
        }
    }

    private void saveHistory(String uid) {
        if(uid == null || historyList == null || historyList.size() < 0) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences(uid, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();

        // Clearing wipes every key in this uid-named file before the history is written; apply
        // writes asynchronously.
        editor.clear();
        String strHistory = gson.toJson(historyList);
        editor.putString("s_h", strHistory);

        editor.apply();
    }

    private List<String> loadHistory(String uid) {
        SharedPreferences sp = context.getSharedPreferences(uid, Context.MODE_PRIVATE);
        List<String> tempList = new ArrayList<String>();

        String strHistory = sp.getString("s_h", null);
        // A missing key means nothing was saved yet and yields an empty list.
        if(strHistory == null){
            return tempList;
        }else{
            Gson gson = new Gson();
            tempList = gson.fromJson(strHistory, new TypeToken<List<String>>(){}.getType());
            return tempList;
        }
    }

}
