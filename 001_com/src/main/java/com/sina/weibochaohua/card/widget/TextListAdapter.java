/*
 * A RecyclerView adapter that shows a list of strings, one TextView row per entry, inflated from a
 * layout resource. setContents swaps in a new list and refreshes every row, and until it is first
 * called the adapter reports zero items.
 */
package com.sina.weibochaohua.card.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.weibochaohua.cardlist.R;

import java.util.ArrayList;
import java.util.List;

public class TextListAdapter extends RecyclerView.Adapter {

    private List<String> contents;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds as long as holders come from createItemHolder, which only builds
        // TextViewHolder.
        bindItemHolder((TextViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return contents == null ? 0 : contents.size();
    }

    public void setContents(List<String> contents) {
        this.contents = contents;
        // A null list is replaced by an empty one, so contents is never null after this call.
        if (contents == null || contents.size() < 0) {
            this.contents = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public TextViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's own layout_ attributes are not
        // applied.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.airbone_content_item, null);
        return new TextViewHolder(root);
    }

    public void bindItemHolder(TextViewHolder holder, int index) {
        if (contents != null) {
            holder.setContent(contents.get(index));
        }
    }

    class TextViewHolder extends RecyclerView.ViewHolder {
        private TextView contentView;

        public TextViewHolder(View itemView) {
            super(itemView);
            this.contentView = (TextView) itemView.findViewById(R.id.iv_item_content);
        }

        public void setContent(String content) {
            contentView.setText(content);
        }
    }
}
