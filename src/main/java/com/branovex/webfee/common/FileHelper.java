/*
 * Writes a string to a file, creating missing parent directories first, and reads a whole file
 * back as UTF-8. Neither method throws: each prints the stack trace and reports failure as false
 * or null.
 */
package com.branovex.webfee.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 文件读写类
 */
public class FileHelper {

	/**
	 * 写文件，目录不存在时先创建
	 * 
	 * @return 是否写入成功
	 */
	public static boolean writeStringToFile(String path, String content, String charset) {
		try {
			File file = new File(path);
			// A path with no parent directory makes getParentFile return null; the resulting
			// exception is caught and false is returned.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(content.getBytes(charset));
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 读文件
	 * 
	 * @return 文件内容，文件不存在或读取失败时为null
	 */
	public static String readStringFromFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			// read may return fewer bytes than asked for, so this loops until the buffer is full;
			// if the stream ends early, only the bytes actually read are decoded.
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			in.close();
			return new String(data, 0, read, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
