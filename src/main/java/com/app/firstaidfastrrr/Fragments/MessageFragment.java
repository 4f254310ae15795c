/*
 * Shows one user's notifications in a list. It loads them from the server when the network is up
 * and from the local message table otherwise. newInstance puts the user id in the arguments
 * bundle, onCreate reads it back, and onCreateView starts the load. Each load path either builds a
 * MessageAdapter wired to deleteMessageInterface or shows the empty-state text and hides the list.
 * A confirmed delete posts a request, and only a successful answer removes the message from the
 * local table and from the adapter held in messageAdapter.
 */
package com.app.firstaidfastrrr.Fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.firstaidfastrrr.Adapters.MessageAdapter;
import com.app.firstaidfastrrr.AsyncTasks.DeleteMessageAsyncTask;
import com.app.firstaidfastrrr.AsyncTasks.ListNotificationAsyncTask;
import com.app.firstaidfastrrr.Beans.BaseResponse;
import com.app.firstaidfastrrr.Beans.DeleteMessageRequestBean;
import com.app.firstaidfastrrr.Beans.ListNotificationRequestBean;
import com.app.firstaidfastrrr.Beans.ListNotificationResponseBean;
import com.app.firstaidfastrrr.Beans.MessageBeanResponse;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

public class MessageFragment extends FirstAidFastBaseFragment {

    /**
     * Key under which newInstance stores the user id and onCreate reads it back.
     */
    private static final String USER_ID = "userID";
    /**
     * Stays null when the fragment was created without arguments; it is then passed as is into the
     * list and delete requests.
     */
    private String userID;
    private TextView notImageAvaliableTv;
    private ListView messageLv;
    /**
     * Assigned by whichever load path finds messages; until then it is null, which the delete
     * success handler checks for.
     */
    private MessageAdapter messageAdapter;

    public MessageFragment() {
        // Required empty public constructor
    }

    /**
     * Putting the id in the arguments bundle, rather than passing it to a constructor, lets it
     * survive when the framework re-creates the fragment through the empty constructor.
     */
    public static MessageFragment newInstance(String userId) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putString(USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public String getFragmentTag() {
        return getTag();
    }

    @Override
    public void setNewTitleBar() {
        View titlteBar = mListener.getTitleBar();
        TextView titleTv = titlteBar.findViewById(R.id.titleTv);
        titleTv.setText(getString(R.string.textNotifications));

        Button backButton = titlteBar.findViewById(R.id.backArrowBtn);
        titleTv.setGravity(Gravity.CENTER);
        backButton.setVisibility(View.VISIBLE);
        backButton.setTag(true);
    }

    @Override
    public boolean doOnBackPressed() {
        // Always false, so this fragment adds no back-press handling of its own.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userID = getArguments().getString(USER_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_message, container, false);
        // The empty listener makes the container clickable, so taps on it are consumed instead of
        // reaching views behind the fragment.
        view.findViewById(R.id.containerViewMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
            }
        });
        messageLv = view.findViewById(R.id.messageLv);
        notImageAvaliableTv = view.findViewById(R.id.notImageAvaliableTv);
        // The load runs on every view creation, so coming back to this fragment fetches the list
        // again.
        fetchAndIntialiseMessages();
        return view;
    }

    private void fetchAndIntialiseMessages() {
        // Offline, the list is read from the local message table instead of the server.
        if (FAFUtils.isNetworkAvailable(getActivity(), false)) {
            Gson gson = ((FAFApplication) getActivity().getApplication()).getGson();
            ListNotificationRequestBean listNotificationRequestBean = new ListNotificationRequestBean();
            listNotificationRequestBean.setUserId(userID);
            String json = gson.toJson(listNotificationRequestBean, ListNotificationRequestBean.class);
            // The task takes two strings, the JSON body and then the full URL built from the base
            // URL plus the endpoint path.
            new ListNotificationAsyncTask(listNotificationResponseBeanApiResponseInterface)
                    .execute(new String[]{json, getString(R.string.baseUrl)+getString(R.string.api_listspecificUserNotifications)});
        } else {
            new FetchMessagesAsyncTask().execute(userID);
        }
    }

    private ApiResponseInterface<ListNotificationResponseBean> listNotificationResponseBeanApiResponseInterface = new ApiResponseInterface<ListNotificationResponseBean>() {
        @Override
        public void onSucess(ListNotificationResponseBean listNotificationResponseBean) {
            // The empty-state text is shown first and hidden only when at least one message came
            // back.
            notImageAvaliableTv.setVisibility(View.VISIBLE);
            if (listNotificationResponseBean.getMessageBeanResponses() != null && !listNotificationResponseBean.getMessageBeanResponses().isEmpty()) {
                notImageAvaliableTv.setVisibility(View.GONE);
                messageAdapter = new MessageAdapter(getActivity(), R.layout.layout_message_list_item, listNotificationResponseBean.getMessageBeanResponses());
                messageAdapter.setDeleteMessageInterface(deleteMessageInterface);
                messageLv.setAdapter(messageAdapter);
            } else {
                notImageAvaliableTv.setVisibility(View.VISIBLE);
                messageLv.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(String... strings) {
            notImageAvaliableTv.setVisibility(View.VISIBLE);
            messageLv.setVisibility(View.GONE);
        }

        @Override
        public Context getCurrentContext() {
            return MessageFragment.this.getActivity();
        }
    };

    /**
     * Called by the adapter once the user confirms deleting an item; when isNetworkAvailable
     * reports no network, nothing is sent and both the list and the table stay as they are.
     */
    private MessageAdapter.DeleteMessageInterface deleteMessageInterface = new MessageAdapter.DeleteMessageInterface() {
        @Override
        public void onConfirmDelete(MessageBeanResponse messageBeanResponse) {
            if (FAFUtils.isNetworkAvailable(getActivity(), true)) {
                // A separate handler per delete keeps the tapped message, so the success path
                // knows which row and list item to remove.
                DeleteMessageApiResposneApiClass deleteMessageApiResposneApiClass = new DeleteMessageApiResposneApiClass(messageBeanResponse);
                DeleteMessageRequestBean deleteMessageRequestBean = new DeleteMessageRequestBean();
                deleteMessageRequestBean.setUser_id(userID);
                // The request names the message by notification id and unique string, together
                // with the user id.
                deleteMessageRequestBean.setNotification_id(messageBeanResponse.getNotification_id());
                deleteMessageRequestBean.setUnique_string(messageBeanResponse.getUnique_string());
                Gson gson = ((FAFApplication) getActivity().getApplication()).getGson();
                String json = gson.toJson(deleteMessageRequestBean, DeleteMessageRequestBean.class);
                new DeleteMessageAsyncTask(deleteMessageApiResposneApiClass).execute(new String[]
                        {json, getString(R.string.baseUrl) + getString(R.string.api_deleteNotificationMessage)});
            }
        }
    };

    /**
     * Handles the server's answer to one delete request for the message passed to its constructor.
     */
    private class DeleteMessageApiResposneApiClass implements ApiResponseInterface<BaseResponse> {
        private MessageBeanResponse messageBeanResponse;
        // The activity of the delete tap: the answer still reaches the database if the screen
        // has gone meanwhile.
        private final Context context = MessageFragment.this.getActivity();
        DeleteMessageApiResposneApiClass(MessageBeanResponse messageBeanResponse) {
            this.messageBeanResponse = messageBeanResponse;
        }

        @Override
        public void onSucess(BaseResponse baseResponse) {
            FAFDatabaseHelper sqLiteDatabaseHelper = ((FAFApplication) getCurrentContext().getApplicationContext()).getSqLiteDatabaseHelper();
            // The local row is matched by notification id, so it is removed even when the list on
            // screen came from the server.
            sqLiteDatabaseHelper.getMessage_table().deleteMessageFromDatabase(sqLiteDatabaseHelper.getSqLiteDatabase(), messageBeanResponse.getNotification_id());
            // The on-screen list is changed only after the table; notifyDataSetChanged makes the
            // ListView redraw without the removed item.
            if (messageAdapter != null) {
                messageAdapter.remove(messageBeanResponse);
                messageAdapter.notifyDataSetChanged();
            }
        }

        /**
         * A failed delete changes nothing, so the message stays both on screen and in the table.
         */
        @Override
        public void onFailure(String... strings) {

        }

        @Override
        public Context getCurrentContext() {
            return context;
        }
    }

    /**
     * The offline loader reads the message table on a background thread and then fills the list on
     * the main thread, behind a progress dialog.
     */
    private class FetchMessagesAsyncTask extends AsyncTask<String, Void, ArrayList<MessageBeanResponse>> {
        // Taken when the load starts; getActivity() is null if the fragment detaches before the
        // background step or the result.
        private final Context context = MessageFragment.this.getActivity();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog opened here is closed first thing in onPostExecute.
            DialogUtils.showProgressDialog(MessageFragment.this.getActivity(), "", getString(R.string.textFetchMessage), false);
        }

        @Override
        protected ArrayList<MessageBeanResponse> doInBackground(String... params) {
            FAFDatabaseHelper mSqLiteDatabaseHelper = ((FAFApplication) context.getApplicationContext()).getSqLiteDatabaseHelper();
            ArrayList<MessageBeanResponse> messageBeanResponseList = new ArrayList();
            // Any exception while reading is logged and swallowed, leaving an empty list that
            // leads to the empty-state text.
            try {
                messageBeanResponseList.addAll(mSqLiteDatabaseHelper.getMessage_table().getMessages(mSqLiteDatabaseHelper.getSqLiteDatabase()));
            } catch (Exception e) {
                FAFUtils.logException(e);
            }
            return messageBeanResponseList;
        }

        @Override
        protected void onPostExecute(ArrayList<MessageBeanResponse> messageBeanResponseList) {
            super.onPostExecute(messageBeanResponseList);
            DialogUtils.dismissProgressDialog();
            notImageAvaliableTv.setVisibility(View.VISIBLE);
            // An empty result shows the "no messages" text and hides the ListView.
            if (messageBeanResponseList != null && !messageBeanResponseList.isEmpty()) {
                notImageAvaliableTv.setVisibility(View.GONE);
                // The context captured at start is used here too, instead of a fresh getActivity()
                // call.
                messageAdapter = new MessageAdapter(context, R.layout.layout_message_list_item, messageBeanResponseList);
                messageAdapter.setDeleteMessageInterface(deleteMessageInterface);
                messageLv.setAdapter(messageAdapter);
            } else {
                notImageAvaliableTv.setVisibility(View.VISIBLE);
                messageLv.setVisibility(View.GONE);
            }
        }
    }
}
