/*
 * Resolves colors, drawables, color state lists and dimension sizes by resource id, and can send
 * each lookup to a resource of the same name in a skin instead. A single shared instance is built
 * on first request. Its constructor reads the saved theme type and name, then calls
 * updateSkinContext to choose the skin context. Each getter first checks isSkinEnabled, which
 * returns false, so lookups go straight to the app's resources. The themed branches translate the
 * id through getResourceId and fall back to the app's own resource when the skin has no match.
 */
package com.sina.weibochaohua.foundation.resource;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.sina.weibo.wcfc.util.CommonUtils;

public class ThemeManager {

    /**
     * Application context taken from CommonUtils; every fallback lookup and the preference read go
     * through it.
     */
    protected Context appContext;
    private static ThemeManager instance;
    /**
     * Context whose resources serve type-1 lookups; updateSkinContext sets it either to a package
     * context for themeName or to appContext itself.
     */
    private Context skinContext;
    /**
     * Package name of the skin; for type 2 it is also the package passed to getIdentifier.
     */
    private String themeName = "";
    /**
     * Selects the lookup path: 1 reads from skinContext, 2 from getSkinResources, and 0 or any
     * other value from the app's resources. updateSkinContext resets it to 0 when a type-1 package
     * cannot be loaded.
     */
    private int themeType;
    /**
     * Version name read for themeName in updateSkinContext; empty when the package is not
     * installed.
     */
    private String themeVersion = "";
    private int lastType = -1;
    private String showName;
    private String defaultTheme = "none";
    private Boolean skinLoaded = null;

    private ThemeManager() {
        appContext = CommonUtils.getAppContext();
        loadThemeSettings();
    }

    /**
     * The context argument is not stored; both constructors take the context from CommonUtils, so
     * the two factories produce the same state.
     */
    private ThemeManager(Context context) {
        appContext = CommonUtils.getAppContext();
        loadThemeSettings();
    }

    public boolean isSkinEnabled() {
        return false;
    }

    /**
     * Shares one instance with getDefaultInstance: whichever runs first builds it, and later calls
     * get that instance whatever context they pass. Synchronized so that concurrent first calls
     * cannot build two instances.
     */
    public static synchronized ThemeManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeManager(context);
        }
        return instance;
    }

    public static synchronized ThemeManager getDefaultInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * For type 1 the id is mapped by name into skinContext. A mapped id of 0 means the skin has no
     * color of that name, so the app color is returned instead.
     */
    public int getColor(int id) {
        int color = 0;
        if (!isSkinEnabled()) {
            color = appContext.getResources().getColor(id);
        } else {
            switch (themeType) {
                case 1:
                    String name = appContext.getResources().getResourceName(id);
                    name = name.substring(name.lastIndexOf("/") + 1);

                    if (skinContext != null) {
                        int skinId = getResourceId(id, "color");
                        if (skinId != 0) {
                            color = skinContext.getResources().getColor(skinId);
                        } else {
                            color = appContext.getResources().getColor(id);
                        }
                    } else {
                        color = appContext.getResources().getColor(id);
                    }
                    break;
                case 2:
                    Resources skinResources = getSkinResources(appContext, themeName);
                    try {
                        if (skinResources != null) {
                            int skinId = getResourceId(id, "color");
                            if (skinId != 0) {
                                color = skinResources.getColor(skinId);
                            } else {
                                color = appContext.getResources().getColor(id);
                            }
                        } else {
                            color = appContext.getResources().getColor(id);
                        }

                    } catch (NotFoundException e) {
                        color = appContext.getResources().getColor(id);
                    }
                    break;
                case 0:
                default:
                    color = appContext.getResources().getColor(id);
                    break;
            }

        }
        return color;
    }

    /**
     * Returns the app's own resources whatever the arguments, so type 2 looks up names in these
     * resources under the package held in themeName.
     */
    private Resources getSkinResources(Context context, String skinPackageName) {
        return CommonUtils.getAppContext().getResources();
    }

    /**
     * Settles skinContext and themeType from the loaded settings and returns the context. Type 1
     * tries to open the installed package named themeName, type 2 keeps the app context, and any
     * other type is set to 0.
     */
    public Context updateSkinContext() {
        switch (themeType) {
            case 1:
                // An empty name resets to the app context and type 0, but control still continues
                // into the package lookup below; if that lookup fails, the app context and type 0
                // are set again.
                if (TextUtils.isEmpty(themeName)) {
                    skinContext = appContext;
                    themeType = 0;
                }

                try {
                    themeVersion = ThemeManager.getVersionName(themeName,
                            appContext);
                    if (themeVersion != null) {
                        // createPackageContext throws NameNotFoundException when no such package
                        // is installed, which the catch below turns into the app context and type
                        // 0.
                        skinContext = appContext.createPackageContext(themeName,
                                Context.CONTEXT_IGNORE_SECURITY);
                    }
                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                    skinContext = appContext;
                    themeType = 0;
                }
                break;
            case 2:
                skinContext = appContext;
                themeType = 2;
                break;
            default:
                skinContext = appContext;
                themeType = 0;
                break;
        }
        return skinContext;
    }

    /**
     * Returns the installed version name of packageName, or an empty string when the package is
     * not found; PackageInfo.versionName may itself be null.
     */
    public static String getVersionName(String packageName, Context context) {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    packageName, PackageManager.GET_GIDS);
            version = info.versionName;
        } catch (NameNotFoundException e) {

        }
        return version;
    }

    /**
     * Follows the same scheme as getColor for drawables. NotFoundException is caught on the type-1
     * path too, so a failing skin drawable falls back to the app drawable.
     */
    public Drawable getDrawable(int id) {
        Drawable drawable = null;
        if (!isSkinEnabled()) {
            drawable = appContext.getResources().getDrawable(id);
        } else {
            switch (themeType) {
                case 1:
                    try {
                        if (skinContext != null && skinContext.getResources() != null) {
                            int skinId = getResourceId(id, "drawable");
                            if (skinId != 0) {
                                drawable = skinContext.getResources()
                                        .getDrawable(skinId);
                            } else {
                                drawable = appContext.getResources()
                                        .getDrawable(id);
                            }
                        } else {
                            drawable = appContext.getResources().getDrawable(
                                    id);
                        }
                    } catch (NotFoundException e) {
                        drawable = appContext.getResources().getDrawable(id);
                    }
                    break;
                case 2:
                    Resources skinResources = getSkinResources(appContext, themeName);

                    try {
                        if (skinResources != null) {

                            int skinId = getResourceId(id, "drawable");
                            if (skinId != 0) {
                                drawable = skinResources.getDrawable(skinId);
                            } else {
                                drawable = appContext.getResources()
                                        .getDrawable(id);
                            }
                        } else {
                            drawable = appContext.getResources().getDrawable(id);
                        }

                    } catch (NotFoundException e) {
                        drawable = appContext.getResources().getDrawable(id);
                    }
                    break;
                case 0:
                default:
                    drawable = appContext.getResources().getDrawable(id);
                    break;
            }

        }

        return drawable;
    }

    /**
     * Color state lists are looked up under the "color" type, like plain colors. Unlike getColor
     * and getDrawable, a NotFoundException from the skin is not caught here.
     */
    public ColorStateList getColorStateList(int id) {
        ColorStateList colorStateList = null;
        if (!isSkinEnabled()) {
            colorStateList = appContext.getResources().getColorStateList(id);
        } else {
            switch (themeType) {
                case 1:
                    if (skinContext != null) {
                        int skinId = getResourceId(id, "color");
                        if (skinId != 0) {
                            colorStateList = skinContext.getResources()
                                    .getColorStateList(skinId);
                        } else {
                            colorStateList = appContext.getResources()
                                    .getColorStateList(id);
                        }
                    } else {
                        colorStateList = appContext.getResources().getColorStateList(id);
                    }
                    break;
                case 2:
                    Resources skinResources = getSkinResources(appContext, themeName);
                    if (skinResources != null) {
                        int skinId = getResourceId(id, "color");
                        if (skinId != 0) {
                            colorStateList = skinResources.getColorStateList(skinId);
                        } else {
                            colorStateList = appContext.getResources().getColorStateList(id);
                        }
                    } else {
                        colorStateList = appContext.getResources().getColorStateList(id);
                    }
                    break;
                case 0:
                default:
                    colorStateList = appContext.getResources().getColorStateList(id);
                    break;
            }

        }
        return colorStateList;
    }

    /**
     * Uses switch fall-through instead of explicit fallbacks.
     */
    public int getDimensionPixelSize(int id) {
        int pixelSize = 0;
        if (!isSkinEnabled()) {
            pixelSize = appContext.getResources().getDimensionPixelSize(id);
        } else {
            switch (themeType) {
                case 1:
                    if (skinContext != null) {
                        int skinId = getResourceId(id, "dimen");
                        if (skinId != 0) {
                            pixelSize = skinContext.getResources()
                                    .getDimensionPixelSize(skinId);
                            // Breaks only on success. Otherwise control falls into the type-2
                            // block, where getResourceId still follows themeType 1, and then into
                            // the default app lookup.
                            break;
                        }
                    }
                case 2:
                    Resources skinResources = getSkinResources(appContext, themeName);
                    if (skinResources != null) {
                        int skinId = getResourceId(id, "dimen");
                        if (skinId != 0) {
                            pixelSize = skinResources.getDimensionPixelSize(skinId);
                            break;
                        }
                    }
                case 0:
                default:
                    pixelSize = appContext.getResources().getDimensionPixelSize(id);
                    break;
            }

        }
        return pixelSize;
    }

    /**
     * Maps an app resource id to the id of the same-named entry of the given type in the skin.
     * getResourceName returns "package:type/entry", so the text after the last slash keeps the
     * entry: "com.example:color/title" gives "title". getIdentifier then finds "title" in the
     * skin, returning 0 when it is absent. Type 0, type 3 and any other type return the id
     * unchanged.
     */
    public int getResourceId(int id, String type) {
        switch (themeType) {
            case 1: {
                if (skinContext != null) {
                    String name = appContext.getResources().getResourceName(id);
                    name = name.substring(name.lastIndexOf("/") + 1);

                    // skinContext may be appContext after a failed package load; in that case the
                    // name resolves within the app's own package.
                    id = skinContext.getResources().getIdentifier(name, type,
                            skinContext.getPackageName());
                }
            }
            break;
            case 2:
                Resources skinResources = getSkinResources(appContext, themeName);
                try {
                    if (skinResources != null) {

                        String name = appContext.getResources().getResourceName(id);
                        name = name.substring(name.lastIndexOf("/") + 1);
                        id = skinResources.getIdentifier(name, type, themeName);
                    }
                } catch (NotFoundException e) {

                }
                break;
            case 3:

                break;
            case 0:
            default:

                break;
        }
        return id;
    }

    /**
     * Reads type, name and display name from the "Theme" preferences, defaulting to type 0 and
     * empty strings, then refreshes the skin context. Calling it again re-reads the preferences.
     */
    public void loadThemeSettings() {
        SharedPreferences localSharedPreferences = appContext.getSharedPreferences("Theme", 4);
        themeType = localSharedPreferences.getInt("type", 0);
        themeName = localSharedPreferences.getString("name", "");
        showName = localSharedPreferences.getString("showname", "");
        updateSkinContext();
    }

}
