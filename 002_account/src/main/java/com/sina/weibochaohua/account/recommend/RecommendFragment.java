/*
 * Renders the recommended-user list and forwards taps to the presenter, which it receives through
 * setPresenter. onCreateView wires a RecyclerView whose adapter wraps the presenter's own user
 * list inside a header/footer adapter, so the presenter changes that list and calls refreshList to
 * redraw. onActivityCreated asks the presenter to load; on success the presenter adds the header
 * and footer, sets titles and reveals the next button, and on failure shows the empty view with a
 * reload button. Scrolling the first item past a threshold turns the transparent title bar opaque.
 */
package com.sina.weibochaohua.account.recommend;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibochaohua.account.R;
import com.sina.weibochaohua.account.recommend.RecommendContract.RecommendPresenterContract;
import com.sina.weibochaohua.account.recommend.RecommendContract.RecommendViewContract;
import com.sina.weibochaohua.account.response.RecommendUsers;
import com.sina.weibochaohua.account.view.RecommendUsersView;
import com.sina.weibochaohua.account.view.recycler.BaseRecyclerAdapter;
import com.sina.weibochaohua.account.view.recycler.HeaderFooterAdapter;
import com.sina.weibochaohua.account.view.recycler.RecyclerHolder;

public class RecommendFragment extends Fragment implements RecommendViewContract {

    private RecommendPresenterContract presenter;
    private RecyclerView recyclerView;
    private TextView topTitleView;
    private TextView subTitleView;
    private BaseRecyclerAdapter adapter;
    private HeaderFooterAdapter headerFooterAdapter;
    private View titleBar;
    private ImageView shadowView;
    private TextView titleText;
    private View backButton;
    private TextView skipView;
    private Button nextButton;
    /**
     * Pixel distance the first list item must scroll above the list's top before the title bar
     * turns opaque; read from a dimension resource in initTitleBar.
     */
    private int topOffset;
    private LinearLayout emptyView;

    /**
     * Arguments are an empty bundle; the fragment needs no input beyond its presenter.
     */
    public static RecommendFragment newInstance() {
        Bundle args = new Bundle();
        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPresenter(RecommendPresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.recommend_frag, container, false);
        initTitleBar(root);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // getUsers() is called here, so setPresenter must already have run; the adapter keeps the
        // presenter's list object, which is why later in-place changes appear after refreshList.
        adapter = new BaseRecyclerAdapter<RecommendUsers>(getContext(),
                R.layout.recommend_list_item, presenter.getUsers()) {

            @Override
            protected void convert(RecyclerHolder holder, RecommendUsers recommendUsers, int position) {
                FrameLayout root = (FrameLayout) holder.getView(R.id.ll_recommend_item_root);
                // Each bind discards the previous child and builds a fresh RecommendUsersView, so
                // a recycled holder never keeps the group it showed before.
                root.removeAllViews();
                RecommendUsersView usersView = new RecommendUsersView(recyclerView.getContext());
                usersView.setUsers(recommendUsers);
                usersView.setOnCheckStateChangedListener(new RecommendUsersView.OnCheckStateChangedListener() {

                    @Override
                    public void onCheckStateChanged(boolean isChecked) {

                    }
                });
                root.addView(usersView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }

        };
        headerFooterAdapter = new HeaderFooterAdapter(adapter);
        recyclerView.setAdapter(headerFooterAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only adapter position 0 is measured: top is how far its top edge sits above the
                // list's top. With topOffset 100, a child top of -140 gives 140, so the bar is
                // shown; -60 gives 60, so it is hidden. While position 0 is off screen the method
                // returns early and the bar keeps its last state.
                int top;
                int pos = layoutManager.findFirstVisibleItemPosition();
                // When pos is 0 the child at index 0 is that item; the child-count check avoids
                // reading an empty list.
                if (pos == 0 && RecommendFragment.this.recyclerView.getChildCount() > 0) {
                    top = -RecommendFragment.this.recyclerView.getChildAt(pos).getTop();
                } else {
                    return;
                }
                if (top >= 0) {
                    if (top > topOffset) {
                        showTitleBar();
                    } else {
                        hideTitleBar();
                    }
                }
            }
        });

        skipView = (TextView) root.findViewById(R.id.tv_title_bar_skip);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.skip();
            }
        });

        nextButton = (Button) root.findViewById(R.id.next);
        // Stays invisible, still holding its space, until setNextButtonText runs after a
        // successful load.
        nextButton.setVisibility(View.INVISIBLE);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submit();
            }
        });

        emptyView = (LinearLayout) root.findViewById(R.id.emptyview);
        emptyView.setVisibility(View.GONE);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Triggers the first load; the reload button set up in showEmptyView calls the same method
        // again.
        presenter.loadData();
    }

    private void initTitleBar(View rootView) {
        titleBar = rootView.findViewById(R.id.rl_account_title_bar);
        // The bar starts transparent with title and shadow hidden; the scroll listener switches it
        // through showTitleBar and hideTitleBar.
        titleBar.setBackgroundDrawable(null);
        titleText = (TextView) rootView.findViewById(R.id.tv_title_bar_title);
        titleText.setText(getText(R.string.recommend_people_title));
        shadowView = (ImageView) rootView.findViewById(R.id.iv_shadow);
        backButton = rootView.findViewById(R.id.tv_title_bar_back);
        backButton.setVisibility(View.GONE);
        topOffset = getResources().getDimensionPixelOffset(R.dimen.interest_tag_top_dimen);
        hideTitleBar();
    }

    private void showTitleBar() {
        titleBar.setBackgroundResource(R.drawable.navigationbar_background);
        titleText.setVisibility(View.VISIBLE);
        shadowView.setVisibility(View.VISIBLE);
    }

    private void hideTitleBar() {
        titleBar.setBackgroundDrawable(null);
        titleText.setVisibility(View.GONE);
        shadowView.setVisibility(View.GONE);
    }

    @Override
    public void refreshList() {
        headerFooterAdapter.notifyDataSetChanged();
    }

    @Override
    public void addHeaderView() {
        // A new header is inflated and added on each call; the title views stored here are what
        // setTitles writes to, so setTitles only works after this method has run.
        LinearLayout headView = (LinearLayout) View.inflate(getContext(), R.layout.interest_list_header, null);
        topTitleView = (TextView) headView.findViewById(R.id.tv_top_title);
        topTitleView.setText(getString(R.string.account_recommend_users_top_title));
        subTitleView = (TextView) headView.findViewById(R.id.tv_sub_title);
        subTitleView.setVisibility(View.VISIBLE);
        subTitleView.setText(getString(R.string.account_recommend_users_top_sub_title));
        // Inflating without a parent leaves layout params unset, so full-width, wrap-content
        // params are created; existing params are resized the same way.
        ViewGroup.LayoutParams params = headView.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        headView.setLayoutParams(params);
        headerFooterAdapter.addHeaderView(headView);
    }

    @Override
    public void addFooterView() {
        View footView = View.inflate(getContext(), R.layout.interest_list_footer, null);
        ViewGroup.LayoutParams params = footView.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        footView.setLayoutParams(params);
        // INVISIBLE keeps the footer's height as spacing at the end of the list without drawing
        // its content.
        footView.setVisibility(View.INVISIBLE);
        headerFooterAdapter.addFootView(footView);
    }

    @Override
    public void setTitles(String topTitleText, String subTitleText) {
        // Null or empty values leave the default strings set in addHeaderView.
        if (!TextUtils.isEmpty(topTitleText)) {
            topTitleView.setText(topTitleText);
        }
        if (!TextUtils.isEmpty(subTitleText)) {
            subTitleView.setText(subTitleText);
        }
    }

    @Override
    public void setNextButtonText(String text) {
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setText(text);
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the title bar keeps the slot in its layout.
     */
    public void setSkipVisible(boolean visible) {
        if (visible) {
            skipView.setVisibility(View.VISIBLE);
        } else {
            skipView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
        // Skip is offered only while the empty view is showing, giving a way out when loading
        // fails.
        setSkipVisible(false);
    }

    @Override
    public void showEmptyView(String emptyPrompt, boolean shouldReload) {
        TextView tv = (TextView) emptyView.findViewById(R.id.tvEmptyGuidePrompt);
        String uiMsg = emptyPrompt;
        // When the message begins with the bad-network resource text, each occurrence of that text
        // is swapped for the UI wording and the rest is kept; emptyPrompt must be non-null here.
        if (emptyPrompt.startsWith(getResources().getString(R.string.empty_prompt_bad_network))) {
            uiMsg = emptyPrompt.replace(getResources().getString(R.string.empty_prompt_bad_network),
                    getResources().getString(R.string.empty_prompt_bad_network_ui));
        }
        tv.setText(uiMsg);
        tv.setTextColor(getResources().getColor(R.color.empty_view_text_color));

        TextView btn = (TextView) emptyView.findViewById(R.id.btEmptyGuidePrompt);
        // With reload allowed the button is styled and calls loadData, whose pre-execute step
        // hides this view again; otherwise the button is removed from the layout.
        if (shouldReload) {
            btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.empty_guide_button_bg));
            btn.setText(R.string.contacts_upload_failed_reload);
            btn.setTextColor(getResources().getColor(R.color.main_button_text_color_for_light_color_button));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.loadData();
                }
            });
        } else {
            btn.setVisibility(View.GONE);
        }
        emptyView.setVisibility(View.VISIBLE);
        setSkipVisible(true);
    }


}
