// Stand-in for the Facebook SDK's Graph request: a "me" request answers with the test account's
// fields (those named in the "fields" parameter, of id, first_name, last_name, email; all when none
// is named), or null when the token is not that account's.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers on the main thread. */
    public void executeAsync() {
        final JSONObject me = me();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }

    private JSONObject me() {
        if (accessToken == null || TestAccount.id == null || !TestAccount.id.equals(accessToken.getUserId())) {
            return null;
        }
        String fields = parameters.getString("fields");
        // Without fields this stub gives all four; the Graph API defaults to id and name.
        List<String> asked = fields == null ? null : Arrays.asList(fields.split("\\s*,\\s*"));
        String[][] account = {{"id", TestAccount.id}, {"first_name", TestAccount.firstName},
                {"last_name", TestAccount.lastName}, {"email", TestAccount.email}};
        try {
            JSONObject me = new JSONObject();
            for (String[] field : account) {
                if (field[1] != null && (asked == null || asked.contains(field[0]))) {
                    me.put(field[0], field[1]);
                }
            }
            return me;
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
    }
}
