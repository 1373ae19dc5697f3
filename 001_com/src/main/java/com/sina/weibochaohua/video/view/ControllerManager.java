/*
 * Keeps the ordered list of controllers for one VideoPlayerView and places their views inside it.
 * Adding a controller gives it its tag and priority and binds it to the host. If the host already
 * holds a player, the controller is told about that player at once. When a controller shows,
 * attachView inserts its view so views stack in the order the controllers were added, above the
 * player view at child 0. Lookups go by tag, by identity or by type, and each returns the first
 * match in add order.
 */
package com.sina.weibochaohua.video.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.sina.weibochaohua.video.player.SharedPlayer;
import com.sina.weibochaohua.video.util2.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制器管理模块，用于维护播放器界面上所有拥有{@link BaseController}接口的“控件”。其主要有以下功能：
 * <ul>
 * <li>控制器视图的创建：由{@link BaseController#createView(Context)}实现</li>
 * <li>控制器视图的更新：在DataSource信息更新等关键时期，调用{@link BaseController}关键方法，自定义实现关键操作</li>
 * </ul>
 *
 * @see BaseController
 */
public final class ControllerManager {

    private VideoPlayerView hostView;

    /**
     * Created on the first add, so it stays null until then and getControllers can return null.
     */
    private List<BaseController> controllers;

    public ControllerManager(VideoPlayerView hostView) {
        this.hostView = hostView;
    }

    /**
     * 添加{@link BaseController控制器}并赋予默认优先级(0)
     */
    public ControllerManager addController(BaseController controller) {
        return addControllerWithPriority(controller, 0);
    }

    /**
     * 添加{@link BaseController控制器}并赋予特定优先级
     */
    public ControllerManager addControllerWithPriority(BaseController controller, int priority) {
        return addControllerWithTag(null, controller, priority);
    }

    public ControllerManager addControllerWithTag(String tag, BaseController controller, int priority) {
        if (controller != null) {

            if (controllers == null) {
                controllers = new ArrayList<>();
            }

            // A duplicate tag keeps the earlier controller and drops this one without notice. A
            // null or empty tag never matches, so untagged controllers are always added.
            if (containsTag(tag)) {
                return this;
            }

            controller.setTag(tag);
            controller.setPriority(priority);
            controllers.add(controller);
            // Binding happens before the player callback, so getPlayer and getContext already work
            // inside onPlayerAttached.
            controller.attachToHost(hostView);
            SharedPlayer existPlayer = hostView.getSharedPlayer();
            if (existPlayer != null) {
                controller.onPlayerAttached(existPlayer);
            }
        }

        return this;
    }

    /**
     * 将{@link BaseController#createView(Context)}创建的View加入到父布局中，位置在添加顺序中排在其前面、
     * 且已{@link BaseController#isAttached()}的第一个控制器View之后
     */
    protected void attachView(BaseController controller, View view) {
        if (controller == null || view == null) {
            return;
        }

        // Only registered controllers can place views, and the index found here also decides where
        // the view goes.
        int controllerIndex = indexOfController(controller);
        if (controllerIndex < 0) {
            return;
        }

        if (((view.getParent()) instanceof ViewGroup)) {
            ViewGroup parent = (ViewGroup) (view.getParent());
            parent.removeView(view);
            // addView throws IllegalStateException for a child that still has a parent, so the
            // call gives up when removal did not detach the view.
            ViewParent parentAfterRemove = view.getParent();
            if (parentAfterRemove != null) {
                // 无法从原父布局中移除时不再添加
                return;
            }
        }

        int i = -1;
        // Walk back to the nearest earlier controller whose view is in the host. With controllers
        // A, B and C, where A sits at child 1 and C at child 2, showing B finds A at 1 and inserts
        // B at 2, pushing C to 3.
        for (int j = controllerIndex - 1; j >= 0; j--) {
            BaseController prev = controllers.get(j);
            if (prev != null && prev.isAttached()) {
                int prevViewIndex = hostView.indexOfChild(prev.getView());
                if (prevViewIndex >= 0) {
                    i = prevViewIndex;
                    break;
                }
            }
        }
        if (i < 0) {
            // No earlier controller view is showing, so the view goes directly above the player
            // view that VideoPlayerView adds at index 0.
            hostView.addView(view, 1);
        } else {
            hostView.addView(view, i + 1);
        }
    }

    /**
     * 根据特定标签查找{@link BaseController控制器}
     *
     * @return 找到的{@link BaseController控制器}所在的位置，失败时返回{@code -1}
     */
    public int indexOfTag(String tag) {
        if (ListUtils.isEmpty(controllers) || TextUtils.isEmpty(tag)) {
            return -1;
        }

        int size = controllers.size();
        for (int i = 0; i < size; i++) {
            BaseController controller = controllers.get(i);
            if (controller != null && tag.equals(controller.getTag())) {
                return i;
            }
        }
        return -1;
    }

    private int indexOfController(BaseController target) {
        if (ListUtils.isEmpty(controllers) || target == null) {
            return -1;
        }

        int size = controllers.size();
        for (int i = 0; i < size; i++) {
            BaseController controller = controllers.get(i);
            // Compares by identity, so an equal but distinct controller object is not found.
            if (controller != null && controller == target) {
                return i;
            }
        }
        return -1;
    }

    public boolean containsTag(String controllerType) {
        return indexOfTag(controllerType) >= 0;
    }

    /**
     * 找到指定类型的{@link BaseController 控制器}
     */
    public <T extends BaseController> T findController(Class<T> type) {
        if (ListUtils.isEmpty(controllers) || type == null) {
            return null;
        }

        for (BaseController controller : controllers) {
            // isInstance also matches subclasses, and this check is what makes the unchecked cast
            // hold.
            if (controller != null && type.isInstance(controller)) {
                return (T) controller;
            }
        }

        return null;
    }

    /**
     * 获取{@link VideoPlayerView}添加的所有控制器
     */
    public List<BaseController> getControllers() {
        // Returns the live list rather than a copy, and null before the first add.
        return controllers;
    }

}
