package com.app.firstaidfastrrr.firstaidfastutils;

import android.content.Context;

import com.app.firstaidfastrrr.Beans.BaseResponse;

/**
 * Callback interface for API calls, with onSucess and onFailure handlers.
 */
public interface ApiResponseInterface<T extends BaseResponse> {

    /**
     *
     * Responsible for handling the APIs successful response
     */
    public void onSucess(T t);

    /**
     *
     * Responsible for handling the failure case response
     */
    public void onFailure(String... args);

    /**
     * Supplies the context that the request code needs for this call.
     */
    public Context getCurrentContext();

}
