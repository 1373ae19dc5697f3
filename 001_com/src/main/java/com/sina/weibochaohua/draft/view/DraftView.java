/*
 * Builds and drives the draft list screen. createView inflates the layout, wires a vertical
 * RecyclerView to a DraftListAdapter and starts in the empty state. showDrafts switches between
 * the list and the progress layout's empty placeholder, and row events from the adapter pass
 * through DraftItemCallbacks to the attached presenter. createView must run before showDrafts,
 * showEmpty, clearAll or removeDraft, since those use the views and adapter it creates.
 */
package com.sina.weibochaohua.draft.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.sina.weibo.lightning.widget.progressview.ProgressFrameLayout;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.composer.R;
import com.sina.weibochaohua.draft.DraftContacts;
import com.sina.weibochaohua.draft.DraftPresenter;
import com.sina.weibochaohua.draft.DraftStruct;

import java.util.List;

public class DraftView implements DraftContacts.DraftView {

    private PageContext context;

    private RecyclerView recyclerView;
    private ProgressFrameLayout progressLayout;

    private DraftListAdapter adapter;

    private DraftPresenter presenter;

    /**
     * The argument is cast to the contract presenter, and attachPresenter then narrows it to
     * DraftPresenter, so any other type throws ClassCastException.
     */
    @Override
    public void setPresenter(Object o) {
        attachPresenter((DraftContacts.Presenter) o);
    }

    public DraftView(PageContext context) {
        this.context = context;
    }

    public View createView() {
        // Inflated with a null parent, so the root's XML layout params are dropped and the caller
        // attaches the returned view.
        View view = LayoutInflater.from(context.getActivity()).inflate(R.layout.draft_main_activity, null);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context.getActivity()));

        progressLayout = (ProgressFrameLayout) view.findViewById(R.id.ly_progress);

        adapter = new DraftListAdapter(context, new DraftItemCallbacks());
        recyclerView.setAdapter(adapter);

        // The list starts hidden behind the empty placeholder until showDrafts supplies rows.
        showEmpty();

        return view;
    }

    public void showDrafts(List<DraftStruct> structList) {
        // A null or empty list shows the placeholder and leaves the adapter's old rows in place,
        // though hidden.
        if (structList == null || structList.size() == 0) {
            showEmpty();
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            if (context != null && progressLayout != null)
                progressLayout.showContent();
            adapter.setDrafts(structList);
        }
    }

    public void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        if (context != null && progressLayout != null)
            progressLayout.showEmpty(R.drawable.empty_default,
                    context.getSysApplication().getString(R.string.draft_empty), null);
    }

    /**
     * Redraws only when the adapter still holds rows and otherwise switches to the empty
     * placeholder; it does not remove rows itself.
     */
    public void clearAll() {
        List<DraftStruct> drafts = adapter.getDrafts();
        if (drafts != null && drafts.size() > 0) {
            adapter.notifyDataSetChanged();
        } else {
            showEmpty();
        }
    }

    public void removeDraft(DraftStruct item) {
        adapter.removeDraft(item);
    }

    public void attachPresenter(DraftContacts.Presenter presenter) {
        this.presenter = (DraftPresenter) presenter;
    }

    /**
     * Not static, so each callback reads the enclosing view's presenter at click time. Clicks made
     * before a presenter is attached do nothing.
     */
    public class DraftItemCallbacks {
        public void onItemClick(DraftStruct item) {
            if (presenter != null)
                presenter.editDraft(item);
        }

        public void onSendClick(DraftStruct item) {
            if (presenter != null)
                presenter.sendDraft(item);
        }

        public void onItemLongClick(DraftStruct item) {
            if (presenter != null)
                presenter.showDraftMenu(item);
        }
    }
}
