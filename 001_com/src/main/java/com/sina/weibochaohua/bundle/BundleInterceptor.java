/*
 * Acts as the Atlas callback for an intent whose target class cannot be found. It maps the target
 * component to its Atlas bundle and, for a bundle that is not internal, fetches the matching
 * dynamic resource. When the top activity is a PageContext and the resource is ready, it installs
 * every package archive in the resource's unzip directory and starts the intent again from that
 * activity. Otherwise it routes to the download page and passes the original intent along. Nothing
 * is done when the top activity is not a PageContext, and install errors are logged rather than
 * rethrown. It returns the intent it received.
 */
package com.sina.weibochaohua.bundle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.taobao.atlas.bundleInfo.AtlasBundleInfoManager;
import android.taobao.atlas.framework.Atlas;
import android.taobao.atlas.runtime.ActivityTaskMgr;
import android.taobao.atlas.runtime.ClassNotFoundInterceptorCallback;
import android.text.TextUtils;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.dynamicload.ResourceManager;
import com.sina.weibo.wcff.dynamicload.model.DynamicResource;

import java.io.File;
import java.io.FileNotFoundException;

import org.osgi.framework.BundleException;

public class BundleInterceptor implements ClassNotFoundInterceptorCallback {
    @Override
    public Intent returnIntent(Intent intent) {
        String bundleName = getBundleName(intent);
        // Only bundles that are not internal have to be loaded here
        if (!AtlasBundleInfoManager.instance().isInternalBundle(bundleName) &&
                !TextUtils.isEmpty(bundleName)) {
            ResourceManager manager = AppBootstrap.getInstance().getService(ResourceManager.class);
            DynamicResource resource = manager.getResource(bundleName, 1);
            // The top activity is used both as the context for installing and as the starting
            // point for relaunch or navigation.
            Activity top = ActivityTaskMgr.getInstance().peekTopActivity();

            if (top instanceof PageContext) {
                PageContext pageContext = (PageContext) top;
                // A resource counts as ready only when it exists and its state is 2; a missing
                // resource or any other state takes the download route instead.
                if (isResourceReady(resource)) {
                    try {
                        installBundles(top.getBaseContext(), resource);
                        // Relaunches the intent only once installation has succeeded.
                        top.startActivities(new Intent[]{intent});
                    } catch (BundleException e) {
                        Logger.e("RemoteBundle", "RemoteBundleManager", e);
                    } catch (FileNotFoundException e) {
                        Logger.e("RemoteBundle", "RemoteBundleManager", e);
                    }
                } else {
                    // The download route gets the original intent under "dest_intent" and the
                    // bundle name under "dynamic_resource_name", and it is navigated from the top
                    // page.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("dest_intent", intent);
                    bundle.putString("dynamic_resource_name", bundleName);
                    RouterManager.getInstance().routeToPath("/dynamicresource/download")
                            .putBundle(bundle)
                            .build()
                            .navigate(pageContext);
                }
            }
        }

        return intent;
    }

    /**
     * Looks up the Atlas bundle that declares the intent's explicit component class.
     */
    private String getBundleName(Intent intent) {
        String componentClassName = intent.getComponent().getClassName();
        return AtlasBundleInfoManager.instance().getBundleForComponet(componentClassName);
    }

    protected boolean isResourceReady(DynamicResource dynamicResource) {
        return dynamicResource != null
                && dynamicResource.getState() == 2;
    }

    /**
     * Throws FileNotFoundException when the unzip directory is missing, or when listing it gives
     * null or no entries. Each file the package manager can parse is installed under the package
     * name read from its own archive. A BundleException on one file stops the loop, and any files
     * installed before it stay installed.
     */
    private void installBundles(Context context, DynamicResource dynamicResource) throws FileNotFoundException, BundleException {
        String unZipDir = dynamicResource.getUnZipDir();

        File remoteBundleFileDir = new File(unZipDir);
        if (!remoteBundleFileDir.exists()) {
            throw new FileNotFoundException("RemoteBundleFileDir Not Found :" + remoteBundleFileDir.getPath());
        }
        File[] bundleFiles = remoteBundleFileDir.listFiles();
        if (bundleFiles == null || bundleFiles.length == 0) {
            throw new FileNotFoundException("RemoteBundleFile is Empty :" + remoteBundleFileDir.getPath());
        }
        for (File file : bundleFiles) {
            String absolutePath = file.getAbsolutePath();
            // Returns null for a file that is not a readable package; such files are skipped.
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(absolutePath, 0);
            if (info == null) {
                continue;
            }
            Atlas.getInstance().installBundle(info.packageName, file);
        }
    }
}
