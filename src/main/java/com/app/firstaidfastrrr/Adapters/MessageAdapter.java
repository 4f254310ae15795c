/*
 * Lists messages, each with its text, a formatted time and a delete icon. Tapping the text opens a
 * MessageDialog carrying that message. Tapping the icon asks for confirmation and, on yes, hands
 * the message to the DeleteMessageInterface set by the caller. Both handlers read the message from
 * the tapped view's tag, which is reset on every bind, so a recycled row acts on the item it now
 * shows. The context must be an Activity whose application is FAFApplication.
 */
package com.app.firstaidfastrrr.Adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.firstaidfastrrr.Beans.MessageBeanResponse;
import com.app.firstaidfastrrr.DailogActivites.MessageDialog;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.app.firstaidfastrrr.firstaidfastutils.DialogResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends ArrayAdapter<MessageBeanResponse> {

    private SimpleDateFormat simpleDateFormat;
    private LayoutInflater layoutInflater;
    private Context context;

    private FAFDatabaseHelper fafDatabaseHelper;

    private DeleteMessageInterface deleteMessageInterface;

    /**
     * Must be set before a user can confirm a delete, because the positive-button handler calls it
     * without a null check.
     */
    public void setDeleteMessageInterface(DeleteMessageInterface deleteMessageInterface) {
        this.deleteMessageInterface = deleteMessageInterface;
    }

    /**
     * The date pattern comes from a string resource and stays fixed for the adapter's life. The
     * database helper is fetched from the application object here.
     */
    public MessageAdapter(Context context, int resource, List<MessageBeanResponse> objects) {
        super(context, resource, objects);
        this.context = context;
        simpleDateFormat = new SimpleDateFormat(context.getString(R.string.stringDateFormatMessage));
        fafDatabaseHelper = ((FAFApplication) context.getApplicationContext()).getSqLiteDatabaseHelper();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MessageBeanResponse currentObject = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.layout_message_list_item, null);
            viewHolder.messageTv = (TextView) convertView.findViewById(R.id.messageTv);
            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            viewHolder.deleteIcon = convertView.findViewById(R.id.deleteIcon);
            viewHolder.messageLL = convertView.findViewById(R.id.messageLL);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.messageTv.setText(currentObject.getMessage());
        // Tagging the view with the bound bean lets the listener below find the message without
        // capturing the position. A new listener is still attached on each bind.
        viewHolder.messageTv.setTag(currentObject);


        viewHolder.messageTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageBeanResponse messageBeanResponse = (MessageBeanResponse) view.getTag();
                MessageDialog dialog = new MessageDialog();
                Bundle bundle = new Bundle();
                // With no tag the bundle has no "message" key, yet the dialog is still shown.
                if(messageBeanResponse != null)
                    bundle.putString("message",messageBeanResponse.getMessage());

                dialog.setArguments(bundle);

                // The context is cast to Activity to reach its fragment manager. The dialog's
                // simple class name serves as its fragment tag.
                dialog.show(((Activity)context).getFragmentManager(),MessageDialog.class.getSimpleName());
            }
        });

        // The timestamp must be all digits and is taken as seconds. Otherwise the time view is left
        // empty, not with what the recycled row showed.
        viewHolder.timeTv.setText("");
        if (!TextUtils.isEmpty(currentObject.getTimestamp()) && TextUtils.isDigitsOnly(currentObject.getTimestamp())) {

            try {
                // Multiplying seconds by 1000 gives milliseconds, so "90" becomes a Date 90000 ms
                // after the epoch, formatted with the resource pattern. A digit string too long
                // for a long fails to parse, lands in the catch and is only logged.
                Date date = new Date(Long.parseLong(currentObject.getTimestamp()) * 1000);
                viewHolder.timeTv.setText(simpleDateFormat.format(date));
            } catch (Exception e) {
                FAFUtils.logException(e);
            }
        }

        viewHolder.deleteIcon.setTag(currentObject);
        viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final MessageBeanResponse deletedMessage = (MessageBeanResponse) view.getTag();
                // Shows a yes/no confirmation with the remove-notification text. The bean is
                // captured as final, so the callback deletes the message that was tagged at click
                // time. Choosing no does nothing.
                DialogUtils.showConfirmationDialog((Activity) context, "", context.getString(R.string.textRemoveNotification), false, 0, context.getString(R.string.textYes), context.getString(R.string.textNo), new DialogResponseInterface() {
                    @Override
                    public void doOnPositiveBtnClick(Activity callingActivity) {
                        deleteMessageInterface.onConfirmDelete(deletedMessage);
                    }

                    @Override
                    public void doOnNegativeBtnClick(Activity callingActivity) {

                    }
                });
            }
        });


        return convertView;
    }

    /**
     * Implemented by the list's owner. The adapter itself neither removes the item nor changes its
     * data.
     */
    public interface DeleteMessageInterface {
        void onConfirmDelete(MessageBeanResponse messageBeanResponse);
    }

  public static class ViewHolder {

        TextView messageTv;
        TextView timeTv;
        LinearLayout messageLL;
        ImageView deleteIcon;

    }
}
