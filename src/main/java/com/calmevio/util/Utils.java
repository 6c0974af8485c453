/*
 * Reads a whole asset file into a string. It copies the stream in 4 KB chunks into memory, decodes
 * the bytes as UTF-8, closes the stream in finally and ignores a failed close.
 */
package com.calmevio.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

	/**
	 * 读取assets下的文本文件（UTF-8），失败返回""
	 */
	public static String ioFile(Context context, String assetName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(assetName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Decoding happens only after all bytes are read, so a multi-byte character split
			// across two chunks stays whole.
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
