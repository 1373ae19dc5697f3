/*
 * Downloads, verifies and installs dynamic resources. startDownload wraps a resource in a
 * DownloadTask, records it by id and runs it on a single-thread executor. The task calls back into
 * downloadResource, which fetches the file when the local copy is short, checks its MD5,
 * optionally unzips it, copies .so files for type 0, and hands it to an installer. Lifecycle
 * events pass through CallbackProxy, which drops ended tasks from the map before forwarding them.
 */
package com.sina.weibo.wcff.dynamicload.download;

import android.text.TextUtils;

import com.sina.weibo.wcfc.util.StorageUtils;
import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.FallbackPageContext;
import com.sina.weibo.wcff.dynamicload.ResourceInstaller;
import com.sina.weibo.wcff.dynamicload.ResourceManager;
import com.sina.weibo.wcff.dynamicload.model.DynamicResource;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcff.utils.TextEncoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

	private DownloadCallback callback;
	private ExecutorService executor;

	private AppContext context;
	private ResourceManager resourceManager;

	/**
	 * Tasks keyed by resource id, used to find a task for cancellation; starting the same id again
	 * replaces the entry without cancelling the earlier task.
	 */
	private Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();


	public DownloadManager(AppContext context, ResourceManager resourceManager) {
		this.context = context;
		this.resourceManager = resourceManager;
		// One worker thread, so queued downloads run one after another rather than in parallel.
		executor = Executors.newSingleThreadExecutor();
	}
	
	

	public void setCallback(DownloadCallback downloadCallBack) {
		callback = downloadCallBack;
	}

	public void startDownload(DynamicResource dynamicResource) {
		// DownloadTask creates a Handler in its constructor, so this must be called on a thread
		// with a Looper.
		DownloadTask task = new DownloadTask(this, dynamicResource, new CallbackProxy());
		tasks.put(dynamicResource.getId(), task);
		task.executeOnExecutor(executor);
	}

	public void cancelDownload(DynamicResource dynamicResource) {
		DownloadTask task = tasks.get(dynamicResource.getId());
		if (task != null) {
			// Passes true to interrupt the running background work; the proxy's onCancel then
			// removes the map entry.
			task.cancel(true);
		}
	}

	/**
	 * 如果已经存在，则不再重新下载
	 * 1. 校验下载完成的文件是否正确
	 * 2.安装
	 * @param dynamicResource
	 * @throws IOException
	 */
	public void downloadResource(DynamicResource dynamicResource) throws IOException {
		// Runs on the executor thread via DownloadTask.doInBackground; any exception thrown here
		// becomes the task's error and is reported through onError.
		if (dynamicResource == null) {
			return;
		}
		String url = dynamicResource.getResUrl();
		String localPath = dynamicResource.getLocalPath();
		File file = new File(localPath);
		File path = file.getParentFile();
		if (!path.exists()) {
			path.mkdirs();
		}
		// A file at least the advertised length is treated as already downloaded: with a length of
		// 1000, a 400-byte local file triggers a download, while a 1000-byte file goes straight to
		// verification.
		long package_size = dynamicResource.getFileLength();
		long file_length = file.length();
		// 本地文件不完整时才下载
		if (file_length < package_size) {
			NetworkManager networkManager = context.getAppCore().getManager(NetworkManager.class);
			RequestImpl request = new RequestImpl.RequestBuilder(new FallbackPageContext(context))
			.disableLoginCheck().resetRequestType().setUrl(url).build();
			networkManager.download(request, localPath);
		}
		String md5_net = dynamicResource.getMd5();
		String md5_local = TextEncoder.md5(file);
		// A missing expected MD5 counts as a mismatch; either way the file is deleted, so a later
		// attempt sees length 0 and downloads it from scratch.
		if (TextUtils.isEmpty(md5_net) || !md5_net.equals(md5_local)) {
			file.delete();
			throw new FileNotFoundException("MD5 error");
		}
		String moudle = dynamicResource.getName();
		int typecode = dynamicResource.getType();
		if (dynamicResource.isAutoUnZip()) {
			unzipResource(localPath);
		}
		// so 类型的资源
		if(typecode == 0){
		    copySoFiles(dynamicResource);
		}
		//优先使用自定义的安装器，否则使用默认安装器
		ResourceInstaller installer = resourceManager.findInstaller(moudle, typecode);
		if (installer == null) {
			installer = resourceManager.findInstaller(typecode);
		}
		// The return value of install is ignored, and a resource with no matching installer still
		// completes without error.
		if (installer != null) {
			installer.install(dynamicResource);
		}
		
	}

	/**
	 * 解压缩下载xxx.zip
	 * 到当前目录
	 * @param localPath
	 * @throws IOException
	 */
	private void unzipResource(String localPath) throws IOException {
		File localFile = new File(localPath);
		File localDir = localFile.getParentFile();
		try {
			// On any failure the parent directory is only marked for deletion at exit, and the
			// original error is rethrown.
			StorageUtils.unzip(localFile, localDir.getPath());
		} catch (Throwable e) {
			localDir.deleteOnExit();
			throw e;
		}
	}
	
	/**
	 * 把解压目录下的so复制到so加载目录
	 * @param dynamicResource
	 * @throws IOException
	 */
	private void copySoFiles(DynamicResource dynamicResource) throws IOException {
	    String unZipDirPath = dynamicResource.getUnZipDir();
	    File unZipDir = new File(unZipDirPath);
        if (!unZipDir.exists() || !unZipDir.isDirectory()) {
            return;
        }
	    String soDir = resourceManager.getSoDirPath(dynamicResource);
	    File soFile = new File(soDir);
        File[] files = unZipDir.listFiles();
        try {
            for(File file : files){
                String fileName = file.getName();
                if(!fileName.endsWith(".so")){
                    continue;
                }
                File targeFile = new File(soFile.getAbsolutePath(), fileName);
                StorageUtils.copyFile(file, targeFile);
            }
            // Succeeds only if the so directory exists and holds at least one file afterwards,
            // which may include files left from earlier copies.
            File[] soFiles = soFile.listFiles();
            if(!soFile.exists() || soFiles == null || soFiles.length == 0){
                throw new FileNotFoundException("copy failed");
            }
        } catch (Throwable e) {
            // Marks the so directory's files for deletion at exit, then rethrows so the download
            // is reported as failed.
            deleteFiles(soFile);
            throw e;
        }
    }
	
	private void deleteFiles(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        for(File item : files){
            item.deleteOnExit();
        }
    }

	/**
	 * Wraps the external callback so the tasks map is cleaned on every terminal event, whether or
	 * not a callback is set.
	 */
	private class CallbackProxy implements DownloadCallback {

		@Override
		public void onStart(DynamicResource resource) {
			if (callback != null) {
				callback.onStart(resource);
			}
		}

		@Override
		public void onSuccess(DynamicResource resource) {
			tasks.remove(resource.getId());
			if (callback != null) {
				callback.onSuccess(resource);
			}
		}

		@Override
		public void onProgress(DynamicResource resource, float progress) {
			if (callback != null) {
				callback.onProgress(resource, progress);
			}
		}

		@Override
		public void onError(Throwable error, DynamicResource resource) {
			tasks.remove(resource.getId());
			if (callback != null) {
				callback.onError(error, resource);
			}
		}

		@Override
		public void onCancel(DynamicResource resource) {
			tasks.remove(resource.getId());
			if (callback != null) {
				callback.onCancel(resource);
			}
		}
	}

}
