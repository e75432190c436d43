/*
 * Maps a session JSON object onto a Session, holding the user's id, username, mobile, email, token
 * and manager status; a missing key becomes 0 or "".
 */
package com.qualator.android.builder;

import com.qualator.android.api.Session;

import org.json.JSONObject;

public class SessionBuilder extends BaseBuilder<Session> {

    @Override
    protected Session onBuild(JSONObject json) {
        Session session = new Session();
        session.setId(json.optInt("id"));
        session.setUserName(json.optString("username"));
        session.setMobile(json.optString("mobile"));
        session.setEmail(json.optString("email"));
        session.setToken(json.optString("token"));
        session.setManagerStatus(json.optInt("manager_status"));
        return session;
    }

}
