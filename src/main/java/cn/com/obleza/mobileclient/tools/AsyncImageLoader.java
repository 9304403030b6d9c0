/*
 * Loads images by URL with a file cache on external storage. loadDrawable first decodes the cached
 * file named after the URL and returns it at once. On a miss it returns null and downloads on a
 * new thread through getDataFromUrl. It saves the bitmap as PNG when storage is mounted, then
 * posts the drawable to a Handler that passes it to the ImageCallback on the thread that called
 * loadDrawable. The urls list, guarded by its own lock, holds URLs whose image was saved but not
 * yet delivered; a request for such a URL returns null with no new download.
 */
package cn.com.obleza.mobileclient.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 描述：异步加载图片
 * ImageCallback 实现一个接口
 * imageloader.loadDrawable(url, id, new ImageCallback() {  
		   //在这里实现的方法
		   public void imageLoaded(Drawable imageDrawable, String imageUrl) {  
			    //这里是否要做一个是否为空的判断？
		        imageView.setImageDrawable(imageDrawable);
		    }
		 });
 */
public class AsyncImageLoader { 
    private WeakReference<Drawable> weakReference;//WeakReference 弱引用
	//正在下载的图片路径
    private ArrayList<String> urls = new ArrayList<String>();  
    /**
     * Cache folder under the external storage root, fixed when the class loads; file names inside
     * it come from getFileName.
     */
    public  static String filePath = Environment.getExternalStorageDirectory().getPath() + "/HappyGo/";
    
    public AsyncImageLoader() { 
    	HappyGoLogs.sysout("AsyncImageLoader()");
    } 
    
    /**
     * 传入一个String返回一个地址 过滤了？，
     * @param url
     * @return
     */
    public static String getFileName(String url) {
		// Keeps the part after the last slash and strips every question mark, e.g. a/b/c.png?x=1
		// becomes c.pngx=1; a URL ending in a slash gives an empty name.
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		fileName = fileName.replace("?", "");
		return fileName;
	}
   
    public void clearAll() { 
    } 
    
    public Drawable loadDrawable(final String imageUrl, final int id,final ImageCallback imageCallback) { 
	     if (TextUtils.isEmpty(imageUrl)) {
	    	 return null;
	     }
	     String fileName = getFileName(imageUrl);
	     // decodeFile yields null when the file is missing or cannot be decoded, and both cases
	     // count as a miss.
	     Bitmap cacheBit = BitmapFactory.decodeFile(filePath + fileName);
	     //当cacheBit为空的时候
	     if (cacheBit==null) { 
	    	//遍历筛选
	        synchronized (urls) {
	        for (int i = 0; i < urls.size(); i++) {
	        	//是否有两个相同的路径
				if (imageUrl.equals(urls.get(i))) { 
					return null;
				} 
			} 
	        }
	        //传入一个Handler管理器
	        final Handler handler = new Handler(){
	            public void handleMessage(Message msg) {  
	            	try{
	            		//将集合中的imageUrl图片路径删除
	            		synchronized (urls) { urls.remove(imageUrl); }
	            		//调用回调函数,传图片路径给CallBack
		                imageCallback.imageLoaded((Drawable)msg.obj, imageUrl);  
	            	}catch(Exception ex){
	            		//输出异常
	            		ex.printStackTrace();
	            	}
	            } 
	        }; 
	        //开启一个线程。下载一张图片，并保持到SD卡中
	        new Thread(){
	        	@Override  
	             public void run() { 
	            	//流下载的图片，加载成BitMap类型图片
	                WeakReference<Drawable> srd = loadImageFromUrl(imageUrl);
	                if(srd != null){  
	                	Drawable d = srd.get();
	                	if(d != null){
	                		//如果获得的SD卡的状态是可读取的
		                	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
						    	//保存图片到sd卡中
						    	saveImageToSD(((BitmapDrawable)d).getBitmap(),filePath,fileName);
						        // The URL is recorded only after a successful save and is taken
						        // out again in handleMessage.
						        synchronized (urls) { urls.add(imageUrl); }
						    }
		                	// With no callback no message is posted, so the image is only cached.
		                	if (imageCallback != null) {
		                		Message message = handler.obtainMessage(0, d);  
		                		handler.sendMessage(message);
		                	}
		                }
	                }
	            } 
	        }.start(); 
	        // The caller gets null on a miss and must wait for imageLoaded.
	        return null;  
	    } else { //说明有这个图片，init Bitmap to WeakReference 
	        //把bitmap 转为new BitmapDrawable
	    	weakReference = new WeakReference<Drawable>(new BitmapDrawable(cacheBit));
	    	return weakReference.get();
	    }  
	 }  
	 
    /**
     * loadImageFromUrl
     */
	 private static WeakReference<Drawable> loadImageFromUrl(String url) { 
		 HappyGoLogs.sysout("WeakReference");
		 WeakReference<Drawable> sd;
		 Drawable d;
	     byte[] data = getDataFromUrl(url);
	     if(data==null){
	    	 sd=null;
	     } else {
	    	 d = new BitmapDrawable(BitmapFactory.decodeByteArray(data, 0, data.length));
	    	 sd = new WeakReference<Drawable>(d);
	     }
	     return sd;
	 }
	 	    
	 /**
	  * 下载的图片转成BitMap
	  * @param url
	  * @return
	  */
	 public static Drawable downLoadImageFromUrl(String url){ 
		 HappyGoLogs.sysout("Drawable");
		 byte[] data = getDataFromUrl(url);
		 return data==null?null:new BitmapDrawable(BitmapFactory.decodeByteArray(data, 0, data.length));
	 } 
	 
	 public static byte[] getDataFromUrl(String url){ 
		 HappyGoLogs.sysout("DownLoadImg", url);
	     URL ImangeUrl = null;
	     //存放下载数据的字节输出流
		 ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
		 //定义字节输入流的对象 --抽象类 读数据字节
		 InputStream is = null;
		 HttpURLConnection httpConn = null;
		 try {
			 //new URL
			 ImangeUrl = new URL(url);
	    	 //强制转化为HTTP的连接方法（发送和接收HTTP请求）
			 httpConn = (HttpURLConnection) ImangeUrl.openConnection();
			 
			 //设置读取超时
			 httpConn.setReadTimeout(5000);
			 //设置请求方法
			 httpConn.setRequestMethod("GET"); 
			 //获取输入流对象
	    	 is = httpConn.getInputStream();
	    	 // getInputStream is called before the status check; for a non-200 reply the method
	    	 // returns null, either here or through the catch.
	    	 if (httpConn.getResponseCode() == 200) { 
	    		 // Copies the body in 512-byte chunks until read reports end of stream.
	    		 byte[] data = new byte[512];
	    		 int len=-1;
	    		 while((len = is.read(data))>0){
	    			bos.write(data, 0, len); 
	    		}
	    		 //关闭字节输入流
	    		 is.close();
	    		 //对象的转化存储
				 data = bos.toByteArray(); 
				 //关闭字节输出流
				 bos.close(); 
				 //返回指定对象
				 return data;
	    	 }
		 } catch (Exception e) {
	    	 e.printStackTrace();
	     } finally {
	    	 if (is != null) {
	    		 try {
	    			 is.close();
	    		 } catch (IOException e) {
	    			 e.printStackTrace();
	    		 }
	    	 }
	    	 if (httpConn != null) {
	    		 httpConn.disconnect();
	    	 }
	     }
		 return null; 
	 } 
	 /**
	  * 将添加到的图片存到SD中
	  * @param bitmap
	  * @param path
	  * @param fileName
	  */
	 public static void saveImageToSD(Bitmap bitmap, String path,String fileName) {
    	FileOutputStream fileOutputStream=null;	
		File file=new File(path);
		if(!file.exists()){
			file.mkdirs();
		}
		String fullName = path + fileName;
		File fullNameFile = new File(fullName);
		try{
			//不存在创建新文件
			fullNameFile.createNewFile();
			fileOutputStream=new FileOutputStream(fullNameFile);
    		//缓存字节输出流 转BufferedOutputSteam
			BufferedOutputStream bos=new BufferedOutputStream(fileOutputStream);
    		if(bitmap!=null){
    			//compress 压缩
    			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
    			bos.flush();
    			bos.close();
    		}
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	} finally{
    		try{
	    		if(fileOutputStream!=null){
	    			fileOutputStream.close();
	    		}
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
     } 
	 
	public interface ImageCallback { 
		   public void imageLoaded(Drawable imageDrawable, String imageUrl); 
		} 

}
