package com.evvevik.request.json;

import com.evvevik.listener.Observer;
import com.evvevik.request.ResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base for replies to JSON requests: parse() keeps the whole reply as UTF-8 text in body.
 */
abstract public class ResponseBase extends ResponseHandler implements Observer {

    protected String body = null;

    protected final void parse(InputStream stream) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            body = out.toString("UTF-8").trim();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
