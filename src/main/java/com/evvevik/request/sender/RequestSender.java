/*
 * Sends one BaseRequest as an HTTP POST on whatever thread runs it, then routes the reply. Headers
 * and the JSON body are written first. A 200 status creates a handler by request type and calls
 * its handle on this thread. Any other status, or an IOException, calls
 * ListenerRegistry.notifyRefresh instead. Checked failures are printed, not rethrown.
 */
package com.evvevik.request.sender;

import com.evvevik.auth.error.LibraryNotLoadedException;
import com.evvevik.disclaimer.DisclaimerSettings;
import com.evvevik.core.SharedInstance;
import com.evvevik.dispatch.ListenerRegistry;
import com.evvevik.request.BaseRequest;
import com.evvevik.request.ResponseHandler;
import com.evvevik.request.json.JsonRequest;
import com.evvevik.request.json.callback.ActionCallback;
import com.evvevik.request.json.callback.ResultCallback;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map.Entry;

import javax.net.ssl.HttpsURLConnection;

public final class RequestSender implements Runnable {

    private final BaseRequest request;

    public RequestSender(BaseRequest request) {
        this.request = request;
    }

    @Override
    public final void run() {
        try {
            // A malformed URL string ends in MalformedURLException, which is only printed, with no
            // refresh notification.
            URL url = new URL(this.request.getUrl());
            
            HttpURLConnection conn;
            if ("https".equals(url.getProtocol())) {
                conn = (HttpsURLConnection) url.openConnection();
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            // A read timeout of 0 means reads wait without limit; the connect timeout, in
            // milliseconds, comes from the policy settings.
            conn.setReadTimeout(0);
            conn.setConnectTimeout(((DisclaimerSettings) SharedInstance.getInstance().getPolicy()).connectTimeout);
            // These settings must be made before the connection opens, and doOutput must be true
            // for getOutputStream to work.
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            if (!this.request.getHeaders().isEmpty()) {
                Iterator<Entry<String, String>> iterator = this.request.getHeaders().entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry<String, String> header =  iterator.next();
                    // setRequestProperty replaces any earlier value under the same key.
                    conn.setRequestProperty(header.getKey(), header.getValue());                            
                }
            }
            
            if (((DisclaimerSettings) SharedInstance.getInstance().getPolicy()).getMode() == 3) {
                buildBody();
            }
            
            // getOutputStream opens the connection itself, so connect below adds nothing; closing
            // the writer also closes os.
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(buildBody());
            writer.flush();
            writer.close();
            os.close();

            conn.connect();

            // Only 200 counts as success: 201 or 204, for example, take the refresh path just like
            // 500.
            int statusCode = conn.getResponseCode();
            InputStream responseStream;
            if (statusCode == HttpURLConnection.HTTP_OK) {
                responseStream = conn.getInputStream();
                
                ResponseHandler responseHandler = null;
                // Type 2 gets ResultCallback and type 3 ActionCallback; other types get no
                // handler, but the stream is still closed.
                switch (request.getRequestType()) {
                    case 2:
                        responseHandler = new ResultCallback(responseStream);
                        break; 
                    case 3:
                        responseHandler = new ActionCallback(responseStream);
                        break;
                    default:
                        break;
                }
                
                if (responseHandler != null) {
                    // The handler's constructor has already parsed the stream, and handle runs
                    // before the stream is closed.
                    responseHandler.handle();
                }
                
                responseStream.close();
            } else {
                
                if (((DisclaimerSettings) SharedInstance.getInstance().getPolicy()).getMode() == 3) {
                    String respCode = "HTTP Response Code: " + conn.getResponseCode();
                }

                ListenerRegistry registry = ListenerRegistry.getInstance();
                request.getRequestType();
                // A non-200 status triggers notifyRefresh whatever the request type.
                registry.notifyRefresh();
                InputStream errorStream = conn.getErrorStream();
                // getErrorStream can return null, for example when the server sent no body, so it
                // is closed only when present.
                if (errorStream != null) {
                    errorStream.close();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // Failed connects, timeouts and write or read errors trigger notifyRefresh before the
            // trace is printed.
            ListenerRegistry registry = ListenerRegistry.getInstance();
            request.getRequestType();
            registry.notifyRefresh();
            
            e.printStackTrace();
        } catch (LibraryNotLoadedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Types 2 and 3 cast the request to JsonRequest and return its serialized JSON; any other type
     * returns null.
     */
    private String buildBody() throws UnsupportedEncodingException {      
        String body = null;
        
        switch (request.getRequestType()) {
            case 2:
            case 3:
                body = ((JsonRequest) request).getJsonString();
                break;
            default:
                break;
        }
        return body;
    }
}
