/*
 * Builds card views for a given card type. toViewType maps a card type to a view type, and that
 * view type is the key into a static table of view classes. createView reuses the view passed in
 * when its class matches that entry; otherwise it builds a new instance by reflection through the
 * class's one-argument Context constructor. A single factory instance is created lazily on the
 * first getInstance call.
 */
package com.sina.weibochaohua.pagecard.card;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.sina.weibochaohua.pagecard.card.view.BaseSmallPageView;
import com.sina.weibochaohua.pagecard.card.view.NewSmallPageOriView;
import com.sina.weibochaohua.pagecard.card.view.SmallPageBigPicView;
import com.sina.weibochaohua.pagecard.card.view.SmallPageBigPrintView;
import com.sina.weibochaohua.pagecard.card.view.SmallPageVideoPlayerView;
import com.sina.weibochaohua.sdk.debug.DebugHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 卡片小图的UI显示工厂
 */
public class SmallPageViewFactory {

    private static SmallPageViewFactory instance;

    /**
     * The keys 0, 2, 4 and 14 are the only values toViewType can return, so every mapped card type
     * resolves to a class.
     */
    private static SparseArray<Class<? extends BaseSmallPageView>> viewClassByType = new SparseArray<Class<? extends BaseSmallPageView>>();

    static {
        viewClassByType.append(0, NewSmallPageOriView.class);
        viewClassByType.append(2, SmallPageVideoPlayerView.class);
        viewClassByType.append(4, SmallPageBigPicView.class);
        viewClassByType.append(14, SmallPageBigPrintView.class);
    }

    /**
     * Worked example: card type 11 maps to view type 2, which is SmallPageVideoPlayerView. Card
     * type 14, and any unlisted type, map to 0, which is NewSmallPageOriView.
     */
    public int toViewType(int cardType) {
        switch (cardType) {
            case 14:
                return 0;
            case 11:
                return 2;
            case 13:
                return 4;
            case 24:
                return 14;
            default:
                break;
        }
        return 0;
    }

    public static SmallPageViewFactory getInstance() {
        if (instance == null) {
            instance = new SmallPageViewFactory();
        }
        return instance;
    }

    private SmallPageViewFactory() {

    }

    public BaseSmallPageView createView(Context context, int cardType) {
        return createView(context, toViewType(cardType), null);
    }

    public BaseSmallPageView createView(Context context, int viewType, View reusedView) {
        Class<? extends BaseSmallPageView> clz = viewClassByType.get(viewType);
        BaseSmallPageView view = null;
        // Reuse requires an exact class match, so an instance of a subclass of the target class is
        // not reused, and a new view is built instead.
        if (reusedView != null && reusedView.getClass().equals(clz)) {
            view = (BaseSmallPageView) reusedView;
        } else {
            final Constructor<? extends BaseSmallPageView> ctor;
            try {
                // The class must declare a constructor taking only a Context; setAccessible allows
                // that constructor to be non-public.
                ctor = clz.getDeclaredConstructor(Context.class);
                ctor.setAccessible(true);
                // If reflection fails, view stays null and null is returned, so callers must
                // handle null. Only an InvocationTargetException is logged.
                view = ctor.newInstance(context);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InstantiationException e) {
            } catch (InvocationTargetException e) {
                DebugHelper.logError(e.getMessage(), e);
            }
        }
        return view;
    }



}
