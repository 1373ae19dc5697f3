/*
 * Styles an activity's status bar. On MIUI it sets the dark-icon extra flag by reflection, on
 * Android 5.x non-Xiaomi devices it paints the bar black, and on API 23+ it toggles the
 * light-status-bar flag. onPageVisible and its aliases call setStatusBarStyle first and
 * setLightStatusBar second. Full-screen pages are recognised by class name, and the status bar
 * height is read from the platform dimension.
 */
package com.sina.weibo.wcff.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarHelper {

	/**
	 * Created on the first getInstance call under the class lock; it holds no state.
	 */
	private static StatusBarHelper instance;

	public static synchronized StatusBarHelper getInstance(){
		if(instance == null){
			instance = new StatusBarHelper();
		}
		return instance;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void setStatusBarStyle(Activity activity, Window window){
		try{
			applyDarkModeForActivity(activity, window);
//			只有5.x版本且非小米设备才去设置状态栏颜色
			if(isLollipopDevice() && !isXiaomiDevice()){
				// setStatusBarColor only takes effect once translucent status is cleared and the
				// window draws system bar backgrounds, so these two flags are set first.
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Color.BLACK);
			}
		}catch(NoSuchMethodError e){
			e.printStackTrace();
		}

	}
//全屏的Activity关闭状态栏深色模式，其余Activity开启
	private void applyDarkModeForActivity(Activity activity, Window window){
		if(isFullScreenActivity(activity)){
			setMiuiDarkMode(false, window);
		}else{
			setMiuiDarkMode(true, window);
		}
	}

	private void setMiuiDarkMode(boolean darkmode, Window window) {
		// Stays 0 until the MIUI field is read. On other systems the reflection throws, the trace
		// is printed and the window is left unchanged.
		int mask = 0x00;
		Class clazz = window.getClass();
        try {
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            mask = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);

			// setExtraFlags(value, mask) changes only the mask bits. Passing the mask as the value
			// sets dark mode, and passing 0 clears it.
			extraFlagField.invoke(window,darkmode ? mask:0x00, mask); //status bar font dark mode
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@TargetApi(Build.VERSION_CODES.DONUT)
	public boolean isLollipopDevice() {
		// True only for API 21 and 22.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
	}

	public boolean isInstanceOfClass(Object object, String className){
		boolean isInstance = false;
		if(object == null || TextUtils.isEmpty(className)){
			return isInstance;
		}
		Class clazz = object.getClass();
		// Walks the superclass chain by name, so subclasses of the named class match without a
		// compile-time reference to it.
		while(clazz != null){
			if(clazz.getName().equals(className)){
				isInstance = true;
				break;
			}
			clazz = clazz.getSuperclass();
		}
		return isInstance;
	}

	public boolean isFullScreenActivity(Activity activity){
		return isInstanceOfClass(activity, "com.sina.weibo.lightning.main.video.VideoListActivity")||isInstanceOfClass(activity,"com.sina.weibo.lightning.gallery.ViewPagerActivity");
	}

	public boolean isXiaomiDevice() {
		return Build.MANUFACTURER.toLowerCase().contains("xiaomi");
	}

	/**
	 * Height of the system status bar in pixels (0 when the platform does not say).
	 */
	public static int getStatusBarHeight(android.content.Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the resource is missing, which makes the height 0.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public int getHeight(android.content.Context context) {
		return getStatusBarHeight(context);
	}

	/**
	 * Dark status bar icons (light bar) on or off, where the platform supports it (API 23+).
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public void setLightStatusBar(Activity activity, boolean light) {
		if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		android.view.View decor = activity.getWindow().getDecorView();
		// Reading the flags first and changing only one bit keeps the other system UI flags as
		// they were.
		int flags = decor.getSystemUiVisibility();
		if (light) {
			flags |= android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		} else {
			flags &= ~android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		decor.setSystemUiVisibility(flags);
	}

	/**
	 * Applies the app's status bar style to a page when it shows (light bar for pages that ask
	 * for it).
	 */
	public void onPageVisible(Activity activity, boolean light) {
		if (activity == null) {
			return;
		}
		// On API 23+ this first call only sets the MIUI flag, because the black-bar branch is
		// limited to 5.x. The second call then sets or clears the light flag.
		setStatusBarStyle(activity, activity.getWindow());
		setLightStatusBar(activity, light);
	}

	/** Other names callers use for {@link #onPageVisible(Activity, boolean)}. */
	public void applyStyle(Activity activity, boolean light) {
		onPageVisible(activity, light);
	}

	/**
	 * init and update behave exactly like onPageVisible.
	 */
	public void init(Activity activity, boolean light) {
		onPageVisible(activity, light);
	}

	public void update(Activity activity, boolean light) {
		onPageVisible(activity, light);
	}
}
