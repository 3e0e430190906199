/*
 * Static helpers for downloads: one appends a query string to a URL, the other checks a downloaded
 * file against an expected MD5 and deletes the file when the digests differ.
 */
package com.huawei.mjet.request.download.utils;

import android.text.TextUtils;

import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class StringUtils {
	private static final String LOG_TAG = "StringUtils";
	public static String getUrlWithParams(String serviceUrl, String params) {
		if (params ==  null || params.equals("")) {
			return serviceUrl;
		}
		if (serviceUrl == null || serviceUrl.equals("")) {
			return params;
		}
		if (serviceUrl.indexOf("?") == -1) {
			serviceUrl += "?";
		}
		if (!serviceUrl.endsWith("?") && !serviceUrl.endsWith("&")) {
			serviceUrl += "&";
		}
		serviceUrl += params;
		return serviceUrl;
	}
	
	/**
	 * MD5校验文件 是否下载完成
	 * @param filename	String 校验的文件路径
	 * @param md5String	String 文件对应的MD5密文
	 * @return true if no MD5 is given or the file matches it
	 */
	public static boolean checkDownloadFileMD5Str(String filename, String md5String){
		if(TextUtils.isEmpty(md5String)){
			// no MD5 to compare against, accept the file
			return true;
		}
		
		File file = FileUtils.getFile(filename);
		// A null from FileUtils.getFile is treated as a missing file.
		if(file == null){
			LogTools.e(LOG_TAG, "[method:checkDownloadFileMD5Str]: file is not exist.");
			return false;
		}
		
		if(file.exists()){	// file exist
			FileInputStream fileInputStream = null;
			try {
				fileInputStream = new FileInputStream(file);
				String fileMD5 = MD5.md5sum(fileInputStream);
				// String equals is case-sensitive, so the expected digest must use the same letter
				// case that MD5.md5sum returns.
				if(fileMD5 != null && fileMD5.equals(md5String)){
					return true;
				}else if(fileMD5 != null){
					LogTools.e(LOG_TAG, "[method:checkDownloadFileMD5Str]: md5 is not the same!fileMD5:"+fileMD5+",md5String:"+md5String);
					file.delete();
				}
				return false;
				
			} catch (FileNotFoundException e) {
				LogTools.e(LOG_TAG, "[method:checkDownloadFileMD5Str]: "+e.getMessage(), e);
				return false;
			}finally{
				// Runs on every return path, including the early true, so the stream is always
				// closed.
				Commons.closeInputStream(fileInputStream);
			}
		}else{	// file not exist
			LogTools.e(LOG_TAG, "[method:checkDownloadFileMD5Str]: file is not exist.");
			return false;
		}
	}

}
