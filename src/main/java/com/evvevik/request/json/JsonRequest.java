/*
 * Request whose body is a JSON object filled by subclass constructors; the constructor adds a
 * UTF-8 JSON Content-Type header, and getJsonString serializes the object at the moment it is
 * called.
 */
package com.evvevik.request.json;

import com.evvevik.auth.error.LibraryNotLoadedException;
import com.evvevik.request.BaseRequest;

import org.json.JSONObject;

abstract public class JsonRequest extends BaseRequest {

    protected JSONObject json = new JSONObject();

    protected JsonRequest(int requestType) throws LibraryNotLoadedException {
        super(requestType);
        headers.put("Content-Type", "application/json; charset=UTF-8");
    }
    
    public final String getJsonString() {
        return json.toString();
    }
}
