/*
 * Background thread that maps an image URL to a file in the cache directory. If the file is
 * missing and downloading is allowed, it downloads the image there. It then reports the local path
 * to the given Handler. The directory comes from PelvoBexUtils.getCachePath, so that class's
 * context must be set before start(). The file name comes from PelvoBexMd5, so the same URL always
 * reuses the same cached file. The Handler receives the message on its own thread.
 */
package com.pelvobex.android.sdk.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ImageDownloadTask extends Thread {
	private static final String TAG = ImageDownloadTask.class.getSimpleName();
	String serverPath; // 下载路径
	String localDir; // 保存路径
	String subDirectory; // 子目录
	String fileName; // 文件名
	/**
	 * tag is copied into the result only when non-empty, letting a receiver tell concurrent
	 * downloads apart.
	 */
	String tag = "";
	Handler handler;
	/**
	 * When false, a missing file is never fetched, but a message with the expected path is still
	 * sent.
	 */
	boolean allowDownload = false;

	/**
	 * 返回路径为:PelvoBexUtils.getCachePath()
	 * 
	 * @param serverPath
	 * @param handler
	 * @param tag
	 * @param allowDownload
	 */
	public ImageDownloadTask(String serverPath, Handler handler, String tag,
			boolean allowDownload) {
		this.serverPath = serverPath;
		this.handler = handler;
		this.tag = tag;
		this.allowDownload = allowDownload;
	}

	/**
	 * 返回路径为:PelvoBexUtils.getCachePath().concat(subDirectory)
	 * 
	 * @param serverPath
	 * @param handler
	 * @param tag
	 * @param subDirectory
	 * @param allowDownload
	 */
	public ImageDownloadTask(String serverPath, Handler handler, String tag,
			String subDirectory, boolean allowDownload) {
		this.serverPath = serverPath;
		this.subDirectory = subDirectory;
		this.handler = handler;
		this.tag = tag;
		this.allowDownload = allowDownload;
	}

	@Override
	public void run() {
		super.run();
		try {
			int dot = serverPath.lastIndexOf(".");
			String suffix = dot > serverPath.lastIndexOf("/") ? serverPath.substring(dot) : "";
			fileName = PelvoBexMd5.md5(serverPath).toLowerCase().concat(suffix);
			// getCachePath ends with a separator and subDirectory is appended as is, so
			// subDirectory needs its own trailing separator for localDir + fileName to name a file
			// inside it.
			if(CommonUtil.isNotEmpty(subDirectory)){
				localDir = PelvoBexUtils.getCachePath().concat(
						subDirectory);
			}
			else{
				localDir = PelvoBexUtils.getCachePath();
			}
			
			if (!new File(localDir + fileName).exists() && allowDownload) {
				// An exception from downLoad jumps to the catch, so no message is sent and the
				// handler hears nothing for that request.
				downLoad(serverPath, localDir, fileName);
			}

			// 发送消息
			Message msg = handler.obtainMessage();
			// Receivers match on -9999. msg.obj holds the full local path, which may not exist if
			// the download was skipped, refused or too small to save.
			msg.what = -9999;
			msg.obj = localDir + fileName;

			Bundle bundle = new Bundle();
			bundle.putString("SERVERPATH", serverPath);
			bundle.putString("LOCALPATH", localDir);
			bundle.putString("FILENAME", fileName);
			if (null != tag && !"".equals(tag)) {
				bundle.putString("DOWNIMG_TAG", tag);
			}
			msg.setData(bundle);
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void downLoad(String serverPath, String localDir, String fileName) throws Exception {
		DefaultHttpClient httpClient = new DefaultHttpClient();

		HttpParams params = httpClient.getParams();
		// Connecting gives up after 6 seconds, and reading gives up after 30 seconds without data.
		HttpConnectionParams.setConnectionTimeout(params, 6000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		HttpGet getMethod = new HttpGet(serverPath);

		HttpResponse resp;
		InputStream in;
		try {
			resp = httpClient.execute(getMethod);
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
				HttpEntity entity = resp.getEntity();
				// Bodies declaring 43 bytes or fewer are skipped; a length of -1 means unknown and
				// is still saved.
				if(entity != null && (entity.getContentLength() > 43 || entity.getContentLength() < 0)){//忽略过小的响应内容
					in = entity.getContent();
					FileUtil.saveStreamToFile(in, localDir, fileName);
				}
			}
		} finally {
			// Aborting the request and shutting down the connection manager in finally releases
			// the connection whether the save succeeded or threw.
			getMethod.abort();
			httpClient.getConnectionManager().shutdown();
		}
	}
}
