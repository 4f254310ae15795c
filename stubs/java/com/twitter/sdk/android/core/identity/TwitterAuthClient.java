// Stand-in for Twitter Kit's TwitterAuthClient: signed out, authorize answers failure (cancelled);
// with a TestAccount set it answers success with its session, made the active one. Answers are
// posted to the main thread.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TestAccount;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TwitterAuthClient() {
    }

    /**
     * The activity is ignored and no sign-in screen opens, unlike Twitter Kit.
     */
    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        final TwitterSession session = TestAccount.session();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (session == null) {
                    callback.failure(new TwitterException("Authorization failed, request was canceled."));
                    return;
                }
                Twitter.getSessionManager().setActiveSession(session);
                callback.success(new Result<>(session));
            }
        });
    }

    /** The account's e-mail; failure when it has none or the session is not the account's. */
    public void requestEmail(TwitterSession session, final Callback<String> callback) {
        final String email = TestAccount.email(session);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (email == null) {
                    callback.failure(new TwitterException("Your application may not have access to email addresses or the request timed out."));
                } else {
                    callback.success(new Result<>(email));
                }
            }
        });
    }

    /** The stand-in answers at once, never through an activity result. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
