// Stand-in for Weibo's User model (Weibo SDK; not served here): a user read from a users/show answer.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    public String id;

    public static User parse(String json) {
        try {
            User user = new User();
            // Only id is read here, unlike Weibo's fuller model.
            user.id = new JSONObject(json).optString("id", "");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}
