/*
 * Provides one shared instance that checks for an active network and makes blocking HTTP calls
 * with the Apache client: a file upload by POST and a text download by GET. Each request method
 * builds a fresh DefaultHttpClient in the static httpclient field, executes the request, releases
 * the response entity and shuts the connection manager down, so no connection outlives a call.
 * Both request methods are synchronized, so calls through the same instance cannot replace that
 * shared field while a request is running.
 */
package common.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

public class HttpClientUtils
{
    private  static HttpClientUtils netWorkUtils;
    
    private static HttpClient httpclient;
    
    static
    {
        // The only instance created here; getInstance hands out this object.
        netWorkUtils = new HttpClientUtils();
        httpclient= null;
    }
    
    public static HttpClientUtils getInstance()
    {
        return netWorkUtils;
    }
    
    public boolean checkNetState(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnection = false;

        // A null active network gives false; any non-null one counts as connected, without
        // checking whether it is actually connected.
        NetworkInfo activeNet = connectivityManager.getActiveNetworkInfo();
        if (activeNet != null) 
        {
            isConnection = true;
        }
        return isConnection;
    }
    
    /**
     * Returns true only when the server answers below 400: for example, 200 or 201 gives true and
     * 404 or 500 gives false. A protocol or I/O failure is logged and also gives false.
     */
    public synchronized boolean sendFileData(File file,String url)
    {
        boolean isSended = false;
        httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        HttpPost httppost = new HttpPost(url);
        // The file is streamed as the request body with content type binary/octet-stream, and the
        // type is set again on the entity after it is attached.
        FileEntity reqEntity = new FileEntity(file, "binary/octet-stream");
        httppost.setEntity(reqEntity);
        reqEntity.setContentType("binary/octet-stream");
        try
        {
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity resEntity = null;
            if (response.getStatusLine().getStatusCode()<400) 
            {
                resEntity = response.getEntity();
                isSended = true;
            }
            if (resEntity != null) 
            {
                // Reads out any remaining response body so the connection is released before
                // shutdown.
                resEntity.consumeContent();
            }
        } 
        catch (ClientProtocolException e) 
        {
            Log.e("System.out", e.getMessage());
        } 
        catch (IOException e) 
        {
            Log.e("System.out", e.getMessage());
        }
        // Reached after success and after either caught exception, since both catch blocks fall
        // through to here.
        httpclient.getConnectionManager().shutdown();
        return isSended;
    }
    
    /**
     * Returns the trimmed response body for a status below 400, and null for any other status or
     * for a failure during the request.
     */
    public synchronized String getNetString(String url)
    {
        httpclient = new DefaultHttpClient();
        String  resultStr = null;
        HttpGet httpGet = new HttpGet(url);
        try 
        {
            HttpResponse response = httpclient.execute(httpGet);
            HttpEntity resEntity = null;
            if (response.getStatusLine().getStatusCode()<400) 
            {
                resEntity = response.getEntity();
                resultStr = entityToString(resEntity.getContent());
            }
            if (resEntity != null) 
            {
                resEntity.consumeContent();
            }
        } 
        catch (ClientProtocolException e) 
        {
            Log.e("System.out", e.getMessage());
        } 
        catch (IOException e) 
        {
            Log.e("System.out", e.getMessage());
        }
        httpclient.getConnectionManager().shutdown();
        return resultStr;
    }
    
    /**
     * Copies the stream in 1024-byte chunks and decodes it with the platform default charset. If a
     * read fails, the bytes already read are still returned, trimmed.
     */
    private String entityToString(InputStream inputStream) 
    {
        int i;
        byte[] b = new byte[1024];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try 
        {
            while ((i = inputStream.read(b)) != -1) 
            {
                bos.write(b, 0, i);
            }
        } 
        catch (IOException e) 
        {
            Log.e("System.out", e.getMessage());
        }
        return bos.toString().trim();
    }
}
