/*
 * Downloads a file with HTTP GET on its own thread, writes it to a local path, and then opens it
 * while a horizontal progress dialog shows progress. The constructor builds the dialog and creates
 * the target's parent directory. run does the network and file work and posts each UI change
 * through a Handler created with the object, so the object must be constructed on a thread with a
 * Looper. A local file that already has the same nonzero length as the remote content is opened
 * without downloading.
 */
package com.quaralia.mobileframe.wmh.bizlogic.attachfile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import com.quaralia.androidmobile.core.io.IOHelp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadThread extends Thread {
	/**
	 * Bytes written so far, read by the posted progress Runnables on the Handler's thread.
	 */
	private int total;
	private Context con;
	private HttpClient httpClient;
	private ProgressDialog progressDialog;
	private Handler handler = new Handler();
	private String urlStr;
	private String filePath;

	public DownloadThread(Context con, String urlStr, String filePath) {
		this.urlStr = urlStr;
		this.filePath = filePath;
		this.con = con;
		progressDialog = new ProgressDialog(con);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				System.out.println("中断下载！");
				httpClient.getConnectionManager().shutdown();
			}
		});

		
		//确保目标文件所在目录存在
		File f = new File(filePath);
		// getParent() returns null for a bare file name, so filePath must include a directory
		// part.
		File fdir = new File(f.getParent());
		if(!fdir.exists()){
			fdir.mkdirs();
		}
	}

	@Override
	public void run() {
		try {
			handler.post(new Runnable() {
				@Override
				public void run() {
					progressDialog.show();
				}
			});
			httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.protocol.handle-redirects",
					true);
			HttpGet httpGet = new HttpGet(urlStr);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// Any status other than 200 goes to the catch block and appears as a toast that
			// includes the status code.
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new Exception("文件下载失败:"
						+ httpResponse.getStatusLine().getStatusCode());
			}
			final HttpEntity entity = httpResponse.getEntity();

			final long fileLength = entity.getContentLength();

			System.out.println("remote file length:" + fileLength);

			File destFile = new File(filePath);
			// An earlier full download is recognised only by matching length, so a 0-byte local
			// file or one of a different size is downloaded again.
			if (destFile.length() == fileLength && destFile.exists()
					&& (destFile.length() > 0)) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						handler.post(new Runnable() {
							@Override
							public void run() {
								IOHelp.doOpenFile(con, filePath);
							}
						});
					}
				});
				return;
			} else if (fileLength == 0) {
				throw new Exception("服务器文件为空");
			} else {
				InputStream input = entity.getContent();
				OutputStream output = new FileOutputStream(filePath);
				total = 0;
				byte[] data = new byte[1024];
				int count = 0;
				while ((count = input.read(data)) != -1) {
					total += count;
					output.write(data, 0, count);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Multiplying by 100L keeps the product in long: 512000 of 1024000
							// bytes gives 50.
							progressDialog.setProgress((int) (total * 100L / fileLength));
						}
					});

				}
				output.flush();
				output.close();
				input.close();
				handler.post(new Runnable() {
					@Override
					public void run() {
						IOHelp.doOpenFile(con, filePath);
					}
				});
			}
		} catch (final Exception e) {
			e.printStackTrace();
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(con, e.getMessage(), Toast.LENGTH_LONG).show();
				}
			});
			return;
		} finally {
			// The finally block also runs after the early return for an existing file and after
			// the catch, so each path dismisses the dialog.
			handler.post(new Runnable() {
				@Override
				public void run() {
					progressDialog.dismiss();
				}
			});

		}
	}

}
