/*
 * Builds and updates the gallery screen: a ViewPager with a page counter, a share view, an
 * operation bar and a download button over it. Three flags record whether share items, operations
 * and downloading are available. When the controls are hidden during a drag and then restored,
 * only the available ones come back. The presenter must be bound before the download button is
 * tapped, since a tap is forwarded to its release method.
 */
package com.sina.weibochaohua.gallery;

import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibochaohua.foundation.gallery.data.MediaOperations;
import com.sina.weibochaohua.foundation.items.models.OperationItem;
import com.sina.weibochaohua.foundation.items.view.OperationLayout;
import com.sina.weibochaohua.foundation.items.view.TopicOperationView;
import com.sina.weibochaohua.gallery.core.GalleryContext;
import com.sina.weibochaohua.gallery.core.GalleryContract;

import java.util.ArrayList;
import java.util.List;

public class GalleryView implements View.OnClickListener, GalleryContract.IView {
    private ViewPager pager;
    private TopicOperationView shareView;
    private OperationLayout operationLayout;
    private TextView noteText;
    private ImageView downloadButton;
    private GalleryContract.Presenter presenter;
    private GalleryContext galleryContext;
    private View rootView;
    /**
     * Set by showMediaData and read by setTitleVisible to decide whether the operation bar and
     * share view may be restored.
     */
    boolean hasOperation = false;
    boolean hasShare = false;
    /**
     * Set by setActionsVisible; while it is false, the download button stays hidden whatever
     * setLoadingState is asked.
     */
    boolean downloadEnabled = false;
    private ConstraintLayout constraintLayout;

    @Override
    public void setPresenter(GalleryContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    public GalleryView(GalleryContext context) {
        galleryContext = context;
    }

    @Override
    public View createView(ViewGroup container) {
        // Must run before the setters below, which use the views found here; only getCurrentItem
        // tolerates a missing pager, by returning 0.
        rootView = LayoutInflater.from(galleryContext.getActivity()).inflate(R.layout.fragment_gallery, container, false);
        pager = (ViewPager) rootView.findViewById(R.id.pager_gallery);
        constraintLayout = (ConstraintLayout) rootView.findViewById(R.id.ly_constraint);
        shareView = (TopicOperationView) rootView.findViewById(R.id.opitem_share);
        operationLayout = (OperationLayout) rootView.findViewById(R.id.ly_operation);
        noteText = (TextView) rootView.findViewById(R.id.tv_note);
        downloadButton = (ImageView) rootView.findViewById(R.id.iv_download);
        downloadButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        pager.setAdapter(adapter);
    }

    @Override
    public int getCurrentItem() {
        return (pager == null ? 0 : pager.getCurrentItem());
    }

    public void bindPresenter(GalleryContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // Only the download button is registered with this listener, in createView.
        if (v == downloadButton) {
            presenter.release();
        }
    }

    @Override
    public void showMediaData(MediaOperations struct) {
        // A null result hides both panels and clears both flags.
        if (struct == null) {
            shareView.setVisibility(View.GONE);
            operationLayout.setVisibility(View.GONE);
            hasShare = false;
            hasOperation = false;
        } else {
            if (struct.shareItem == null) {
                hasShare = false;
                shareView.setVisibility(View.GONE);
            } else {
                hasShare = true;
                shareView.setVisibility(View.VISIBLE);
                shareView.bind(struct.shareItem);
            }
            // Forward, comment and like are added in that order, skipping null ones; with none of
            // them the bar is hidden.
            List<OperationItem> items = new ArrayList<>();
            if (struct.forwardItem != null) {
                items.add(struct.forwardItem);
            }
            if (struct.commentItem != null) {
                items.add(struct.commentItem);
            }
            if (struct.likeItem != null) {
                items.add(struct.likeItem);
            }
            if (items.size() == 0) {
                operationLayout.setVisibility(View.GONE);
                hasOperation = false;
            } else {
                operationLayout.setVisibility(View.VISIBLE);
                operationLayout.setOperations(items);
                hasOperation = true;
            }
        }
    }

    @Override
    public void setLoadingState(boolean show) {
        // The button shows only when downloads are enabled and show is true; every other
        // combination hides it.
        if (downloadEnabled) {
            downloadButton.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            downloadButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    @Override
    public void showTitle(String content) {
        noteText.setText(content);
    }

    @Override
    public void setCurrentItem(int targetIndex) {
        pager.setCurrentItem(targetIndex);
    }

    @Override
    public void setTitleVisible(boolean isVisiable) {
        // The argument works opposite to its name: false shows the controls and true hides them.
        // The note text is always restored, while the operation bar, share view and download
        // button come back only when their flags allow.
        if (!isVisiable) {
            if (hasOperation) {
                if (operationLayout.getVisibility() != View.VISIBLE) {
                    operationLayout.setVisibility(View.VISIBLE);
                }
            }
            if (downloadButton.getVisibility() != View.VISIBLE && isDownloadEnabled()) {
                downloadButton.setVisibility(View.VISIBLE);
            }
            if (noteText.getVisibility() != View.VISIBLE) {
                noteText.setVisibility(View.VISIBLE);
            }
            if (hasShare) {
                if (shareView.getVisibility() != View.VISIBLE) {
                    shareView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (hasOperation) {
                if (operationLayout.getVisibility() != View.GONE) {
                    operationLayout.setVisibility(View.GONE);
                }
            }
            // The download button and note text are hidden unconditionally; the operation bar and
            // share view are hidden only when their flags are set.
            if (downloadButton.getVisibility() != View.GONE) {
                downloadButton.setVisibility(View.GONE);
            }
            if (noteText.getVisibility() != View.GONE) {
                noteText.setVisibility(View.GONE);
            }
            if (hasShare) {
                if (shareView.getVisibility() != View.GONE) {
                    shareView.setVisibility(View.GONE);
                }
            }
        }
    }

    public boolean isDownloadEnabled() {
        return downloadEnabled;
    }

    @Override
    public void setActionsVisible(boolean enable) {
        // This also resets the button to hidden, so after enabling it stays hidden until
        // setLoadingState(true) is called for a picture result.
        downloadEnabled = enable;
        setLoadingState(false);
    }
}
