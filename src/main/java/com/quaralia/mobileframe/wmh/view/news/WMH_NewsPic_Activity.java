/*
 * Shows one picture downloaded from the "url" extra, scaled to the screen width, with buttons to
 * go back, save it as a PNG and share it. Background threads fetch the data and post a Message to
 * the handler, which runs on the main thread: arg1 1 carries the image bytes to display, and arg1
 * 2 carries the path of a copy written for sharing. The handler keeps the unscaled bitmap in
 * originalBitmap, which Save reads. Sharing passes the title and picture address to the share grid
 * as one "title;url" string.
 */
package com.quaralia.mobileframe.wmh.view.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.ShareAllGird;

import com.quaralia.mobileframe.wmh.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

@SuppressLint("HandlerLeak")
public class WMH_NewsPic_Activity extends Activity implements View.OnClickListener{
	/**
	 * Set in onCreate before the download thread starts; its width is the target width when the
	 * handler scales the picture.
	 */
	Display display;
	private ImageView imageview;
	private Button shareButton,backButton,saveButton;
	/**
	 * Stays null until the first picture decodes, and Save does nothing while it is null.
	 */
	private Bitmap originalBitmap;
	private String imageurl;
	/**
	 * Title from the "mes" extra, joined with imageurl as "title;url" when sharing.
	 */
	private String title;
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch the
	 * views; arg1 selects the branch, and any other value is ignored.
	 */
	Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {
        	//展示图片
        	if(msg.arg1==1){
        		// Raw response body posted by the download thread in onCreate.
        		byte[] data=(byte[]) msg.obj;
				Bitmap bitmap=BitmapFactory.decodeByteArray(data, 0, data.length);
				// A body that is not an image decodes to null and leaves the image view empty.
				if(bitmap==null){
					return;
				}
				// originalBitmap keeps the decoded bitmap before scaling, so Save writes the image at its
				// downloaded size, not at screen size.
				originalBitmap= bitmap;  
				int width = bitmap.getWidth();  
				int height = bitmap.getHeight();  
				int newWidth = display.getWidth();  
				// The height keeps the aspect ratio at screen width, and the multiply comes before
				// the integer divide. Example: an 800x600 picture on a 1080-wide display gives
				// 1080*600/800 = 810, so both scales are 1.35.
				int newHeight = display.getWidth()*height/width;  
				// 计算缩放比例  
				float scaleWidth = ((float) newWidth) / width;  
				float scaleHeight = ((float) newHeight) / height;  
				// 取得想要缩放的matrix参数  
				Matrix matrix = new Matrix();  
				matrix.postScale(scaleWidth, scaleHeight);
				// 得到新的图片  
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,  
				        matrix, true);  
        		imageview.setImageBitmap(bitmap);
        	}
        	//分享模块
        	if(msg.arg1==2){
        		// Path of the temp.png copy written by saveImage.
        		String imagepath = (String) msg.obj;
        		showShare(false, null,title+ ";"+imageurl, imagepath);
        	}
        }
	};
    protected void onCreate(Bundle savedInstanceState) {
	     	super.onCreate(savedInstanceState);  
    		// Window features must be requested before setContentView, and Android throws if they
    		// come after it.
    		requestWindowFeature(Window.FEATURE_NO_TITLE);
    		setContentView(R.layout.wmh_newspic_activity);
    		
    		backButton=(Button) findViewById(R.id.gp_topbar_leftbt);
    		imageview=(ImageView) findViewById(R.id.imageview);
    		saveButton=(Button) findViewById(R.id.save);
    		shareButton=(Button) findViewById(R.id.share);
    		shareButton.setOnClickListener(this);
    		backButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_wmh_newspic_back));
    		backButton.setOnClickListener(this);
    		saveButton.setOnClickListener(this);		
    		
    		display = getWindowManager().getDefaultDisplay();
    		
    		// The starting intent must carry extras: "url" is the picture address and "mes" the
    		// title used when sharing.
    		imageurl=getIntent().getExtras().getString("url");
    		title=getIntent().getExtras().getString("mes");
			// Waits one second, then downloads the picture on a background thread and posts the
			// bytes to the handler; a failure is only printed, and the image view stays empty.
			new Thread(){ 		
	 	        @Override  
	 	        public void run() {
	 	        	try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				try {  
					// 利用HttpURLConnection对象从网络中获取图片数据
			        URL imgUrl = new URL(imageurl);
			        
			        HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection(); //连接会话
	                conn.setConnectTimeout(5000);// 设置超时的时间
	                conn.setRequestMethod("GET");// 设置请求的方式
	                // Only an HTTP 200 response posts a message; any other status shows nothing.
	                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {// 若请求发送成功，并接收返回数据
	                	InputStream inStream = conn.getInputStream();// 获取服务器响应后的输入流
	               	 	// 把流的数据转换成byte数组
	                 
	                    byte[] data = read(inStream); 
	                    
	                    Message msg = new Message();
	                    msg.arg1=1;
	                    msg.obj=data;
	                    handler.sendMessage(msg); 
	                }
				} catch (MalformedURLException e) {
	
					e.printStackTrace();
				} catch (ProtocolException e) {
	
					e.printStackTrace();
				} catch (IOException e) {
	
					e.printStackTrace();
				} catch (Exception e) {
	
				e.printStackTrace();
				}
			}
	 	}.start();  
	}
	/**
	 * Downloads path with the same GET request as onCreate and returns the body bytes, or null for
	 * any status other than 200; network errors are thrown to the caller.
	 */
	public static byte[] getImage(String path) throws Exception{
          URL url = new URL(path);
          //通过url获得连接
          HttpURLConnection conn = (HttpURLConnection) url.openConnection();
          conn.setConnectTimeout(5000);
          conn.setRequestMethod("GET");
          if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {// 若请求发送成功，并接收返回数据
        	  	InputStream inStream = conn.getInputStream();// 获取服务器响应后的输入流
        	  	// 把流的数据转换成byte数组
                return read(inStream);
         }
    	return null;
   }
	/**
	 * Drains the stream in 1 KB chunks until read returns -1, closes it and returns everything
	 * read; an empty stream gives a zero-length array.
	 */
	public static byte[] read(InputStream inStream) throws Exception  
    {  
        // 在读取之前要new一个字节数组输出流
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
        byte[] buffer = new byte[1024];// 每次读取1k  
        int len = 0;// 读取到的数据的长度  
        while ((len = inStream.read(buffer)) != -1)  
        {  
            outStream.write(buffer, 0, len);    // 把数据先写入输出流  
        }  
        inStream.close();// 关闭输入流  
        return outStream.toByteArray();// 从字节输出流中获取到数据，返回字节数组  
    }  
	public void onClick(View v) {
		if(v==backButton){
			finish();
		}else if(v==saveButton&&originalBitmap!=null){
			// Each save gets a new file named with the current milliseconds plus ".png" under
			// DCIM/Camera. Until a picture is shown there is nothing to save.
			savePhotoToSDCard(originalBitmap,Environment.getExternalStorageDirectory() + "/DCIM/Camera",String.valueOf(System.currentTimeMillis()));
			Toast.makeText(this, "保存成功!", Toast.LENGTH_SHORT).show();
		}else if(v==shareButton){
			share(title+";"+imageurl);
		}
		
	}
	/**
	 * Creates the folder when it is missing and writes photoBitmap as photoName plus ".png". The
	 * stream is closed in finally, and the file is deleted when opening or writing throws. A null
	 * bitmap still opens, and so creates, an empty file.
	 */
	public void savePhotoToSDCard(Bitmap photoBitmap, String path,
            String photoName) {
       
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File photoFile = new File(path, photoName + ".png");
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(photoFile);
                    if (photoBitmap != null) {
                        // PNG is lossless, so the quality of 100 has no effect; flush runs only
                        // when compress reports success.
                        if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100,
                                fileOutputStream)) {
                            fileOutputStream.flush();
                            System.out.println(photoFile.toString());
                        }
                    }
                } catch (FileNotFoundException e) {
                    photoFile.delete();
                    e.printStackTrace();
                } catch (IOException e) {
                    photoFile.delete();
                    e.printStackTrace();
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
           
	 }
	
	
	
    public void share(final String mes) {
    	// Sharing downloads imageurl again to a file, and the share grid opens from the handler
    	// once saveImage posts the path.
    	saveImage(imageurl);
	}
    /**
     * After a one-second wait, copies the body at url into temp.png at the top of external storage
     * in 32-byte reads, then posts the path to the handler with arg1 2.
     */
    public void saveImage(final String url){
    	new Thread(){ 		
	 	        @Override  
	 	        public void run() {
			        try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
			        // A fixed name, so each share overwrites the copy from the one before.
			        String pa=Environment.getExternalStorageDirectory()+File.separator+"temp.png";
		        	try {
						FileOutputStream fos = new FileOutputStream(new File(pa));
						InputStream is = new URL(url).openStream();
						byte[] buffsize = new byte[32];
						int len = -1;
						while ((len = is.read(buffsize)) != -1) {
							fos.write(buffsize, 0, len);
						}
						is.close();
						fos.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Built after the catch blocks, so the path is posted even when the copy
					// threw.
					Message msg = new Message();
	                msg.arg1=2;
	                msg.obj = pa;
	                handler.sendMessage(msg);
				
	 	        }		        
    	}.start();
    }
    /**
	 * 作用：导入分享内容
	 */
    private void showShare(boolean silent, String platform,final String mes,String path) {
		// The share grid is shown from the extras that getShareIntent packs.
		Intent i=getShareIntent(silent, platform,mes,path);
		new ShareAllGird(this).show(i);
	}
	 /**
	  * Packs the extras the share grid reads. Example: "A;B;u" splits into "A;B" and "u", so the
	  * text reads "//分享" plus the app name and ":A;B  u", and u is also titleUrl and url.
	  */
	 private Intent getShareIntent(boolean silent, String platform,final String messsage,String path) {
	        // Split at the last ';' only, so a ';' inside the title stays in the title.
	        String[] contents=messsage.split(";(?=[^;]*$)");
	        Intent i = new Intent();    
	        i.putExtra("notif_icon", R.drawable.ic_launcher);
	        i.putExtra("notif_title", getString(R.string.app_name));
	        i.putExtra("address", "");
	        i.putExtra("title", getString(R.string.share));
	        i.putExtra("titleUrl", contents[1]);
	        i.putExtra("text", "//分享" + getString(R.string.app_name) + ":" + contents[0] + "  " + contents[1]);
	        i.putExtra("url", contents[1]);
	        // The thumbnail is the temp.png copy, so the shared image is the downloaded picture.
	        i.putExtra("thumbPath", path);
	        i.putExtra("appPath", "/mnt/sdcard/pic.jpg");
	        i.putExtra("comment", getString(R.string.share));
	        i.putExtra("site", getString(R.string.app_name));
	        if (platform != null) {
	                i.putExtra("platform", platform);
	        }
	        // 是否直接分享
	        i.putExtra("silent", silent);
	        return i;
	 }
}
