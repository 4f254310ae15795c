// Stand-in for the Facebook SDK's CallbackManager: the stand-in login and share answer at once,
// never through an activity result, so there is nothing to route here.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private CallbackManager() {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
