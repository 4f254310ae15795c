/*
 * Defines the shared result handling for the app's background tasks, whose results extend
 * BaseResponse. After a subclass's doInBackground finishes, onPostExecute always runs doOnFinally
 * first. It then sends a response whose code is exactly "1" to doOnSuccess, any other response to
 * doOnFailure, and a null result to doOnException.
 */
package com.app.firstaidfastrrr.AsyncTasks;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.app.firstaidfastrrr.Beans.BaseResponse;

public abstract class BaseAsycTask<T extends BaseResponse> extends AsyncTask<String, Void, T> {

    public abstract void doOnFailure(String responseCode);

    public abstract void doOnSuccess(T response);

    public abstract void doOnFinally() ;

    public void doOnException() {
    }
    public BaseAsycTask(){
    }

    @Override
    protected void onPostExecute(T response) {
        super.onPostExecute(response);
        // Cleanup runs before the outcome callbacks, so a dialog closed here is gone before the
        // caller reacts.
        doOnFinally();
        if (response != null) {
            // A null or empty code counts as failure, and doOnFailure then receives that code
            // unchanged.
            if (!TextUtils.isEmpty(response.getResponseCode()) && response.getResponseCode().equals("1")) {
                doOnSuccess(response);
            } else {
                doOnFailure(response.getResponseCode());
            }
        } else {
            // The default doOnException does nothing, so a null result gives only the doOnFinally
            // cleanup unless a subclass overrides it.
            doOnException();
        }
    }
}
