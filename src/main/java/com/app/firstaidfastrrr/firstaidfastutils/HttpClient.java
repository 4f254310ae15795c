/*
 * Lazily builds one shared Apache HTTP client with a thread-safe connection manager; synchronized
 * ensures it is built only once.
 */
package com.app.firstaidfastrrr.firstaidfastutils;

import android.content.Context;

import com.app.firstaidfastrrr.R;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HttpCleint Factory.Use this class to get the thread safe http client.
 */
public class HttpClient {

    private static DefaultHttpClient client;



    public synchronized static DefaultHttpClient getThreadSafeClient(Context context) {




        if (client != null)

            return client;

        client = new DefaultHttpClient();

        ClientConnectionManager mgr = client.getConnectionManager();

        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, context.getResources().getInteger(R.integer.connection_timeout));
        // The first client only lends its params, now holding the resource timeout, and its scheme
        // registry to this pooled, thread-safe replacement.
        client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, mgr.getSchemeRegistry()), params);
        return client;

    }


}
