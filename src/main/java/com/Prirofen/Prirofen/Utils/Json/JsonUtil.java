/*
 * Reports whether a string parses as JSON, using one shared Gson instance.
 */
package com.Prirofen.Prirofen.Utils.Json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class JsonUtil {
    private final static Gson gson = new Gson();

    /**
     * Parses into Object and discards the result; only a JsonSyntaxException turns the answer into
     * false.
     */
    public static boolean isJSONValid(String JSON_STRING) {
        boolean valid = false;
        try{
            gson.fromJson(JSON_STRING, Object.class);
            valid = true;
        } catch(JsonSyntaxException e){
            valid = false;
        }
        return valid;
    }
}
