/*
 * Groups the interfaces that split the image viewer into a container presenter, with its view and
 * model, and one presenter per pager page. Each page presenter receives a GalleryListener and
 * reports through its callbacks: the MediaOperations loaded for the page, the SavePicItem the page
 * offers for saving, and the drag state. The container side is driven by a lifecycle presenter and
 * shows its pages through a PagerAdapter set on IView. GalleryModel keeps the launch data, loads
 * media, saves pictures and remembers the last picture item.
 */
package com.sina.weibochaohua.gallery.core;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibo.wcff.base.PresenterView;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;
import com.sina.weibochaohua.foundation.business.base.BaseLifeCycleContract;
import com.sina.weibochaohua.foundation.gallery.data.MediaOperations;
import com.sina.weibochaohua.gallery.data.GalleryInitData;
import com.sina.weibochaohua.gallery.data.SavePicItem;

/**
 * 查看大图组件的接口聚合类。
 */
public interface GalleryContract {

    /**
     * 查看大图组件和具体item之间的交互接口。
     */
    interface GalleryListener {

        /**
         * 获取页容器下发的图片数据请求ResultCallback对象。
         */
        ResultCallback<MediaOperations> getDataCallback();

        /**
         * 设置是否正在拖动
         */
        void setDragging(boolean isDragging);

        /**
         * 获取页容器下发的保存图片请求ResultCallback对象
         */
        ResultCallback<SavePicItem> getPicCallback();
    }

    /**
     * 查看大图下的各项业务模块接口。
     */
    interface GalleryItemPresenter extends BaseLifeCycleContract.LifeCycleInPagerPresenter {
        /**
         * The listener is a page's only link back to the container. PhotoPresenter copies both
         * callbacks at this call, so it must come before the page resumes. A null listener leaves
         * any earlier callbacks in place.
         */
        void setListener(GalleryListener listener);
    }

    /**
     * 查看大图状态控制接口。
     */
    interface Presenter extends BaseLifeCycleContract.LifeCyclePresenter {
        /**
         * 释放Presenter实例
         */
        void release();
    }

    /**
     * 查看大图视图接口。
     */
    interface IView extends PresenterView<Presenter> {
        /**
         * 加载View对象。
         */
        View createView(ViewGroup parent);

        /**
         * 设置Fragment容器中的Adapter对象。
         */
        void setAdapter(PagerAdapter adapter);

        /**
         * 设置ViewPager的切页监听器。
         */
        void addPageChangeListener(ViewPager.OnPageChangeListener listener);

        /**
         * 设置当前ViewPager显示页码
         */
        void setCurrentItem(int pos);

        /**
         * 设置ViewPager加载状态
         */
        void setLoadingState(boolean showLoading);

        /**
         * 显示加载完成的图片列表。
         */
        void showMediaData(MediaOperations data);

        /**
         * 获取当前切页Index。
         */
        int getCurrentItem();

        /**
         * 设置标题栏是否可见。
         */
        void setTitleVisible(boolean visible);

        /**
         * 设置操作栏是否可见。
         */
        void setActionsVisible(boolean visible);

        /**
         * 显示标题数据。
         */
        void showTitle(String title);

    }

    /**
     * 查看大图数据模型接口。
     */
    interface GalleryModel {

        /**
         * 获取界面初始化时传入的参数对象。
         */
        GalleryInitData getInitData();

        /**
         * 设置初始化数据。
         */
        void setInitData(GalleryInitData init);

        /**
         * 设置图片数据请求的ResultCallback对象。
         */
        void loadMediaData(ResultCallback<MediaOperations> callBack);

        /**
         * 保存图片。
         */
        void savePic(SavePicItem item, ResultCallback<Boolean> callBack);

        /**
         * 获取上次保存图片的对象。
         */
        SavePicItem getPicItem();

        /**
         * 设置需要保存的图片对象。
         */
        void setPicItem(SavePicItem picItem);

        /**
         * 清理暂存的数据
         */
        void clearCache();
    }}
