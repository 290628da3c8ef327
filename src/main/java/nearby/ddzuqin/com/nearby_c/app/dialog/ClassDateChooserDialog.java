/*
 * Date picker dialog that closes on confirm and passes the chosen date to the callback as a
 * zero-padded "yyyy-MM-dd" string.
 */
package nearby.ddzuqin.com.nearby_c.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import nearby.ddzuqin.com.nearby_c.R;

/**
 * Date picker; answers "yyyy-MM-dd".
 */
public class ClassDateChooserDialog extends Dialog {

    public ClassDateChooserDialog(Context context, int theme, final IChooseClassDate chooser) {
        super(context, theme);
        setContentView(R.layout.dialog_date);
        final DatePicker picker = (DatePicker) findViewById(R.id.dp_dialog_date);
        findViewById(R.id.btn_dialog_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so the callback may open another
                // dialog.
                dismiss();
                // DatePicker months count from 0, so 1 is added: a month index of 2 becomes "03".
                // %02d pads single-digit days the same way.
                chooser.selectClassDate(String.format("%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
            }
        });
    }

    public interface IChooseClassDate {
        void selectClassDate(String date);
    }
}
