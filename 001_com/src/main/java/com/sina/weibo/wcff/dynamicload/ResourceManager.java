/*
 * Declares the contract for managing dynamic resources: fetching the resource list, saving and
 * clearing it, looking one up by id and type code, and resolving installers either by module name
 * and type or by type alone.
 */
package com.sina.weibo.wcff.dynamicload;

import com.sina.weibo.wcff.dynamicload.model.DynamicResource;
import com.sina.weibo.wcff.exception.ExternalStorageUnavailableException;
import com.sina.weibo.wcff.exception.NoFreeSpaceException;
import com.sina.weibo.wcff.exception.ParseException;
import com.sina.weibo.wcff.network.exception.APIException;

import java.util.List;

import org.json.JSONException;

/**
 * 管理动态资源模块
 * 
 *
 */
public interface ResourceManager {

	/**
	 * DownloadManager copies extracted .so files into this directory for resources of type code 0.
	 */
	String getSoDirPath(DynamicResource resource);

	void clearResources();

	void saveResources(List<DynamicResource> fetchResources)
			throws ExternalStorageUnavailableException, NoFreeSpaceException;

	DynamicResource getResource(String resourceId, int typeCode);
	/**
	 * 动态资源安装器.
	 * @param moduleStr
	 * @param typeCode
	 * @return
	 */
	ResourceInstaller findInstaller(String moduleStr, int typeCode);
	
	/***
	 * 通过资源类型获取默认安装器
	 * @param typeCode
	 * @return
	 */
	ResourceInstaller findInstaller(int typeCode);

	List<DynamicResource> fetchResources() throws ParseException,
			APIException, JSONException;

}
