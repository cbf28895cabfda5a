package com.cyvotia.app708813.provider;

import android.content.Context;

import com.cyvotia.app708813.cache.Result;
import com.cyvotia.app708813.error.ErrorHandler;
import com.cyvotia.app708813.event.ICallback;
import com.cyvotia.app708813.net.IDownloader;
import com.cyvotia.app708813.systems.LogSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

/**
 * Provides a generic framework for downloading data from a URL
 * and composing the relevent parts of that download.
 *
 * @param <T>   The result data expected
 * @param <P>   The arguments passed to the method
 * @param <R>   The result wrapper for this data provider
 */
public abstract class UrlDataProvider<T, P extends IProvidable, R extends IProviderResult<T>> implements IDataProvider<T,P,R> {
    private IDownloader downloader;
    
    public UrlDataProvider(IDownloader downloader) {
        this.downloader = downloader;
    }
    
    public void init(Context context) {
        downloader.init(context);
    }
    /**
     * Loads data from an HTTP/S/ URL into memory and then parses the data into an Object that can be returned.
     */
    public R getData(Context context, P arguments, ICallback<?> callback) {
        // A fresh result comes from the subclass on each call, so calls do not share state.
        R result = createResult();
        String url = arguments.getUrl();
        byte[] buffer = null;
        OutputStream outputStream = new ByteArrayOutputStream();
        try
        {
            LogSystem.getLogger().info("Writing data to memory buffer");
            // The downloader writes the whole body into memory and its return value becomes the
            // initial status code.
            result.setResult(downloader.get(url, outputStream, callback));
            buffer = ((ByteArrayOutputStream) outputStream).toByteArray();
            LogSystem.getLogger().info("Data written to memory buffer");
        }
        finally
        {
            // The memory stream is closed even if the download throws; an exception from get still
            // propagates to the caller.
            if (outputStream != null)
            {
                try { outputStream.close(); } catch (IOException exception) { ErrorHandler.handleException(exception); }
            }
        }

        // Parse the buffer - only when the download succeeded
        if ((result.getResult() & Result.MASK) == Result.SUCCESS)
        {
            InputStream inputStream = new ByteArrayInputStream(buffer);
            try
            {
                loadFromStream(context, result, arguments, inputStream);
            }
            catch (SAXException exception)
            {
                // Each parse failure replaces the download status with its own error code, so
                // callers see the parse failure rather than the earlier success.
                result.setResult(Result.RESULT_FAIL_BAD_FEED);
                ErrorHandler.handleException(exception);
            }
            catch (DOMException exception)
            {
                result.setResult(Result.RESULT_FAIL_BAD_FEED);
                ErrorHandler.handleException(exception);
            }
            catch (ParserConfigurationException exception)
            {
                result.setResult(Result.RESULT_FAIL_INTERNAL_ERROR);
                ErrorHandler.handleException(exception);
            }
            catch (Exception exception)
            {
                // Any other exception from the subclass is logged as a warning together with the
                // URL.
                ErrorHandler.handleWarning("Connection failure " + arguments.getUrl(), exception);
                result.setResult(Result.RESULT_FAIL_IO_ERROR);
            }
            finally
            {
                if (inputStream != null)
                {
                    try { inputStream.close(); } catch (IOException exception) { ErrorHandler.handleException(exception); }
                }
            }
        }

        // A result whose download failed comes back holding the downloader's code without any
        // parse step.
        return result;
    }
    
    /**
     * Should return a place to save the output of a download or null.
     * 
     * @return  A temp file or a null to indicate that we should not download to a temp file
     */
    public abstract File getLocalTempFileForDownload(Context context, P arguments);
    
    /**
     * Returns true if the temp file created (if any) for this operation should be removed once the download is complete
     * 
     * @return
     */
    public abstract boolean isRemoveTempFileAfterDownload();
    
    /**
     * Creates a new result object to use
     * 
     * @return  A new result
     */
    public abstract R createResult();
    
    /**
     * Loads the local data downloaded into an object
     * 
     * @param context
     * @param result
     * @param arguments
     * @param inputStream
     */
    public abstract void loadFromStream(Context context, R result, P arguments, InputStream inputStream) throws Exception;
    
    /**
     * The downloader is only released when one was given.
     */
    public void destroy(Context context) {
        if (downloader != null) {
            downloader.destroy(context);
        }        
    }
}
