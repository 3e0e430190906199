/*
 * Records once, at class load, whether external storage is mounted and its absolute path, and
 * builds paths and URIs for files in the app's cache directory taken from
 * MyApplication.getInstance(). Because init runs only from the static block, later mounts or
 * unmounts are not reflected.
 */
package com.huawei.bocar_driver.util;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.huawei.bocar_driver.MyApplication;

import java.io.File;

/**
 * 设备相关工具类
 */
public class DeviceUtils {

	private static boolean HAS_SD_CARD;
	private static String SD_CARD_PATH;

	static {
		init();
	}

	/**
	 * 设备初始化
	 */
	private static void init() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 是否有SD卡
			HAS_SD_CARD = true;
			SD_CARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			HAS_SD_CARD = false;
			// An empty string, not null, marks absent storage, so callers can test hasSDCard or
			// compare with "".
			SD_CARD_PATH = "";
		}
	}

	/**
	 * 是否有SD卡
	 * 
	 * @return true:有 false:没有
	 */
	public static boolean hasSDCard() {
		return HAS_SD_CARD;
	}

	/**
	 * 获取SD卡路径
	 * 
	 * @return SD卡路径,sd卡不可用的情况下,为""
	 */
	public static String getSDCardPath() {
		return SD_CARD_PATH;
	}

	/**
	 * 获取缓存路径
	 * 
	 * @param cacheFilePath
	 *            缓存文件路径
	 * @return 一律返回完整文件路径
	 * 
	 */
	public static String getCachePath(String cacheFilePath) {
		File cache = new File(MyApplication.getInstance().getCacheDir(), cacheFilePath);
		return cache.getAbsolutePath();
	}

	/**
	 * 通过 文件相对路径,获取缓存文件的 uri
	 * 
	 * @param cacheFilePath
	 *            缓存文件的相对路径 例如：getCacheFileUri("files/files.data")
	 * @return android 7.0 以下返回file uri,7.0及7.0以上返回 content uri
	 */
	public static Uri getCacheFileUri(String cacheFilePath) {
		File file = new File(MyApplication.getInstance().getCacheDir(), cacheFilePath);
		File parentFile = file.getParentFile();
		// Creates any missing parent directories so the file can be written there later; the file
		// itself is not created.
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}
		// 系统版本 >= N 时，使用content uri
		Uri uri = Uri.fromFile(file);
		// From Android 7.0 on, file URIs cannot be shared with other apps, so a content URI is
		// made; the authority string must match the FileProvider declared for the app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(MyApplication.getInstance(), "com.huawei.bocar_driver.fileprovider", file);
		}
		return uri;

	}
}
