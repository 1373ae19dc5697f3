/*
 * Keeps the list of downloadable resources the app is using, stores it in a local database and
 * drives their downloads to external storage. Loading starts from the bundled registry list or the
 * stored rows for the current baseline. It checks that downloaded files still exist, then starts
 * the downloads that are due. A fetched list replaces the active one through a merge that keeps
 * current entries and drops those no longer listed, cancelling their downloads and deleting their
 * files on a worker. Download events come back through an inner dispatcher that updates the list
 * and its rows, then forwards each event to the registered listeners, one of which logs outcomes.
 */
package com.sina.weibo.wcff.dynamicload.manager;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.FallbackPageContext;
import com.sina.weibo.wcff.config.ConfigProvider;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.db.DatabaseProvider;
import com.sina.weibo.wcff.dynamicload.ResourceInstaller;
import com.sina.weibo.wcff.dynamicload.ResourceManager;
import com.sina.weibo.wcff.dynamicload.ResourceRegistry;
import com.sina.weibo.wcff.dynamicload.download.DownloadCallback;
import com.sina.weibo.wcff.dynamicload.download.DownloadManager;
import com.sina.weibo.wcff.dynamicload.datasource.DynamicResourceDao;
import com.sina.weibo.wcff.dynamicload.datasource.DynamicResourceDataBase;
import com.sina.weibo.wcff.dynamicload.model.DynamicResource;
import com.sina.weibo.wcff.dynamicload.model.DynamicResources;
import com.sina.weibo.wcff.exception.ExternalStorageUnavailableException;
import com.sina.weibo.wcff.exception.NoFreeSpaceException;
import com.sina.weibo.wcff.exception.ParseException;
import com.sina.weibo.wcff.log.ActionLogger;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcff.network.base.NetWorkHelper;
import com.sina.weibo.wcff.network.exception.APIException;
import com.sina.weibo.wcff.utils.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class DynamicResourceManager implements ResourceManager {

    private AppContext appContext;

    /**
     * Resources currently in use: getResource searches it, download events replace entries in it,
     * and saveResources swaps its contents. Matching uses the resource's equals, not its id.
     */
    private List<DynamicResource> activeResources = new ArrayList<>();

    /**
     * Registry entries with the current baseline, paths and checked state applied; used as the
     * starting list when the database returns no rows for that baseline.
     */
    private List<DynamicResource> bundledResources = new ArrayList<>();

    private DynamicResourceDataBase resourceDb;

    private DownloadManager downloader;

    private NetworkManager requestExecutor;

    /**
     * Cached value of the app config's getFrom, read lazily by getBaseline.
     */
    private String baseline;

    /**
     * Listeners that DispatchCallback forwards every download event to, in insertion order; the
     * constructor registers the reporting listener.
     */
    private List<DownloadCallback> callbacks = new ArrayList<>();

    private NetWorkHelper networkHelper;

    /**
     * Installers looked up by keys of the form name:type built by buildKey.
     */
    private Map<String, ResourceInstaller> resourcesByKey = new HashMap<>();

    /**
     * The downloader gets this manager and the dispatcher first, so its events pass through
     * DispatchCallback; the resource table lives in a database named db_d_resource.
     */
    public DynamicResourceManager(AppContext context) {
        appContext = context;
        downloader = new DownloadManager(context, this);
        downloader.setCallback(new DispatchCallback());

        DatabaseProvider dbManager = context.getAppCore().getManager(DatabaseProvider.class);
        resourceDb = dbManager.createDatabase(DynamicResourceDataBase.class, "db_d_resource");

        requestExecutor = context.getAppCore().getManager(NetworkManager.class);

        callbacks.add(new ReportCallback());

        networkHelper = new NetWorkHelper(context.getSysContext());
    }

    @Override
    public ResourceInstaller findInstaller(String name, int type) {
        // For name "face" and type 3 the key is "face:3".
        String key = buildKey(name, type);
        return resourcesByKey.get(key);
    }


    @Override
    public ResourceInstaller findInstaller(int type) {
        // The wildcard name gives the key "*:3" for type 3; this is an exact lookup of that key,
        // not a fallback after a named one.
        String key = buildKey("*", type);
        return resourcesByKey.get(key);
    }

    private String buildKey(String name, int type) {
        return name + ":" + type;
    }

    @Override
    public void clearResources() {
        getBaseline();
        loadLocalResources();
    }

    private void loadLocalResources() {
        // Storage failures are logged with no resource and not rethrown. A failure in the checks
        // before loading leaves the list unchanged; one from the download step leaves the loaded
        // entries in place.
        try {
            loadResources();
        } catch (ExternalStorageUnavailableException e) {
            reportFailure(e, null);
        } catch (NoFreeSpaceException e) {
            reportFailure(e, null);
        }
    }

    private void loadResources() throws ExternalStorageUnavailableException, NoFreeSpaceException {
        // Throws before the database is read when storage is missing or short of space.
        prepareBundledResources();

        DynamicResourceDao dynamicResourceDao = resourceDb.getDynamicResourceDao();
        List<DynamicResource> localDynamicResource = dynamicResourceDao.getByBaselineFrom(getBaseline());
        // No stored rows for this baseline, so the bundled entries are used; the new list keeps
        // additions to it apart from bundledResources, though the entries themselves are shared.
        if (localDynamicResource == null || localDynamicResource.isEmpty()) {
            localDynamicResource = new ArrayList<>();
            localDynamicResource.addAll(bundledResources);
        }

        // Stored rows may claim state 2 for files deleted since, so the check runs before the list
        // is published and before downloadIfNeeded reads the state.
        verifyLocalFiles(localDynamicResource);
        activeResources.addAll(localDynamicResource);
        downloadAll(localDynamicResource);
    }

    private void prepareBundledResources() throws ExternalStorageUnavailableException, NoFreeSpaceException {
        checkExternalStorage();
        checkFreeSpace();

        List<DynamicResource> dynamicResources = ResourceRegistry.getResources();
        applyBaseline(dynamicResources);
        assignPaths(dynamicResources);
        verifyLocalFiles(dynamicResources);
        bundledResources.addAll(dynamicResources);
    }

    /**
     * Stamps each entry in place with the current baseline and returns the same list.
     */
    private List<DynamicResource> applyBaseline(List<DynamicResource> dynamicResources) {
        for (DynamicResource dynamicResource : dynamicResources) {
            dynamicResource.setBaselineFrom(getBaseline());
        }

        return dynamicResources;
    }

    private String getBaseline() {
        // Only a non-empty value is cached, so an empty config value is read again on each call.
        if (TextUtils.isEmpty(baseline)) {
            AppConfig appConfig = (AppConfig) appContext.getAppCore()
                    .getManager(ConfigProvider.class).getConfig(0);

            baseline = appConfig.getFrom();
        }

        return baseline;
    }

    private List<DynamicResource> getActiveResources() {
        return activeResources;
    }

    @Override
    public DynamicResource getResource(String name, int type) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        List<DynamicResource> dynamicResources = getActiveResources();
        for (DynamicResource dynamicResource : dynamicResources) {
            String drName = dynamicResource.getName();
            int drType = dynamicResource.getType();

            // Both type and name must match; the first match in list order wins.
            if (type == drType & name.equals(drName)) {
                return dynamicResource;
            }
        }

        return null;
    }

    @Override
    public void saveResources(List<DynamicResource> newestResources) throws ExternalStorageUnavailableException, NoFreeSpaceException {
        // Both checks run before any state changes, so a storage failure here leaves the active
        // list, the database and downloads untouched.
        checkExternalStorage();
        checkFreeSpace();

        List<DynamicResource> currentResources = getActiveResources();

        List<DynamicResource> acceptedResources = new ArrayList<>();
        for (DynamicResource newestResource : newestResources) {
            // Entries whose computed paths would leave the base folders, for example through a
            // name of "..", are dropped before merging.
            if (hasPathsInsideBaseDirs(newestResource)) {
                acceptedResources.add(newestResource);
            }
        }

        assignPaths(acceptedResources);

        List<DynamicResource> mergedResources = new ArrayList<>();
        List<DynamicResource> offlineResources = new ArrayList<>();
        mergeResources(currentResources, acceptedResources, mergedResources, offlineResources);

        // Entries kept from the current list may have lost their files since they were downloaded.
        verifyLocalFiles(mergedResources);

        // Dropped entries are cancelled before the list switch and before their deletion is
        // queued, so their files are removed only after the downloader has been told to stop.
        cancelDownloads(offlineResources);

        activeResources.clear();
        activeResources.addAll(mergedResources);

        // Written on a worker. A storage failure thrown by the download step below comes after
        // this write has been queued and the list replaced.
        persistResources(mergedResources);

        ensureAllDownloaded(mergedResources);

        // Runs last and queues nothing when no entry was dropped.
        deleteOfflineResourcesAsync(offlineResources);
    }

    private boolean hasPathsInsideBaseDirs(DynamicResource dynamicResource) {
        File externalBase = new File(getExternalDir(), "dynamic_resource");
        File internalBase = new File(appContext.getSysContext().getFilesDir(), "dynamic_resource");
        return isInsideDir(externalBase, getLocalFilePath(dynamicResource))
                && isInsideDir(externalBase, getUnzipDir(dynamicResource))
                && isInsideDir(internalBase, getSoDirPath(dynamicResource));
    }

    /**
     * Both canonical paths get a trailing separator, so /a/dynamic_resource2 is not taken as
     * inside /a/dynamic_resource, while the base itself counts as inside; any IOException counts
     * as outside.
     */
    private boolean isInsideDir(File baseDir, String path) {
        try {
            String base = baseDir.getCanonicalPath() + File.separator;
            String target = new File(path).getCanonicalPath() + File.separator;
            return target.startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * An empty list returns without touching the database, so the stored rows stay as they were.
     */
    private void persistResources(final List<DynamicResource> dynamicResources) {
        if (dynamicResources == null || dynamicResources.isEmpty()) {
            return;
        }

        TaskExecutor.getInstance().execute(0, new Runnable() {
            @Override
            public void run() {
                saveResourcesToDb(dynamicResources);
            }
        });
    }

    /**
     * Synchronized with updateInDb on this manager, so a full replace and a single update do not
     * interleave; every existing row is deleted before the new list is inserted.
     */
    private synchronized void saveResourcesToDb(final List<DynamicResource> dynamicResources) {
        DynamicResourceDao dynamicResourceDao = resourceDb.getDynamicResourceDao();
        List<DynamicResource> currentDynamicResources = dynamicResourceDao.getAll();
        dynamicResourceDao.deleteAll(currentDynamicResources);

        dynamicResourceDao.insertAll(dynamicResources);
    }

    /**
     * Keys both maps by id. A current entry equal to a newest one replaces it in the result,
     * keeping its local state and paths; any other current entry goes to the offline list.
     * Example: current {A state 2, B}, newest {A, C}, where the two A entries are equal: merged
     * holds the current A and C, offline holds B. Entries sharing an id keep only the last one
     * seen, and result order follows the hash map.
     */
    private void mergeResources(List<DynamicResource> currentResources, List<DynamicResource> newestResources,
                                List<DynamicResource> mergedDynamicResources, List<DynamicResource> offlineDynamicResources) {
        Map<String, DynamicResource> newestDynamicResourcesMap = new HashMap<>();
        for (DynamicResource newestDynamicResource : newestResources) {
            String id = newestDynamicResource.getId();
            newestDynamicResourcesMap.put(id, newestDynamicResource);
        }

        Map<String, DynamicResource> offlineDynamicResourcesMap = new HashMap<>();
        for (DynamicResource currentDynamicResource : currentResources) {
            String id = currentDynamicResource.getId();
            if (newestResources.contains(currentDynamicResource)) {
                newestDynamicResourcesMap.put(id, currentDynamicResource);
            } else {
                offlineDynamicResourcesMap.put(id, currentDynamicResource);
            }
        }

        mergedDynamicResources.addAll(new ArrayList<>(newestDynamicResourcesMap.values()));
        offlineDynamicResources.addAll(new ArrayList<>(offlineDynamicResourcesMap.values()));
    }

    /**
     * Writes each entry's archive path and unzip folder under external storage, in place; see
     * getRelativeDir for the layout.
     */
    private List<DynamicResource> assignPaths(List<DynamicResource> dynamicResources) {
        for (DynamicResource dynamicResource : dynamicResources) {
            String localPath = getLocalFilePath(dynamicResource);
            String unZipDir = getUnzipDir(dynamicResource);

            dynamicResource.setLocalPath(localPath);
            dynamicResource.setUnZipDir(unZipDir);
        }

        return dynamicResources;
    }

    private void verifyLocalFiles(List<DynamicResource> dynamicResources) {
        for (DynamicResource dynamicResource : dynamicResources) {
            int state = dynamicResource.getState();
            // state 2 needs the local file; reset to 0 when it is gone
            if (state == 2) {
                String localPath = getLocalFilePath(dynamicResource);
                File file = new File(localPath);
                if (!file.exists()) {
                    dynamicResource.setState(0);
                }
            }
        }
    }

    private void cancelDownloads(List<DynamicResource> dynamicResources) {
        for (DynamicResource dynamicResource : dynamicResources) {
            downloader.cancelDownload(dynamicResource);
        }
    }

    /**
     * The deletion runs on a worker thread; a null or empty list queues nothing.
     */
    private void deleteOfflineResourcesAsync(final List<DynamicResource> dynamicResources) {
        if (dynamicResources == null || dynamicResources.size() == 0) {
            return;
        }

        TaskExecutor.getInstance().execute(0, new Runnable() {
            @Override
            public void run() {
                deleteResources(dynamicResources);
            }
        });
    }

    private void deleteResources(final List<DynamicResource> dynamicResources) {
        for (DynamicResource dynamicResource : dynamicResources) {
            deleteFiles(dynamicResource);
        }
    }

    /**
     * Removing the version folder on external storage takes both the archive and its unzip folder,
     * since getUnzipDir nests inside it.
     */
    private void deleteFiles(DynamicResource dynamicResource) {
        String localDir = getLocalDir(dynamicResource);
        File file = new File(localDir);
        deleteRecursively(file);

        int type = dynamicResource.getType();
        // type 0 also has a copy in the internal files dir
        if (type == 0) {
            String soDir = getSoDirPath(dynamicResource);
            File soDirFile = new File(soDir);
            deleteRecursively(soDirFile);
        }
    }

    /**
     * Depth first, so each folder is empty before its own delete. listFiles returns null for a
     * plain file or a missing path, which ends the recursion; failed deletes are ignored.
     */
    private void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    private void downloadAll(List<DynamicResource> dynamicResources) throws ExternalStorageUnavailableException, NoFreeSpaceException {
        for (DynamicResource dynamicResource : dynamicResources) {
            downloadIfNeeded(dynamicResource);
        }
    }

    /**
     * State 2 is skipped, state 1 is always restarted whatever the policy, and any other state
     * starts only with policy 0.
     */
    private void downloadIfNeeded(DynamicResource dynamicResource) throws ExternalStorageUnavailableException, NoFreeSpaceException {
        checkExternalStorage();
        checkFreeSpace();

        int state = dynamicResource.getState();
        if (state == 2) {
            return;
        }

        if (state == 1) {
            downloader.startDownload(dynamicResource);
        } else {
            int downloadPolicy = dynamicResource.getDownloadPolicy();
            if (downloadPolicy == 0) {
                downloader.startDownload(dynamicResource);
            }
        }
    }

    /**
     * Each entry runs the storage checks again, so a failure on one entry stops the loop for the
     * rest.
     */
    private void ensureAllDownloaded(List<DynamicResource> dynamicResources) throws ExternalStorageUnavailableException, NoFreeSpaceException {
        for (DynamicResource dynamicResource : dynamicResources) {
            ensureDownloaded(dynamicResource);
        }
    }

    /**
     * Remove then add swaps in the callback's object for the equal one in the list and moves it to
     * the end; the row is updated on a worker.
     */
    private void updateResource(DynamicResource dynamicResource) {
        if (dynamicResource != null) {
            activeResources.remove(dynamicResource);
            activeResources.add(dynamicResource);

            scheduleUpdate(dynamicResource);
        }
    }

    /**
     * An entry already in the list is updated instead. Otherwise the entry is added and its row
     * inserted on a worker thread.
     */
    private void addResource(DynamicResource dynamicResource) {
        // Equality, not identity, decides whether the entry is already present.
        if (dynamicResource != null && activeResources.contains(dynamicResource)) {
            updateResource(dynamicResource);
            return;
        }
        if (dynamicResource != null) {
            activeResources.add(dynamicResource);

            scheduleInsert(dynamicResource);
        }
    }

    private void scheduleInsert(final DynamicResource dynamicResource) {
        TaskExecutor.getInstance().execute(0, new Runnable() {
            @Override
            public void run() {
                insertToDb(dynamicResource);
            }
        });
    }

    private void scheduleUpdate(final DynamicResource dynamicResource) {
        TaskExecutor.getInstance().execute(0, new Runnable() {
            @Override
            public void run() {
                updateInDb(dynamicResource);
            }
        });
    }

    private void insertToDb(DynamicResource dynamicResource) {
        resourceDb.getDynamicResourceDao().insert(dynamicResource);
    }

    private synchronized void updateInDb(DynamicResource dynamicResource) {
        resourceDb.getDynamicResourceDao().update(dynamicResource);
    }

    public void ensureDownloaded(DynamicResource dynamicResource) throws ExternalStorageUnavailableException, NoFreeSpaceException {
        checkExternalStorage();
        checkFreeSpace();

        if (isReady(dynamicResource)) {
            return;
        }

        int downloadPolicy = dynamicResource.getDownloadPolicy();
        if (downloadPolicy == 0) {
            downloader.startDownload(dynamicResource);
        }
    }

    /**
     * State 1 counts as ready here, so such entries are not restarted, unlike in downloadIfNeeded.
     */
    private boolean isReady(DynamicResource dynamicResource) {
        int state = dynamicResource.getState();

        return state == 1 || state == 2;
    }

    /**
     * Throws unless primary external storage reports MEDIA_MOUNTED.
     */
    public void checkExternalStorage() throws ExternalStorageUnavailableException {
        String state = Environment.getExternalStorageState();

        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            throw new ExternalStorageUnavailableException("SD Card not mounted!");
        }
    }

    public void checkFreeSpace() throws NoFreeSpaceException {
        // A null external files folder means storage can't be used and is reported as a space
        // failure.
        File sdDir = appContext.getSysApplicationContext().getExternalFilesDir(null);
        if (sdDir == null) {
            throw new NoFreeSpaceException("The SD card usable space not enough! The dir is null!");
        }

        long usableSpace = sdDir.getUsableSpace();
        // The limit is 2 MiB, 2097152 bytes; 2000000 usable bytes would throw.
        if (usableSpace < (1024 * 1024 * 2)) {
            throw new NoFreeSpaceException("The SD card usable space not enough! size:" + usableSpace);
        }
    }

    /**
     * For face.zip, name "face", type 0, version 12 this gives
     * <external>/dynamic_resource/face/0_type/12/face.zip.
     */
    private String getLocalFilePath(DynamicResource dynamicResource) {
        String externalStoragePath = getExternalDir();
        String resPath = getRelativeDir(dynamicResource);
        StringBuilder sb = new StringBuilder(externalStoragePath).append(File.separator)
                .append(resPath).append(dynamicResource.getFileName());

        return sb.toString();
    }

    private String getLocalDir(DynamicResource dynamicResource) {
        String externalStoragePath = getExternalDir();
        String resPath = getRelativeDir(dynamicResource);
        StringBuilder sb = new StringBuilder(externalStoragePath).append(File.separator)
                .append(resPath);

        return sb.toString();
    }

    /**
     * Example: name "face", type 0, version 12 gives dynamic_resource/face/0_type/12/ with a
     * trailing separator, which the callers rely on when appending a file name.
     */
    private String getRelativeDir(DynamicResource dynamicResource) {
        String name = dynamicResource.getName();
        int type = dynamicResource.getType();
        int version = dynamicResource.getVersion();

        return "dynamic_resource" + File.separator + name + File.separator
                + String.valueOf(type) + "_type" + File.separator
                + version + File.separator;
    }

    /**
     * For face.zip this is <external>/dynamic_resource/face/0_type/12/face/ with a trailing
     * separator.
     */
    private String getUnzipDir(DynamicResource dynamicResource) {
        String externalStoragePath = getExternalDir();
        String resPath = getRelativeDir(dynamicResource);
        String fileName = dynamicResource.getFileName();
        StringBuilder sb = new StringBuilder(externalStoragePath).append(File.separator)
                .append(resPath).append(stripExtension(fileName)).append(File.separator);

        return sb.toString();
    }

    private String stripExtension(String fileName) {
        // Keeps the text before the first dot: "face.v2.zip" gives "face"; a name with no dot
        // comes back whole.
        String[] names = fileName.split("\\.");
        return names[0];
    }

    /**
     * Returns null when the system gives no external files folder.
     */
    private String getExternalDir() {
        File sdDir = appContext.getSysApplicationContext().getExternalFilesDir(null);
        return sdDir != null ? sdDir.getPath() : null;
    }

    @Override
    public String getSoDirPath(DynamicResource dynamicResource) {
        String resPath = getRelativeDir(dynamicResource);

        File internalDir = appContext.getSysContext().getFilesDir();
        File dir = new File(internalDir.getAbsolutePath() + File.separator + resPath);
        return dir.getAbsolutePath();
    }

    @Override
    public List<DynamicResource> fetchResources() throws ParseException, APIException, JSONException {
        RequestImpl requestParam = new RequestImpl.RequestBuilder(
                new FallbackPageContext(appContext))
                .resetRequestType()
                .setUrl("https://dp2.im.example/getkylinngwresource")
                .build();

        DynamicResources dynamicResources = requestExecutor.executeAs(requestParam, DynamicResources.class);
        if (dynamicResources == null) {
            throw new APIException("dynamicResources is null");
        }

        List<DynamicResource> resources = dynamicResources.getResources();
        if (resources == null) {
            throw new APIException("resources list is null");
        }

        return resources;
    }

    /**
     * Success and failure share one action code and differ only by the result field.
     */
    private void reportSuccess(DynamicResource dynamicResource) {
        Bundle extras = buildReportBundle(dynamicResource, true, null);
        ActionLogger.logAction("2315", null, extras, null);
    }

    private void reportFailure(Throwable throwable, DynamicResource dynamicResource) {
        Bundle extras = buildReportBundle(dynamicResource, false, throwable);
        ActionLogger.logAction("2315", null, extras, null);
    }

    /**
     * Result is 1 for success and 0 for failure. The dr_ fields are left out when no resource is
     * given, as for load-time storage failures, and err_msg only appears with a throwable; numbers
     * are stored as strings.
     */
    private Bundle buildReportBundle(DynamicResource dynamicResource, boolean result, Throwable throwable) {
        Bundle extras = new Bundle();
        if (result) {
            extras.putInt("result", 1);
        } else {
            extras.putInt("result", 0);
        }

        if (dynamicResource != null) {
            extras.putString("dr_name", dynamicResource.getName());
            extras.putString("dr_type", String.valueOf(dynamicResource.getType()));
            extras.putString("dr_version", String.valueOf(dynamicResource.getVersion()));
            extras.putString("dr_state", String.valueOf(dynamicResource.getState()));
        }

        extras.putString("network", networkHelper.getNetworkClass());

        if (throwable != null) {
            extras.putString("err_msg", throwable.getMessage());
        }

        return extras;
    }

    /**
     * Updates the active list and the database before telling listeners, so a listener that calls
     * getResource finds the updated entry.
     */
    private class DispatchCallback implements DownloadCallback {

        @Override
        public void onStart(DynamicResource dynamicResource) {
            // Start may bring an entry not yet in the list; addResource either inserts it or
            // updates the equal one.
            addResource(dynamicResource);

            for (DownloadCallback callBack : callbacks) {
                callBack.onStart(dynamicResource);
            }
        }

        @Override
        public void onSuccess(DynamicResource dynamicResource) {
            updateResource(dynamicResource);

            for (DownloadCallback callBack : callbacks) {
                callBack.onSuccess(dynamicResource);
            }
        }

        @Override
        public void onProgress(DynamicResource dynamicResource, float progress) {
            // Progress changes neither the list nor the database.
            for (DownloadCallback callBack : callbacks) {
                callBack.onProgress(dynamicResource, progress);
            }
        }

        @Override
        public void onError(Throwable throwable, DynamicResource dynamicResource) {
            updateResource(dynamicResource);

            for (DownloadCallback callBack : callbacks) {
                callBack.onError(throwable, dynamicResource);
            }
        }

        @Override
        public void onCancel(DynamicResource dynamicResource) {
            updateResource(dynamicResource);

            for (DownloadCallback callBack : callbacks) {
                callBack.onCancel(dynamicResource);
            }
        }
    }

    /**
     * Logs only finished outcomes, success and error; start, progress and cancel are ignored.
     */
    private class ReportCallback implements DownloadCallback {

        @Override
        public void onStart(DynamicResource dynamicResource) {
        }

        @Override
        public void onSuccess(DynamicResource dynamicResource) {
            reportSuccess(dynamicResource);
        }

        @Override
        public void onProgress(DynamicResource dynamicResource, float progress) {
        }

        @Override
        public void onError(Throwable throwable, DynamicResource dynamicResource) {
            reportFailure(throwable, dynamicResource);
        }

        @Override
        public void onCancel(DynamicResource dynamicResource) {
        }
    }

}
