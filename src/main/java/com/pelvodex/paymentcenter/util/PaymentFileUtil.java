/*
 * A lazily created singleton that reads a whole file or stream into a byte array and writes byte
 * arrays to streams or files. Failures are logged through PaymentLog and reported as null or false
 * rather than thrown; only writeFile can throw, from close.
 */
package com.pelvodex.paymentcenter.util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

public class PaymentFileUtil {
	private static PaymentFileUtil fileUtil = null;

	private PaymentFileUtil() {
	}

	public static PaymentFileUtil getInstance() {
		if (fileUtil == null) {
			synchronized (PaymentFileUtil.class) {
				fileUtil = new PaymentFileUtil();
			}
		}
		return fileUtil;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. A 2500-byte file is read as 1024, 1024 and
	 * 452 bytes. Any exception makes the result null, which callers must check.
	 */
	public byte[] readFile(File file) {
		byte[] content = null;
		try {
			FileInputStream input = new FileInputStream(file);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			while (true) {
				int read = input.read(buffer);
				if (read == -1) {
					break;
				}
				output.write(buffer, 0, read);
			}
			output.flush();
			content = output.toByteArray();
			output.close();
			input.close();
		} catch (Exception e) {
			PaymentLog.getInstance().e(e.toString());
			content = null;
		}
		return content;
	}

	/**
	 * Works the same as the File overload but on the caller's stream, which this method closes
	 * after a successful read.
	 */
	public byte[] readFile(FileInputStream input) {
		byte[] content = null;
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			while (true) {
				int read = input.read(buffer);
				if (read == -1) {
					break;
				}
				output.write(buffer, 0, read);
			}
			output.flush();
			content = output.toByteArray();
			output.close();
			input.close();
		} catch (Exception e) {
			PaymentLog.getInstance().e("将用户信息写入文件时报错" + e.toString());
			content = null;
		}
		return content;

	}

	/**
	 * Returns true only if both write and flush succeed. The stream is closed on every path, and
	 * that close can throw IOException to the caller.
	 */
	public synchronized boolean writeFile(
			FileOutputStream output, byte[] data)
			throws IOException {
		boolean written = false;
		try {
			output.write(data);
			output.flush();
			written = true;
		} catch (Exception e) {
			output.close();
			PaymentLog.getInstance().e("在将数据写入文件时>>" + e.toString());
		}
		output.close();
		return written;
	}

	/**
	 * Returns false if any step throws. Data goes out through a 20480-byte buffer, and a null
	 * array fails as an exception.
	 */
	public boolean writeFileByNewContent(byte[] data,
			File file) {
		boolean written = false;
		try {
			// truncate the file before writing the new content
			FileWriter writer = new FileWriter(file);
			writer.write("");
			writer.close();
			FileOutputStream fileOutput = new FileOutputStream(
					file);
			BufferedOutputStream output = new BufferedOutputStream(
					fileOutput, 20480);
			int length = data.length;
			output.write(data, 0, length);
			output.flush();
			output.close();
			fileOutput.close();
			written = true;
		} catch (Exception e) {
			PaymentLog.getInstance().e(e.toString());
		}
		return written;
	}
}
