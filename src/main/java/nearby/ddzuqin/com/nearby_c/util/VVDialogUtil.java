/*
 * Packs the texts into the arguments Bundle under the keys that CancelAlertFragmentDialog reads,
 * attaches the listener and shows the fragment.
 */
package nearby.ddzuqin.com.nearby_c.util;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Shows app dialogs through the activity's support FragmentManager.
 */
public class VVDialogUtil {

    public static void showCancelAlertDialog(FragmentActivity activity, String title, String message, String sureText,
                                             String cancelText, CancelAlertFragmentDialog.DialogListener listener) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("sure", sureText);
        args.putString("cancel", cancelText);
        CancelAlertFragmentDialog dialog = new CancelAlertFragmentDialog();
        dialog.setArguments(args);
        dialog.setDialogListener(listener);
        // show commits a fragment transaction under the tag "cancelAlert", so the dialog appears
        // asynchronously. Calling it after the activity has saved its state throws
        // IllegalStateException.
        dialog.show(activity.getSupportFragmentManager(), "cancelAlert");
    }
}
