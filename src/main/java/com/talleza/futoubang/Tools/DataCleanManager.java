package com.talleza.futoubang.Tools;

import android.content.Context;

import com.talleza.futoubang.commen.ConstantValue;

import java.io.File;

/**
 * 清除缓存：内部缓存、外部缓存和本应用在sd卡上保存的图片，不动登录信息
 */
public class DataCleanManager {

	public static void ClearAll(Context context) {
		deleteFilesIn(context.getCacheDir());
		deleteFilesIn(context.getExternalCacheDir());
		deleteFilesIn(new File(ConstantValue.BaseFilePath));
	}

	/**
	 * 删除目录下的所有文件和子目录，目录本身保留
	 */
	private static void deleteFilesIn(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteFilesIn(file);
			}
			file.delete();
		}
	}

}
