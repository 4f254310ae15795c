// Stand-in for the Facebook SDK's ShareDialog: signed out, a share answers onCancel; with a
// TestAccount set it answers onSuccess with a post id (posted to the main thread).
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.TestAccount;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {

    public enum Mode {
        FEED
    }

    private static int posts;

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    /** The feed dialog can show any content. */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        // The CallbackManager is ignored here; the real dialog delivers its result only through
        // callbackManager.onActivityResult.
        this.callback = callback;
    }

    public void show(ShareContent content, Mode mode) {
        final FacebookCallback<Sharer.Result> callback = this.callback;
        final String userId = TestAccount.getId();
        final String postId = userId + "_" + (++posts);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (userId == null) {
                    callback.onCancel();
                } else {
                    callback.onSuccess(new Sharer.Result(postId));
                }
            }
        });
    }
}
