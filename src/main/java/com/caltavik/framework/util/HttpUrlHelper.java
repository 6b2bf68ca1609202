/*
 * Builds HttpURLConnection objects for GET, form POST and multipart upload requests through one
 * shared instance. Each builder opens the connection and turns caching off. It sets a connect
 * timeout that falls back to 5000 ms when the caller passes 0, a fixed 15000 ms read timeout and a
 * Charset header. It then copies the caller's header map onto the connection with addHeader, so
 * caller entries replace defaults of the same name. get and post return the connection for the
 * caller to write to and read from, while uploadFile writes the whole multipart body before
 * returning it.
 */
package com.caltavik.framework.util;

import com.caltavik.framework.task.http.FileUploadEntity;
import com.caltavik.framework.task.http.exception.HttpConnectionException;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

public class HttpUrlHelper {
	
	public final static int TIMEOUT_CONNECTION = 5000;
	public final static int TIMEOUT_READ = 15000;

    public final static String CHARSET = "UTF-8";
    
    /**
     * Created lazily by getInstance; the helper keeps no state of its own, so the instance only
     * gives access to its methods.
     */
    private static HttpUrlHelper mHelper;
    
    /**
     * Checks once outside and once inside the class lock, so only early concurrent callers pay for
     * synchronization and a single instance is kept.
     */
    public static HttpUrlHelper getInstance(){
    	if(mHelper == null){
    		synchronized (HttpUrlHelper.class){
    			if(mHelper == null){
    				mHelper = new HttpUrlHelper();
    			}
    		}
    	}
    	return mHelper;
    }
    
    @SuppressWarnings("unchecked")
	private void addHeader(HttpURLConnection connection, Map<String,Object> header){
    	if(header!=null){
        	for (Iterator it = header.keySet().iterator(); it.hasNext();) {
        		Object key = it.next();
        		connection.setRequestProperty(key.toString(), header.get(key).toString());
        	}
    	}
    }
    
    @SuppressWarnings("unused")
	public HttpURLConnection get(String urlStr, Map<String,Object> header, int timeout) throws Exception{
    	URL url;
    	HttpURLConnection conn = null;
    	try {
			url = new URL(urlStr);
			// 创建HttpURLConnection
			conn = (HttpURLConnection) url.openConnection();
			// 设置http的请求头
			conn.setRequestMethod("GET");
			conn.setUseCaches(false);
            // 设置连接主机超时时间
			conn.setConnectTimeout((timeout==0? TIMEOUT_CONNECTION: timeout));
			conn.setReadTimeout(TIMEOUT_READ);
			conn.setRequestProperty("Charset", CHARSET);
			addHeader(conn, header);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return conn;
    }
    
    @SuppressWarnings("unused")
	public HttpURLConnection post(String urlStr, Map<String,Object> header, int timeout) throws HttpConnectionException{
    	HttpURLConnection conn = null;
    	try{
			URL url = new URL(urlStr);
			// 创建HttpURLConnection
			conn = (HttpURLConnection) url.openConnection();
			// 设置http的请求头
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
            // 设置连接主机超时时间
			conn.setConnectTimeout((timeout==0? TIMEOUT_CONNECTION: timeout));
			conn.setReadTimeout(TIMEOUT_READ);
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
        	addHeader(conn, header);
        	return conn;
		} catch (Exception e) {
			e.printStackTrace();
			throw new HttpConnectionException(e.getMessage());
		}
    }

    /**
     * 上传文件
     * @throws HttpConnectionException 
     * 
     */
	@SuppressWarnings("unused")
	public HttpURLConnection uploadFile(String actionUrl, Map<String,Object> valuemap, Map<FileUploadEntity,InputStream> filestream, Map<String,Object> header, int timeout) throws HttpConnectionException{
        try {
            // Every part starts with "--" plus this value and the body ends with it plus "--", so
            // it must match the boundary given in the Content-Type header below.
            String BOUNDARY = "7d4a6d158c9";
            String MULTIPART_FORM_DATA = "multipart/form-data";
           
            URL url = new URL(actionUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(timeout==0? TIMEOUT_CONNECTION: timeout);
            conn.setReadTimeout(TIMEOUT_READ);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", CHARSET);
            conn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA + "; boundary=" + BOUNDARY);
            
            addHeader(conn, header);
            
            StringBuilder sb = new StringBuilder();
            // Each text field becomes "--" and the boundary, a Content-Disposition line naming the
            // field, a blank line, the value's toString and a closing CRLF.
            for (Iterator it = valuemap.keySet().iterator(); it.hasNext();) {
        		Object key = it.next();
                sb.append("--");
                sb.append(BOUNDARY);
                sb.append("\r\n");
                sb.append("Content-Disposition: form-data; "
                        + "name=\""+key.toString()+"\"" + "\r\n\r\n");
                sb.append(valuemap.get(key).toString());
                sb.append("\r\n");
        	}
            System.out.println(sb.toString());
            
            // Getting the output stream connects, so every request header must already be set at
            // this point.
            OutputStream out = conn.getOutputStream();
            DataOutputStream outStream = new DataOutputStream(out);
            outStream.write(sb.toString().getBytes());
            
            for (Iterator it = filestream.keySet().iterator(); it.hasNext();) {
        		FileUploadEntity fileKey = (FileUploadEntity)it.next();
            
                sb = new StringBuilder();
                sb.append("--");
                sb.append(BOUNDARY);
                sb.append("\r\n");
                sb.append("Content-Disposition: form-data;name=\"").append(fileKey.name)
                        .append("\";filename=\"").append(fileKey.filename)
                        .append("\"\r\n");
                
                // The extension is everything after the first dot: "logo.png" gives "png", but
                // "a.b.png" gives "b.png" and falls to octet-stream. A name with no dot gives the
                // whole name, since indexOf returns -1.
                String ext = fileKey.filename.substring(fileKey.filename.indexOf(".")+1);
                if (ext.equalsIgnoreCase("png")){
                	sb.append("Content-Type: image/png\r\n\r\n");
                }else if (ext.equalsIgnoreCase("jpeg")){
                	sb.append("Content-Type: image/jpeg\r\n\r\n");
                }else if (ext.equalsIgnoreCase("jpg")){
                	sb.append("Content-Type: image/jpeg\r\n\r\n");
                }else if (ext.equalsIgnoreCase("gif")){
                	sb.append("Content-Type: image/gif\r\n\r\n");
                }else {
                	sb.append("Content-Type: application/octet-stream\r\n\r\n");
                }
                
                outStream.write(sb.toString().getBytes());
                // 获取文件读取流
                byte[] buffer = new byte[1024];
                int len = 0;
                // Copies the stream in 1024-byte chunks until read returns -1; the CRLF written
                // after it ends this part before the next boundary.
                while ((len = filestream.get(fileKey).read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
                outStream.write("\r\n".getBytes());
            }
            // 请求结束标志
            byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes();
            outStream.write(end_data);
            return conn;
        } catch (Exception e) {
			// Any failure, including I/O while writing the body, is wrapped with its message only.
			throw new HttpConnectionException(e.getMessage());
        }
    }
}
