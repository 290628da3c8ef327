package nearby.ddzuqin.com.nearby_c.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import nearby.ddzuqin.com.nearby_c.R;

/**
 * First-open guide on the home screen. 我知道了 stores isFirstGuid=false in the "fujinxuec"
 * preferences, which HomeActivity reads before showing this guide.
 */
public class IknowDialog extends Dialog {

    public IknowDialog(final Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_iknow);
        findViewById(R.id.btn_dialog_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.getSharedPreferences("fujinxuec", Context.MODE_PRIVATE).edit().putBoolean("isFirstGuid", false).commit();
                dismiss();
            }
        });
    }
}
