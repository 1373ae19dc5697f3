/*
 * Runs the runtime permission flow for one page and starts the app's services once the permissions
 * are in place. requestDefaultPermissions checks three permissions. If any is denied, it shows a
 * one-time guide dialog or the system prompt, throttled by a configurable interval stored in
 * preferences. The system result comes back through onRequestPermissionsResult; a partial grant
 * falls back to requestAllPermissions, which may send the user to the app's settings page. The
 * host must call onResumeFromSettings on resume so the check repeats after settings. Outcomes
 * reach the caller as PermissionListener's onGranted, onDenied or onSkipped.
 */
package com.sina.weibochaohua.foundation.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.config.ConfigRegistry;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.config.impl.BaseConfig;
import com.sina.weibo.wcff.config.impl.FeatureConfig;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibochaohua.foundation.AppStarter;
import com.sina.weibo.wcff.log.ActionLog2;
import com.sina.weibo.wcff.log.ActionLogger;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.storage.StorageManager;
import com.sina.weibo.wcff.utils.PromptDialogHelper;
import com.sina.weibochaohua.foundation.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    /**
     * onRequestPermissionsResult handles only results carrying this code.
     */
    private static final int REQUEST_CODE_PERMISSION = 9001;
    private Activity activity;
    private PageContext context;
    private StorageManager storageManager;
    /**
     * Holds request_permission_time, the last prompt time in milliseconds, and
     * show_permission_guide, which stays true until the guide dialog is first shown.
     */
    private SharedPreferences prefs;
    private PermissionListener listener;
    private BaseConfig configManager;

    /**
     * Set when the settings page is opened; onResumeFromSettings consumes it once.
     */
    private boolean waitingForSettings;

    /**
     * The page context must already have an activity and the bootstrap managers must be
     * registered. The config fetched with key 4 is used only by startConfigUpdate.
     */
    public PermissionManager(PageContext context) {
        this.context = context;
        this.activity = this.context.getActivity();
        storageManager = AppBootstrap.getInstance().getManager(StorageManager.class);
        prefs = storageManager.getSharedPreferences("sp_permission");
        configManager = (BaseConfig) AppBootstrap.getInstance().getManager(ConfigRegistry.class).getConfig(4);
    }

    public void setPermissionListener(PermissionListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike requestAllPermissions, this path can prompt the system directly, subject to the
     * interval throttle.
     */
    public void requestDefaultPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.ACCESS_NOTIFICATION_POLICY);
        checkAndRequest(permissions, REQUEST_CODE_PERMISSION);
    }

    /**
     * Used only after returning from settings. It never prompts; it only reports granted or
     * skipped.
     */
    private void requestBasicPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.ACCESS_NOTIFICATION_POLICY);
        checkPermissionsWithDialog(permissions);
    }

    /**
     * Missing, empty or non-digit values give 0, which disables throttling; a digit string too
     * long for a long makes parseLong throw and also gives 0.
     */
    private long getShowPermissionInterval() {
        String intervalString = ((FeatureConfig) AppBootstrap.getInstance().getManager(ConfigRegistry.class).getConfig(3))
                .getString("show_permission_interval", null);
        long interval = 0L;
        if (!TextUtils.isEmpty(intervalString) && TextUtils.isDigitsOnly(intervalString)) {
            try {
                interval = Long.parseLong(intervalString);
            } catch (Exception e) {
            }
        }
        return interval;
    }

    /**
     * Checks the whole list, and on any denial requests the full list again, already granted
     * permissions included.
     */
    private void checkAndRequest(List<String> permissions, int requestCode) {
        List<String> deniedPermissions = getDeniedPermissions(permissions);
        if (deniedPermissions.isEmpty()) {
            onPermissionsGranted();
            if (listener != null) {
                listener.onGranted();
            }
        } else {
            requestWithGuide(permissions, requestCode);
        }
    }

    private void requestWithGuide(List<String> permissions, int requestCode) {
        // Example: with an interval of 3600000 and a last request 600000 ms ago, 600000 < 3600000,
        // so onDenied is called without prompting. With no stored time, 0 is used and the first
        // request passes.
        long lastRequestTime = prefs.getLong("request_permission_time", 0);
        long currentTime = System.currentTimeMillis();
        long interval = getShowPermissionInterval();
        if (currentTime - lastRequestTime < interval) {
            if (listener != null) {
                listener.onDenied();
            }
        } else {
            // The timestamp is written before any prompt, so a dialog that is ignored still starts
            // the throttle window.
            prefs.edit()
                    .putLong("request_permission_time", currentTime)
                    .commit();
            // The guide appears only on the first prompt that gets through; showGuideDialog clears
            // the flag, and later requests go straight to the system.
            boolean isShow = prefs.getBoolean("show_permission_guide", true);
            if (isShow) {
                showGuideDialog(permissions, requestCode);
            } else {
                requestPermissionsFromSystem(permissions, requestCode);
            }
        }
    }

    private void checkPermissionsWithDialog(List<String> permissions) {
        List<String> deniedPermissions = getDeniedPermissions(permissions);
        if (deniedPermissions.isEmpty()) {
            onPermissionsGranted();
            if (listener != null) {
                listener.onGranted();
            }
        } else {
            if (listener != null) {
                listener.onSkipped();
            }
        }
    }

    public void requestAllPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        permissions.add(Manifest.permission.ACCESS_NOTIFICATION_POLICY);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        requestPermissions(permissions);
    }

    /**
     * hasAllPermissions tests shouldShowRequestPermissionRationale for permissions not yet granted. So
     * the settings dialog appears unless every denied permission would still show a rationale;
     * otherwise the listener gets onSkipped.
     */
    public void requestPermissions(List<String> permissions) {
        List<String> permissionList = new ArrayList<String>();
        for (String permission : permissions) {
            permissionList.add(permission);
        }
        if (!hasAllPermissions(permissionList)) {
            showSettingsDialog();
        } else {
            if (listener != null) {
                listener.onSkipped();
            }
        }
    }

    /**
     * Returns false at the first permission that is neither granted nor eligible for a rationale;
     * an empty list returns true, which leads to onSkipped.
     */
    private boolean hasAllPermissions(List<String> permissions) {
        boolean hasAll = true;

        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                hasAll = false;
                break;
            }
        }

        return hasAll;
    }

    /**
     * Only PERMISSION_DENIED counts; the result keeps the input order and any duplicates.
     */
    private List<String> getDeniedPermissions(List<String> permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    private void requestPermissionsFromSystem(List<String> permissions, int requestCode) {
        // The system answer arrives later through the activity, which must forward it to
        // onRequestPermissionsResult.
        String[] permissionsArray = permissions.toArray(new String[permissions.size()]);
        ActivityCompat.requestPermissions(activity, permissionsArray, requestCode);
    }

    private boolean allGranted(int[] grantResults) {
        // A null or empty array counts as not granted, so an interrupted request never reports
        // onGranted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Must be called from the activity's resume. The flag is cleared after the check, so later
     * resumes do nothing.
     */
    public void onResumeFromSettings() {
        if (waitingForSettings) {
            requestBasicPermissions();
            waitingForSettings = false;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                handleRequestResult(permissions, grantResults);
                break;
            default:
                break;
        }
    }

    /**
     * permissions is not read; only the grant codes decide. A partial grant goes to
     * requestAllPermissions, which shows the settings dialog or reports onSkipped.
     */
    private void handleRequestResult(String[] permissions, int[] grantResults) {
        if (allGranted(grantResults)) {
            onPermissionsGranted();
            if (listener != null) {
                listener.onGranted();
            }
        } else {
            requestAllPermissions();
        }
    }

    /**
     * Order matters to callers: app config init, then network resume, then AppStarter starts
     * services with the page context.
     */
    private void onPermissionsGranted() {
        applyAppConfig();
        refreshNetwork();
        AppStarter.startServices(context);
    }

    private void applyAppConfig() {
        AppConfig appConfig = (AppConfig) AppBootstrap.getInstance().getManager(ConfigRegistry.class)
                .getConfig(0);
        appConfig.init();
    }

    private void refreshNetwork() {
        NetworkManager networkManager = AppBootstrap.getInstance().getManager(NetworkManager.class);
        networkManager.resume();
    }

    private void logAction(String actionCode) {
        ActionLog2 actionLog = new ActionLog2(actionCode);
        ActionLogger.log(actionLog, context);
    }

    /**
     * The left button asks the system for the permissions and the right button reports onDenied;
     * each click logs its own action code.
     */
    private void showGuideDialog(final List<String> permissions, final int requestCode) {
        String titleString = activity.getResources().getString(R.string.permission_request_title);
        String contentString = activity.getResources().getString(R.string.permission_guide);
        String settingString = activity.getResources().getString(R.string.permission_request_guide_button);

        Dialog guideDialog = PromptDialogHelper.PromptDialogBuilder
                .createButtonDialog(activity, new PromptDialogHelper.ButtonClickListener() {
                    @Override
                    public void onButtonClick(boolean isLeftClick, boolean isMidClick, boolean isRightClick) {
                        if (isLeftClick) {
                            requestPermissionsFromSystem(permissions, requestCode);
                            logAction("2504");
                        }
                        if (isRightClick) {
                            if (listener != null) {
                                listener.onDenied();
                            }
                            logAction("2503");
                        }
                    }
                }
                )
                .setTitle(titleString)
                .setContent(contentString)
                .setFootText(settingString)
                .setCancelable(false)
                .create();

        guideDialog.show();
        // The flag is cleared as soon as the dialog is shown, not when a button is pressed.
        prefs.edit().putBoolean("show_permission_guide", false).commit();
    }

    /**
     * The left button opens the app settings and leaves the next step to onResumeFromSettings; the
     * right button reports onDenied.
     */
    private void showSettingsDialog() {

        String titleString = activity.getResources().getString(R.string.permission_request_title);
        String contentString = activity.getResources().getString(R.string.permission_request);
        String settingString = activity.getResources().getString(R.string.permission_request_setting_button);

        Dialog guideDialog = PromptDialogHelper.PromptDialogBuilder.createButtonDialog(activity, new PromptDialogHelper.ButtonClickListener() {
            @Override
            public void onButtonClick(boolean isLeftClick, boolean isMidClick, boolean isRightClick) {
                if (isLeftClick) {
                    openAppSettings(activity);
                    logAction("2506");
                }
                if (isRightClick) {
                    if (listener != null) {
                        listener.onDenied();
                    }
                    logAction("2505");
                }
            }
        })
                .setTitle(titleString)
                .setContent(contentString)
                .setBtn1Text(activity.getResources().getString(R.string.cancel))
                .setFootText(settingString)
                .setCancelable(false)
                .create();

        guideDialog.show();
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void openAppSettings(Activity context) {
        if (context != null) {
            Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            // The details page is opened for the package named in the URI; FLAG_ACTIVITY_NEW_TASK
            // is needed because the start goes through the application context.
            i.setData(Uri.parse("package:com.sina.weibochaohua"));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplication().startActivity(i);
            // Set only after the settings activity has been started, so a null activity leaves
            // onResumeFromSettings inert.
            waitingForSettings = true;
        }
    }

    /**
     * Starts CONFIG_UPDATE only while the stored check_task is not 1, and sets it to 1 first, so
     * later calls skip it until that value is reset.
     */
    public void startConfigUpdate() {
        int checkTask = configManager.getInt("check_task", 0);
        if (checkTask != 1) {
            configManager.putInt("check_task", 1);
            context.startAppService("CONFIG_UPDATE", null);
        }
    }

    /**
     * onSkipped means permissions are still missing but no prompt was shown; onGranted means all
     * are present; onDenied means a dialog was declined or the throttle blocked the prompt.
     */
    public interface PermissionListener {
        void onSkipped();

        void onGranted();

        void onDenied();
    }
}
