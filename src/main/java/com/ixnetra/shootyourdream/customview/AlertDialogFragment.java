/*
 * Shows a non-cancelable message dialog with a single OK button. setArguments copies the title and
 * content out of the argument Bundle into fields, and onCreateDialog later builds the AlertDialog
 * from those fields, so arguments have to be set before the dialog is created.
 */
package com.ixnetra.shootyourdream.customview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.ixnetra.shootyourdream.R;

public class AlertDialogFragment extends DialogFragment implements DialogInterface.OnClickListener{

    private String strTitle = "";
    private String strContent = "";

    public static final String TITLE = "title";
    public static final String CONTENT = "content";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancelable false, back presses and touches outside do not dismiss the dialog, so
        // the user leaves it through the OK button.
        setCancelable(false);
        setStyle(STYLE_NORMAL, 0);
    }


    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        strTitle = args.getString(TITLE);
        strContent = args.getString(CONTENT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        // An empty title skips the title area altogether. A non-empty one is shown in a custom
        // centered TextView with black 22sp text on white and 5px padding.
        if(strTitle.length() > 0) {
            builder1.setTitle(strTitle);
            TextView tvTitle = new TextView(getActivity());
            tvTitle.setText(strTitle);
            tvTitle.setBackgroundColor(getResources().getColor(android.R.color.white));
            tvTitle.setPadding(5, 5, 5, 5);
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setTextColor(Color.BLACK);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

            builder1.setCustomTitle(tvTitle);
        }
        builder1.setMessage(strContent);
        builder1.setCancelable(false);
        // This fragment is the button's listener, so a press on OK lands in onClick below, which
        // dismisses the dialog.
        builder1.setPositiveButton(getString(R.string.ok), this);
        builder1.setInverseBackgroundForced(true);
        return builder1.create();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
