/*
 * Fetches notification messages with a POST of params[0] and params[1] and parses them with the
 * application's shared Gson. When the response code is "1", it reverses the message list and
 * stores it through the message table. The parsed bean goes to the ApiResponseInterface, with a
 * progress dialog shown in onPreExecute and dismissed in doOnFinally.
 */
package com.app.firstaidfastrrr.AsyncTasks;

import com.app.firstaidfastrrr.Beans.ListNotificationResponseBean;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.app.firstaidfastrrr.firstaidfastutils.HttpUtils;
import com.google.gson.Gson;

import java.util.Collections;

/**
 * This class fetches and saves the list of notifications from the server
 */
public class ListNotificationAsyncTask extends BaseAsycTask<ListNotificationResponseBean> {
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        DialogUtils.showProgressDialog(apiResponseInterface.getCurrentContext(), "", apiResponseInterface.getCurrentContext().getString(R.string.textFetchingMessages), false);
    }

    /**
     * This AsyncTask gets exceuted on the UI thread do whatever you
     * want to do for finishing task for ex:-closing a progress dailog
     */
    @Override
    public void doOnFinally() {
        DialogUtils.dismissProgressDialog();
    }

    public ListNotificationAsyncTask(ApiResponseInterface apiResponseInterface) {
        this.apiResponseInterface = apiResponseInterface;
    }

    @Override
    public void doOnSuccess(ListNotificationResponseBean listNotificationResponseBean) {
        apiResponseInterface.onSucess(listNotificationResponseBean);
    }

    @Override
    public void doOnFailure(String exception) {
        apiResponseInterface.onFailure(exception);

    }

    @Override
    protected ListNotificationResponseBean doInBackground(String... params) {
        ListNotificationResponseBean listNotificationResponseBean = null;
        try {
            String response = HttpUtils.performHttpRequestPostRequest(apiResponseInterface, params[0], params[1]);
            Gson gson = ((FAFApplication) apiResponseInterface.getCurrentContext().getApplicationContext()).getGson();
            FAFDatabaseHelper sqLiteDatabaseHelper = ((FAFApplication) apiResponseInterface.getCurrentContext().getApplicationContext()).getSqLiteDatabaseHelper();

            listNotificationResponseBean = gson.fromJson(response, ListNotificationResponseBean.class);
            // Any other code is returned as parsed, and nothing is stored. A null parse returns
            // null. A null response code throws and becomes code -1.
            if (listNotificationResponseBean != null && listNotificationResponseBean.getResponseCode().equals("1")) {
                // Reverses the bean's own list in place, so both the stored order and the list the
                // caller receives are reversed; [a, b, c] becomes [c, b, a]. A null list throws
                // and becomes code -1.
                Collections.reverse(listNotificationResponseBean.getMessageBeanResponses());
                sqLiteDatabaseHelper.getMessage_table().insertMessages(listNotificationResponseBean.getMessageBeanResponses(), sqLiteDatabaseHelper.getSqLiteDatabase());
            }
        } catch (Exception e) {
            // Even if the insert has already started, any exception replaces the whole result with
            // a fresh bean coded -1, and the parsed messages are dropped.
            FAFUtils.logException(e);
            listNotificationResponseBean = new ListNotificationResponseBean();
            listNotificationResponseBean.setResponseCode("-1");
        }
        return listNotificationResponseBean;
    }

    /**
     * Set only by the constructor. It supplies the context on the background thread and receives
     * callbacks on the UI thread.
     */
    private ApiResponseInterface apiResponseInterface;

}
