/*
 * Downloads a recording identified by a file number into a fixed folder on external storage,
 * showing a horizontal progress dialog while it runs. The constructor starts an AsyncTask at once.
 * Its background step signs an XML "v4recDown" request, streams the response body into a ".tmp"
 * file, and renames that file only when its length matches the reported content length. If the
 * final file exists when the task finishes, it is posted to the owning content in a message whose
 * what is HANDLERDOWNEND, and a file already on disk is returned without any request.
 */
package com.talrebex.service;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Message;

import com.talrebex.core.Constant;
import com.talrebex.core.CoreActivity;
import com.talrebex.core.CoreScrollContent;
import com.talrebex.utils.HttpUtils;
import com.talrebex.utils.MD5;
import com.talrebex.utils.StringUtils;
import com.talrebex.utils.XMLUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * 下载录音文件
 */
public class DownloadRecordingTask {

	/**
	 * Receives the completion message and supplies the activity used for the dialog and toasts.
	 */
	private CoreScrollContent coreScrollContent;
	private CoreActivity currentActivity;
	/**
	 * Message code the content checks to recognise a finished download; message.obj then holds the
	 * File.
	 */
	public final static int HANDLERDOWNEND = 1234;
	public DownloadRecordingTask(CoreScrollContent coreScrollContent, String fileno){
		this.coreScrollContent=coreScrollContent;
		this.currentActivity=coreScrollContent.getMainActivity();
		// Constructing the object is enough to begin the download; fileno becomes params[0].
		new DownloadTask().execute(fileno);
	}

	@SuppressWarnings("deprecation")
	private class DownloadTask extends AsyncTask<String, Float, File>{
		private ProgressDialog pDialog;
		
		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(currentActivity);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setTitle("提示");
			pDialog.setMessage("录音文件下载");
			pDialog.setIndeterminate(false);
			pDialog.setProgress(100);
			pDialog.setCancelable(true);
			// Cancelling the dialog calls onCancelled, which calls cancel(true), so the read loop
			// sees isCancelled() and stops.
			pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					onCancelled();
				}
			});
			pDialog.show();
		};
		
		@Override
		protected void onCancelled() {
			cancel(true);
		}
		
		@Override
		protected File doInBackground(String... params) {
			String fileno=params[0];
			 // 如果目录不存在就创建目录
	        File dirFile = new File(Environment.getExternalStorageDirectory().getPath() + "/talrebex/record/");  //定义下载后文件要存放的目录
	        if (!dirFile.exists()) {  
	            dirFile.mkdirs();// 创建文件夹
	        }
	        // The file number doubles as the file name, so the same number always maps to the same
	        // cached file.
	        File downFile = new File(dirFile, fileno);
	        if(downFile.exists()){
	        	//如果已经存在
	        	return downFile;
	        }
	        HttpResponse response;
			try {
				File tmpFile = new File(dirFile, fileno + ".tmp");
				Map<String, String> pars = new HashMap<String, String>();
				pars.put("accessid", Constant.ACCESSID);
				pars.put("fileno", fileno);
				// A partial file left by an earlier attempt is deleted so writing starts fresh.
				if (tmpFile.exists()) {  
					tmpFile.delete();
	            }
				String requestContent = XMLUtils.builderRequestXml("v4recDown", pars);
				Map<String, String> requestHeader = new HashMap<String, String>();
				// The sign header is an HMAC-SHA1 of the MD5 digest of the request XML, keyed with
				// the access key.
				String sign = MD5.md5(requestContent);
				requestHeader.put("sign",StringUtils.signatureHmacSHA1(sign,Constant.ACCESSKEY ));
				response = HttpUtils.requestDownServer(requestHeader,requestContent);
				if(response!=null && response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
					long reallen=0;
					// If the length is unknown, getContentLength returns -1; the progress fraction
					// then turns negative, and the later size check fails, so the temp file is
					// deleted.
					long totallen=response.getEntity().getContentLength();
					FileOutputStream fos = null;
					InputStream is = null;
			        byte[] buffer = new byte[8192];
			        int len;
			        try {
			                is = response.getEntity().getContent();
			                fos = new FileOutputStream(tmpFile);
			                // Stops at end of stream or once the task is cancelled; each chunk
			                // publishes the fraction read so far, e.g. 4096 of 16384 bytes gives
			                // 0.25.
			                while ((len = is.read(buffer)) != -1&&!isCancelled()) {
			                	fos.write(buffer, 0, len);
			                	reallen+=len;
			                	publishProgress((float)reallen/totallen);
			                }
			        } catch (Exception e) {
		                currentActivity.makeTextLong(e.getMessage());
		            } finally {
		                if (is != null) {
		                    try {
		                    	is.close();
		                    } catch (IOException e) {
		                        currentActivity.makeTextLong(e.getMessage());
		                    }
		                }
		                if (fos != null) {
		                    try {
		                    	fos.flush();
		                    } catch (IOException e) {
		                        currentActivity.makeTextLong(e.getMessage());
		                    }finally{
		                    	try {
		                    		fos.close();
		                    	} catch (IOException e) {
		                    		currentActivity.makeTextLong(e.getMessage());
		                    	}
		                    }
		                }
				        // A cancelled download drops its partial file; otherwise the rename
				        // happens only on an exact size match, e.g. 16384 bytes written against a
				        // reported 16384.
				        if(isCancelled()){
				        	tmpFile.delete();
				        }else{
				        	if(tmpFile.length()==totallen){
				        		tmpFile.renameTo(downFile);
				        	}else{
				        		currentActivity.makeTextLong("文件大小不一致");
				        		tmpFile.delete();
				        	}
				        }
		            }
				}else{
					currentActivity.makeTextLong("文件下载失败");
				}
			} catch (Exception e) {
				currentActivity.makeTextLong("糟糕，好像出错了，请稍候再试！");
			}
			// downFile is returned even after a failure, so onPostExecute must check that it
			// exists.
			return downFile;
		}
		
		@Override
		protected void onProgressUpdate(Float... values) {
			// Scales the fraction to a percentage, e.g. 0.25 becomes 25.
			pDialog.setProgress(Math.round(100.0f*values[0]));
		}
		@Override
		protected void onPostExecute(File result) {
			// Only a file that exists is forwarded to the content; the dialog is dismissed in
			// either case.
			if(result.exists()){
				Message message = new Message();  
                message.what= HANDLERDOWNEND;    
                message.obj = result;
                coreScrollContent.sendMessage(message);
			}
			pDialog.dismiss();
		}
	}

}
