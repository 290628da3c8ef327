/*
 * Builds a two-button AlertDialog from the fragment's arguments each time the fragment creates its
 * dialog, and forwards the presses to one listener. The texts live in the arguments Bundle, which
 * the framework restores when the fragment is recreated. The listener is a plain field, which is
 * not restored.
 */
package nearby.ddzuqin.com.nearby_c.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Confirm dialog as a support DialogFragment: title, message, a sure and a cancel button.
 * The texts come as arguments ("title", "message", "sure", "cancel"); see VVDialogUtil.
 */
public class CancelAlertFragmentDialog extends DialogFragment {

    private DialogListener mListener;

    /**
     * Set it before the dialog is shown; both button handlers call it directly.
     */
    public void setDialogListener(DialogListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must have been set with setArguments before the dialog is created, as
        // VVDialogUtil does.
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("sure"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.onSure();
                    }
                })
                .setNegativeButton(args.getString("cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.onCancel();
                    }
                })
                .create();
    }

    public interface DialogListener {
        void onSure();

        void onCancel();
    }
}
