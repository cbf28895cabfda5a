package com.cyvotia.app708813.messagepostage;

import android.os.AsyncTask;

import com.cyvotia.app708813.IOperationCallback;
import com.cyvotia.app708813.systems.LogSystem;
import com.cyvotia.app708813.util.ConnectionUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidParameterException;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * A task executed on a non-UI thread which posts a message and its optional picture to the message server
 * as a multipart form ("message" and "picture" parts).
 */
public class MessagePostageAsyncTask extends AsyncTask<Void, Void, Boolean>
{
    /**
     * Indicates that the server returned a non-success status.
     */
    public static final int SERVER_ERROR_CODE = 1;
    
    /**
     * Indicates that the server could not be reached because of a secure connection error.
     */
    public static final int SECURE_CONNECTION_ERROR_CODE = 2;
	
    /**
     * Indicates that the server could not be reached because the application could not get connected to the internet and so on.
     */
	public static final int NETWORK_ERROR_CODE = 3;
    
    /**
     * The error code which will be used after end of processing, if there is an error
     */
    private int errorCode;

    /**
     * The message server URL.
     */
    private final String url;
    
    /**
     * The text of the message.
     */
    private final String message;
    
    /**
     * The attached picture, or null when there is none.
     */
    private final byte[] picture;
    
    /**
     * The MIME type of the attached picture.
     */
    private final String pictureType;
    
    /**
     * The callback whose members are being called once the execution of this task is over.
     */
    private final IOperationCallback callback;
    
    /**
     * The HTTP client which is used to post the message. 
     */
    private HttpClient client;
    
    /**
     * Create the task by the respective URL, message, picture and callback.
     * @param url The message server URL.
     * @param message The text of the message.
     * @param picture The attached picture, or null when there is none.
     * @param pictureType The MIME type of the attached picture.
     * @param callback The callback whose members are being called once the execution of this task is over.
     */
    public MessagePostageAsyncTask(String url, String message, byte[] picture, String pictureType, IOperationCallback callback){
    	
    	// Blank or white-space-only url and message are rejected here, so the task never posts an
    	// empty message; picture, pictureType and callback may be null.
    	if(url == null || url.trim().length() == 0 || message == null || message.trim().length() == 0)
    	{
    		throw new InvalidParameterException();
    	}
    	
    	// Made per task, so each task has its own client; setClient can swap it for another one
    	// before the task runs.
    	this.client = new DefaultHttpClient();
    	this.url = url;
    	this.message = message;
    	this.picture = picture;
    	this.pictureType = pictureType;
    	this.callback = callback;
    }
    
	@Override
	protected Boolean doInBackground(Void... params) {
		
		Boolean didPostageSucceed;
		
		try
		{
			// The current time makes the boundary differ from one post to the next; the same
			// string must open every part and close the body.
			String boundary = "CyvoTiaBoundary" + System.currentTimeMillis();
			
	        HttpPost post = new HttpPost(url);
	        // The whole body, picture included, is built in memory before anything is sent.
	        ByteArrayEntity entity = new ByteArrayEntity(createMultipartBody(boundary));
	        entity.setContentType("multipart/form-data; boundary=" + boundary);
	        post.setEntity(entity);
	        
	        LogSystem.getLogger().debug(String.format("started posting a message through HTTP POST (URL=%s)", url));
	        HttpResponse response = client.execute(post);        
	        
	        int statusCode = response.getStatusLine().getStatusCode();
	        // Reading the rest of the body frees the client's connection even though its content
	        // is not used.
	        if(response.getEntity() != null)
	        {
	        	response.getEntity().consumeContent();
	        }
	        
	        // Only a 2xx status counts as delivered; errorCode is left unset on success and is
	        // read only on failure.
	        if(ConnectionUtils.verifyRawResponseSuccess(statusCode))
	        {
	        	didPostageSucceed = true;
	        	LogSystem.getLogger().debug(String.format("the message was successfully delivered (StatusCode=%s)", statusCode));
	        }
	        else
	        {
	        	didPostageSucceed = false;	        	
	        	errorCode = SERVER_ERROR_CODE;
	        	
	        	LogSystem.getLogger().debug(String.format("message postage failed because of a non-success HTTP status code received from the server (StatusCode=%s)", statusCode));
	        }			
		}
		catch (ClientProtocolException e)
		{							
			didPostageSucceed = false;	
			errorCode = NETWORK_ERROR_CODE;
						
			LogSystem.getLogger().debug(String.format("a ClientProtocolException occurred while posting a message: %s", e.getMessage()));
		} 		
		catch (IOException e)
		{			
			didPostageSucceed = false;			
			
			// SSLException is an IOException too, so it is split out here to report a
			// secure-connection error.
			if(e instanceof SSLException)
			{
				errorCode = SECURE_CONNECTION_ERROR_CODE;
				
				LogSystem.getLogger().debug(String.format("an SSLException occurred while posting a message: %s", e.getMessage()));
			}
			else
			{
				errorCode = NETWORK_ERROR_CODE;
				
				LogSystem.getLogger().debug(String.format("an IOException occurred while posting a message: %s", e.getMessage()));
			}
		}
		
		// Every caught path sets this, so a null result only comes from an uncaught exception.
		return didPostageSucceed;
	}
	
	@Override
	protected void onPostExecute(Boolean didPostageSucceed) {
		
		// Runs on the UI thread; with no callback the outcome is only logged.
		if(callback != null)
		{
			if(didPostageSucceed)
			{
				callback.onOperationSucceeded();
			}
			else
			{
				callback.onOperationFailed(errorCode);
			}
		}
	}
	
	/**
	 * Sets the HTTP client which will be used to post the message. 
	 * @param client The HTTP client instance which will be used to post the message.
	 */
	public void setClient(HttpClient client)
	{
		this.client = client;
	}
	
	/**
	 * Builds the multipart/form-data body: the "message" part and, when a picture is attached, the "picture" part.
	 */
	private byte[] createMultipartBody(String boundary) throws IOException
	{
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		
		// Each part opens with "--", the boundary and CRLF, then its headers and an empty line,
		// then the data and a closing CRLF.
		body.write(("--" + boundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"message\"\r\n"
				+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
		body.write(message.getBytes("UTF-8"));
		body.write("\r\n".getBytes("UTF-8"));
		
		// With no picture the body holds only the "message" part.
		if(picture != null)
		{
			body.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"picture\"; filename=\"picture\"\r\n"
					+ "Content-Type: " + pictureType + "\r\n\r\n").getBytes("UTF-8"));
			body.write(picture);
			body.write("\r\n".getBytes("UTF-8"));
		}
		
		// The closing delimiter is the boundary with "--" on both sides.
		body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		
		return body.toByteArray();
	}
}
