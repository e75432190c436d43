/*
 * Wraps the common response envelope in a Response. Success is set only when "success" is 1.
 */
package com.qualator.android.builder;

import com.qualator.android.api.Response;

import org.json.JSONObject;

public class ResponseBuilder extends BaseBuilder<Response> {

    @Override
    protected Response onBuild(JSONObject json) {
        Response response = new Response();
        response.setSuccess(json.optInt("success") == 1);
        response.setCode(json.optInt("code"));
        response.setMessage(json.optString("message"));
        // optString returns the JSON text of a nested object or array, so the body can be parsed
        // again later.
        response.setBody(json.optString("response"));
        return response;
    }

}
