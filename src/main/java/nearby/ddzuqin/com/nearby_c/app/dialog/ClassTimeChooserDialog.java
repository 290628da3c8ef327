/*
 * Two number wheels show the given hour and minute texts. On confirm, the dialog closes and the
 * two selected texts, joined by a colon, go to the callback.
 */
package nearby.ddzuqin.com.nearby_c.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import nearby.ddzuqin.com.nearby_c.R;

/**
 * Hour and minute wheels over the given texts; answers "HH:mm".
 */
public class ClassTimeChooserDialog extends Dialog {

    public ClassTimeChooserDialog(Context context, int theme, final IChooseClassTime chooser, final String[] hours, final String[] minutes) {
        super(context, theme);
        setContentView(R.layout.dialog_time);
        final NumberPicker hour = picker(R.id.np_dialog_hour, hours);
        final NumberPicker minute = picker(R.id.np_dialog_minute, minutes);
        findViewById(R.id.btn_dialog_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Each wheel's value is an index into its own array. Example: hours {"08","09"}
                // and minutes {"00","30"} with both wheels at 1 give "09:30". The format therefore
                // depends on the texts supplied.
                chooser.selectClassTime(hours[hour.getValue()] + ":" + minutes[minute.getValue()]);
            }
        });
    }

    /**
     * Sets the range to 0 through length − 1 and shows the texts instead of the numbers. The array
     * needs at least one entry.
     */
    private NumberPicker picker(int id, String[] values) {
        NumberPicker picker = (NumberPicker) findViewById(id);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        return picker;
    }

    public interface IChooseClassTime {
        void selectClassTime(String time);
    }
}
