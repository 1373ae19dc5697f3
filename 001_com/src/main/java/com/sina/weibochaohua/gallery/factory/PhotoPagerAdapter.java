/*
 * Pager adapter that turns each MediaItem into an MVPLCInPagerFragment holding a newly built page
 * presenter. Each getItem call builds a fresh presenter through GalleryPresenterFactory, gives it
 * the shared GalleryListener and tells it its position. getItemPosition forces pages to be rebuilt
 * when the data is refreshed. setItems and setListener must be called before pages are built,
 * because the adapter copies the item list and each presenter reads the listener's callbacks when
 * it is created.
 */
package com.sina.weibochaohua.gallery.factory;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.sina.weibochaohua.foundation.business.base.BaseContext;
import com.sina.weibochaohua.foundation.business.base.MVPLCInPagerFragment;
import com.sina.weibochaohua.foundation.gallery.data.MediaItem;
import com.sina.weibochaohua.gallery.core.GalleryContract;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览组件中，PagerView的适配器。
 * <p>
 * 每一页返回一个持有对应Presenter的MVPLCInPagerFragment。
 */
public class PhotoPagerAdapter extends FragmentStatePagerAdapter {

    public static final String TAG = PhotoPagerAdapter.class.getSimpleName();

    private BaseContext context;
    /**
     * A private copy. setItems replaces its contents, treats null as an empty list and does not
     * notify the pager, so callers must call notifyDataSetChanged after changing it.
     */
    private List<MediaItem> items = new ArrayList<>();
    private SparseArray<WeakReference<GalleryContract.GalleryItemPresenter>> presenterRefs
            = new SparseArray<>();
    private GalleryContract.GalleryListener listener;


    public PhotoPagerAdapter(BaseContext context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    public void setItems(List<MediaItem> items) {
        this.items.clear();
        if (items != null) this.items.addAll(items);
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the list, or a null entry, gets an empty placeholder Fragment instead of
        // throwing.
        if (position >= items.size()) return new Fragment();

        MediaItem target = items.get(position);
        if (target == null) return new Fragment();

        GalleryContract.GalleryItemPresenter presenter = GalleryPresenterFactory
                .getInstance().createPresenter(context, target);
        if (presenter == null) return new Fragment();
        presenterRefs.append(position, new WeakReference<>(presenter));
        presenter.setListener(listener);
        // Stores the position as the presenter's page index. It is used later for the loaded
        // data's selectedIndex and for the SavePicItem position.
        presenter.onPageSelected(position);

        MVPLCInPagerFragment fragment = new MVPLCInPagerFragment();
        fragment.setPresenter(presenter);

        return fragment;

    }

    @Override
    public int getCount() {
        return items.size();
    }


    /**
     * 返回POSITION_NONE，数据刷新时页面会重建
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * No page is kept for recreation: the pages the system would restore have no presenter, so
     * the recreated pager builds them anew from the items.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    public void setListener(GalleryContract.GalleryListener listener) {
        this.listener = listener;
    }

}
