/*
 * Drives the gallery screen by tying the view, a GalleryDataLoader and the PhotoPagerAdapter
 * together. The host sets the init data and calls createView to build the view and adapter. It
 * then calls onActivityCreated, which hands the items to the adapter, jumps to the start page,
 * starts the media load and sets the page counter. Pages report media and picture results through
 * presenterCallbacks, and results are applied only for the page on screen. A tap on the download
 * button runs release, which checks storage permissions and saves the current page's picture item.
 */
package com.sina.weibochaohua.gallery;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibochaohua.foundation.business.base.BaseContext;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;
import com.sina.weibochaohua.foundation.business.impl.EmptyResultCallback;
import com.sina.weibochaohua.foundation.error.ErrorHandler;
import com.sina.weibochaohua.foundation.gallery.data.GalleryMediaData;
import com.sina.weibochaohua.foundation.gallery.data.MediaItem;
import com.sina.weibochaohua.foundation.gallery.data.MediaOperations;
import com.sina.weibochaohua.gallery.core.GalleryContext;
import com.sina.weibochaohua.gallery.core.GalleryContract;
import com.sina.weibochaohua.gallery.factory.PhotoPagerAdapter;
import com.sina.weibochaohua.gallery.data.GalleryInitData;
import com.sina.weibochaohua.gallery.data.SavePicItem;

import java.util.ArrayList;
import java.util.List;

public class GalleryPresenter implements GalleryContract.Presenter {
    private GalleryContract.GalleryModel dataLoader;
    private GalleryContract.IView galleryView;
    private PhotoPagerAdapter pagerAdapter;
    private GalleryContext galleryContext;
    private LifecycleOwner lifecycleOwner;

    /**
     * Receives picture results from the pages. A null result hides the download button. A result
     * for the current page shows the button for pictures and hides it for video, and stores the
     * item that release will save.
     */
    private EmptyResultCallback<SavePicItem> saveCallback = new EmptyResultCallback<SavePicItem>() {
        @Override
        public void onSuccess(SavePicItem struct) {
            super.onSuccess(struct);
            if (struct == null) {
                galleryView.setLoadingState(false);
            } else if (struct.position == getCurrentIndex()) {
                // Results for a page that is not showing are dropped, so the button follows the
                // page on screen and the download never saves the wrong picture.
                if (struct.mediaType == GalleryMediaData.WB_MEDIA_TYPE.VIDEO) {
                    galleryView.setLoadingState(false);
                } else {
                    galleryView.setLoadingState(true);
                }
                dataLoader.setPicItem(struct);
            }

        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Errors are shown as a toast, and the button is left as it was.
            ErrorHandler.showErrorToast(galleryContext, e);
        }
    };
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // The stored picture item belongs to the page being left, so it is cleared before the
            // counter is updated. A download tapped before the new page reports saves nothing,
            // because savePic ignores null.
            dataLoader.setPicItem(null);
            super.onPageSelected(position);
            updateIndicator();
        }
    };

    private EmptyResultCallback<MediaOperations> mediaInfoCallback = new EmptyResultCallback<MediaOperations>() {
        @Override
        public void onSuccess(MediaOperations struct) {
            super.onSuccess(struct);
            // A null result passes through so that the view hides the share and operation panels;
            // a non-null one is shown only when its selectedIndex matches the current page.
            if (struct == null || struct.selectedIndex == getCurrentIndex()) {
                galleryView.showMediaData(struct);
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // On failure the panels are hidden, as they are for a null result.
            galleryView.showMediaData(null);
        }
    };

    private GalleryContract.GalleryListener presenterCallbacks = new GalleryContract.GalleryListener() {

        @Override
        public ResultCallback<MediaOperations> getDataCallback() {
            return mediaInfoCallback;
        }

        @Override
        public ResultCallback<SavePicItem> getPicCallback() {
            return saveCallback;
        }

        @Override
        public void setDragging(boolean isDraging) {
            setViewVisible(isDraging);
        }
    };

    public GalleryPresenter(GalleryContext context, GalleryContract.IView view) {
        galleryContext = context;
        galleryView = view;
        dataLoader = new GalleryDataLoader(context);
    }

    @Override
    public View createView(ViewGroup container) {
        View view = galleryView.createView(container);
        // Inside a fragment the adapter uses the child fragment manager; otherwise the activity
        // must be a FragmentActivity for the cast to succeed.
        Fragment parentFragment = galleryContext.getFragment();
        FragmentManager fragmentManager;
        if ((parentFragment) != null) {
            fragmentManager = parentFragment.getChildFragmentManager();
        } else {
            fragmentManager = ((FragmentActivity) galleryContext.getActivity()).getSupportFragmentManager();
        }
        // The adapter is created here, so createView must run before onActivityCreated, which
        // reads pagerAdapter.
        pagerAdapter = new PhotoPagerAdapter(galleryContext, fragmentManager);
        pagerAdapter.setListener(presenterCallbacks);
        galleryView.setAdapter(pagerAdapter);
        galleryView.addPageChangeListener(pageListener);
        return view;
    }

    public void setInitData(GalleryInitData init) {
        dataLoader.setInitData(init);
    }

    public int getCurrentIndex() {
        return galleryView.getCurrentItem();
    }

    public boolean isBackIntercepted() {
        // Always false, so back handling is left to the activity's default.
        return false;
    }

    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 1003 is the request code passed by requestPermissions below. When every permission
            // is granted, the save is retried through release; otherwise a toast joins the
            // save-failed and storage-permission messages.
            case 1003:
                if (allGranted(grantResults)) {
                    release();
                } else {
                    String toShow = galleryContext.getActivity().getResources().getString(R.string.save_pic_failed)
                            + " " + galleryContext.getActivity().getResources().getString(R.string.ask_for_storage_permission);
                    ToastUtils.showShort(toShow);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        GalleryInitData init = dataLoader.getInitData();
        // Without init data nothing is loaded and the pager stays empty.
        if (init != null) {
            pagerAdapter.setItems(init.items);
            pagerAdapter.notifyDataSetChanged();
            galleryView.setCurrentItem(init.startIndex);
            loadMediaInfo();
            updateIndicator();
        }
    }

    private void loadMediaInfo() {
        // Unlike mediaInfoCallback, this callback shows only non-null results and does not check
        // the page index.
        dataLoader.loadMediaData(new EmptyResultCallback<MediaOperations>() {
            @Override
            public void onSuccess(MediaOperations struct) {
                super.onSuccess(struct);
                if (struct != null) {
                    galleryView.showMediaData(struct);
                }
            }
        });
    }

    @Override
    public void onSaveState(Bundle outState) {
        // The items, read back by GalleryActivity.buildInitData when the activity is recreated.
        outState.putParcelableArrayList("recover_key_items", dataLoader.getInitData().items);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner v) {
        // Runs when the bound lifecycle owner is destroyed; GalleryActivity registers this
        // presenter as an observer.
        onDestroyView();
    }

    @Override
    public void onDestroyView() {
        // The pending media parse is cancelled, and the listener and media callback fields are
        // released.
        dataLoader.clearCache();
        presenterCallbacks = null;
        mediaInfoCallback = null;
    }

    @Override
    public void bindLifecycle(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public void release() {
        // Both storage permissions are checked. Any denied one is requested with code 1003, and
        // handlePermissionResult calls back here once all of them are granted.
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};

        List<String> deniedPermissions = findDeniedPermissions(permissions);
        if (deniedPermissions == null || deniedPermissions.isEmpty()) {
            // The item comes from the current page's last save result; if none has arrived,
            // savePic receives null and does nothing.
            saveImage(dataLoader.getPicItem());
        } else {
            requestPermissions(deniedPermissions);
        }
    }

    private void saveImage(SavePicItem result) {
        dataLoader.savePic(result, new EmptyResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                super.onSuccess(data);
                ToastUtils.showShortResId(R.string.save_pic_success);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showShortResId(R.string.save_pic_failed);
            }
        });
    }

    private boolean allGranted(int[] grantResults) {
        // A null or empty result array counts as not granted; otherwise a single PERMISSION_DENIED
        // entry makes the result false.
        boolean granted = false;
        if (null != grantResults && grantResults.length != 0) {
            granted = true;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    granted = false;
                    break;
                }
            }
        }
        return granted;
    }

    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String value : permissions) {
            if (ActivityCompat.checkSelfPermission(galleryContext.getActivity(), value) == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(value);
            }
        }
        return deniedPermissions;
    }

    private void requestPermissions(List<String> deniedPermissions) {
        String[] permissions = deniedPermissions.
                toArray(new String[deniedPermissions.size()]);
        ActivityCompat.requestPermissions(galleryContext.getActivity(), permissions, 1003);
    }

    private void updateIndicator() {
        GalleryInitData init = dataLoader.getInitData();
        if (init != null) {
            List<MediaItem> items = init.items;
            if (items != null && items.size() != 0) {
                // The counter is 1-based: index 2 of 5 items shows "3/5". Nothing is shown when
                // the list is null or empty.
                int position = galleryView.getCurrentItem() + 1;
                int count = items.size();
                galleryView.showTitle(position + "/" + count);
                // Mode 1 from the intent's "from" extra hides the download action and any other
                // mode enables it. Either way the button is reset to hidden until a picture result
                // arrives.
                galleryView.setActionsVisible(init.mode == 1 ? false : true);
            }
        }
    }

    @Override
    public BaseContext getBaseContext() {
        return galleryContext;
    }

    void setViewVisible(boolean isVisiable) {
        // Passing true hides the controls; passing false shows them again.
        galleryView.setTitleVisible(isVisiable);
    }
}
