/*
 * Shows the given texts in a list. A tap on one closes the dialog and passes the text at that
 * position to the callback.
 */
package nearby.ddzuqin.com.nearby_c.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import nearby.ddzuqin.com.nearby_c.R;

/**
 * Single choice from a list of texts; answers the chosen text exactly as given.
 */
public class ClassPriceChooserDialog extends Dialog {

    public ClassPriceChooserDialog(Context context, int theme, final IChooseClassPrice chooser, final String[] data) {
        super(context, theme);
        setContentView(R.layout.dialog_list);
        ListView listView = (ListView) findViewById(R.id.lv_dialog_list);
        // The same array backs the rows and is indexed in the click handler, so the position of a
        // row always matches its text.
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.item_dialog_choice, data));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed first, so the callback runs after it has closed.
                dismiss();
                // The text is passed exactly as given; turning it into a number is left to the
                // caller.
                chooser.selectClassPrice(data[position]);
            }
        });
    }

    public interface IChooseClassPrice {
        void selectClassPrice(String value);
    }
}
