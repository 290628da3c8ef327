package nearby.ddzuqin.com.nearby_c.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Button;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.activities.GuideActivity;
import nearby.ddzuqin.com.nearby_c.activities.HomeActivity;
import nearby.ddzuqin.com.nearby_c.model.ClientInfo;

/**
 * Update prompt. 立即更新 opens the download URL and leaves the prompt up; 以后再说 closes it and,
 * when goOnWhenLater is set (the splash screen, which waits while the prompt shows), continues
 * the start as the splash screen would and finishes it.
 */
public class DiaLogVersionUpdate extends CommonDialog {

    public DiaLogVersionUpdate(final Context context, int theme, final ClientInfo clientInfo, final boolean goOnWhenLater) {
        super(context, theme);
        setCancelable(false);
        setTitle("发现新版本");
        setContent(clientInfo.getDescription());
        ((Button) findViewById(R.id.btn_dialog_positive)).setText("立即更新");
        ((Button) findViewById(R.id.btn_dialog_negative)).setText("以后再说");
        setPositiveListener(new OnPositiveListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clientInfo.getAppUrl())));
            }
        });
        setNegativeListener(new OnNegativeListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                dismiss();
                if (goOnWhenLater) {
                    goOn(context);
                }
            }
        });
    }

    /**
     * First run (prefs "fujinxuec" isFirst still true): marks it done and opens the guide;
     * otherwise opens the home screen.
     */
    private void goOn(Context context) {
        SharedPreferences share = context.getSharedPreferences("fujinxuec", Context.MODE_PRIVATE);
        Intent intent;
        if (share.getBoolean("isFirst", true)) {
            share.edit().putBoolean("isFirst", false).commit();
            intent = new Intent(context, GuideActivity.class);
        } else {
            intent = new Intent(context, HomeActivity.class);
        }
        context.startActivity(intent);
        ((Activity) context).finish();
    }
}
