/*
 * Presents a titled, non-cancelable list of strings and reports the user's choice through
 * ChoseDialogListener. setArguments reads the title and items from the argument Bundle, and
 * onCreateDialog uses them to build the AlertDialog. The listener is set separately with
 * setListener and may stay null, in which case item taps and Cancel produce no callback.
 */
package com.ixnetra.shootyourdream.customview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixnetra.shootyourdream.R;

public class ChoseDialog extends DialogFragment implements DialogInterface.OnClickListener{

    public static final String TITLE = "title";
    public static final String ITEMS = "items";
    public static final String GENDER_PICKERS = "Gender Picker";
    public static final String APP_REASONS_PICKERS = "Application reason";

    private String title;
    private String[] items;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setCancelable(false);
        setStyle(STYLE_NORMAL, 0);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        title = args.getString(TITLE);
        // This one array backs both the adapter rows and the index lookup in the item click
        // handler, so a row's position is also its index here.
        items = args.getStringArray(ITEMS);
        if(items.length > 0){
            Log.e("Sa", "Items has items");
        }


    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        builder1.setTitle(title);
        builder1.setCancelable(false);
        builder1.setNegativeButton(getString(R.string.dialog_button_cancel), this);
        builder1.setInverseBackgroundForced(true);

        TextAdapter textApdapter = new TextAdapter(getActivity(), android.R.layout.simple_list_item_1, items);
        // which is the tapped row's position, so a tap on the third row reports index 2 together
        // with items[2].
        builder1.setAdapter(textApdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null){
                    listener.onClickChoseDialogItem(which, items[which]);
                }
            }
        });

        return builder1.create();
    }

    /**
     * Only the Cancel button calls this; item taps go through the anonymous listener passed to
     * setAdapter.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (listener != null){
            listener.onCancelChoseDialog();
        }
    }

    private ChoseDialogListener listener;

    public ChoseDialogListener getListener() {
        return listener;
    }

    public void setListener(ChoseDialogListener listener) {
        this.listener = listener;
    }

    public interface ChoseDialogListener{
        void onClickChoseDialogItem(int itemIndex, String item);
        void onCancelChoseDialog();
    }

    private class TextAdapter extends ArrayAdapter<String>{
        private Context context;

        public TextAdapter(Context context, int resource, String[] items) {
            super(context, resource, items);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated fresh from chose_dialog_row and convertView is not reused. The
            // cast requires the adapter's context to be an Activity, which holds when it comes
            // from getActivity().
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.chose_dialog_row, null);
            TextView tvTextRow = (TextView) convertView.findViewById(R.id.chose_dialog_row_textview);
            tvTextRow.setText(items[position]);

            return convertView;
        }
    }
}
