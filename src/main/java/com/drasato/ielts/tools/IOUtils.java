/*
 * Reads streams and files into byte arrays or strings, and copies a stream to a file on external
 * storage. The stream readers pull 1024-byte chunks until end of stream, close the input on every
 * path and return null on a read error. The file and asset readers fall back to an empty string or
 * the asset name.
 */
package com.drasato.ielts.tools;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.util.EncodingUtils;

public class IOUtils {
	private static final String TAG = "IOUtils";
	public static byte[] toBytes(InputStream in) {
		if(in == null)
			return null;
		byte[] bs = null;
		ByteArrayOutputStream bo = null;
		try {
			bo = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count = 0;
			while ((count = in.read(buffer)) != -1) {
				bo.write(buffer, 0, count);
			}
			bo.flush();
			// bs stays null if the read fails, and that null is what the caller receives.
			bs = bo.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch(IOException e1){
				e1.printStackTrace();
			}
			try{
				bo.close();
			} catch(IOException e1){
				e1.printStackTrace();
			}
		}
		return bs;
	}
	
	/**
	 * Writes the stream to fileName under the external storage root, replacing any existing file.
	 * Returns the absolute path, or null when storage is not mounted or the file cannot be opened,
	 * read, flushed or closed.
	 */
	public static String toSDFile(InputStream inputData, String fileName) {
		// 如果没有外部存储目录 则直接返回
		if (!Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			L.e(TAG, "没有外部扩展卡,"+"无法将图片保存到临时目录");
			return null;
		}
		File file = new File(Environment.getExternalStorageDirectory(), fileName);
		if (file.exists()) { // 如果存在文件，则先删除
			file.delete();
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return null;
		}
		byte[] buf = new byte[1024];
		int ch = -1;
		try {
			// Copies in 1024-byte chunks until read reports no more bytes.
			while ((ch = inputData.read(buf, 0, 1024)) > 0) {
				fos.write(buf, 0, ch);
			}
			try {
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		}
		try {
			fos.close();
			inputData.close();
		} catch(IOException e1){
			e1.printStackTrace();
			return null;
		}
		return file.getAbsolutePath();
	}

	public static String toString(InputStream in) {
		if(in == null)
			return null;
		String s = null;
		ByteArrayOutputStream bo = null;
		try {
			bo = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count = 0;
			while ((count = in.read(buffer)) != -1) {
				bo.write(buffer, 0, count);
			}
			bo.flush();
			// Bytes are decoded with the platform default charset, unlike readFileSdcard, which
			// decodes UTF-8.
			s = bo.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch(IOException e1){
				e1.printStackTrace();
			}
			try{
				bo.close();
			} catch(IOException e1){
				e1.printStackTrace();
			}
		}
		return s;
	}
	
	/**
	 * 读取sdcard上文件
	 * 
	 * */
	public static String readFileSdcard(String filePath) {
		String res = "";
		try {
			FileInputStream fis = new FileInputStream(filePath);
			// The buffer is sized from available() and filled by a single read; any exception,
			// such as a missing file, returns the empty string.
			int length = fis.available();

			byte[] buffer = new byte[length];
			fis.read(buffer);

			res = EncodingUtils.getString(buffer, "UTF-8");

			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	/**************assets********************/
	/**
	 * 将assets目录下的文件转换成String, 失败时返回传入的name
	 * @param context
	 * @param name
	 * @return
	 */
	public static String getFromAssets(Context context, String name) {
		// result starts as name, is cleared only once the asset opens, and is reset to name on any
		// failure, so a missing asset returns its own name.
		String result = name;
		BufferedReader bufferedReader = null;
		try {
			InputStreamReader inputReader = new InputStreamReader(
					context.getResources().getAssets().open(name));
			bufferedReader = new BufferedReader(inputReader);
			String line = "";
			result = "";
			// readLine strips line terminators, so lines are joined with no separator: an asset
			// with lines "a" and "b" returns "ab".
			while ((line = bufferedReader.readLine()) != null)
				result += line;
		} catch (Exception e) {
			e.printStackTrace();
			result = name;
		} finally {
			// Closing the reader also closes the wrapped asset stream.
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
