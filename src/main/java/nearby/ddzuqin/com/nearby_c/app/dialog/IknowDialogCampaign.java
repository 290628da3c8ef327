/*
 * Shows a campaign's picture in a dialog. Tapping the picture closes the dialog and opens the
 * campaign's detail screen with that campaign attached. The 我知道了 button only closes it. Nothing is
 * saved, so each caller decides when the popup appears again.
 */
package nearby.ddzuqin.com.nearby_c.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.activities.CampaignDetailActivity;
import nearby.ddzuqin.com.nearby_c.app.util.ImageLoaderOptionUtil;
import nearby.ddzuqin.com.nearby_c.model.Campaign;

/**
 * Campaign popup: the campaign's picture (tap opens its detail page) and 我知道了.
 */
public class IknowDialogCampaign extends Dialog {

    public IknowDialogCampaign(final Context context, int theme, final Campaign campaign) {
        super(context, theme);
        setContentView(R.layout.dialog_campaign);
        ImageView image = (ImageView) findViewById(R.id.iv_dialog_campaign);
        // The default options show the loading placeholder while the picture downloads and when
        // the detail image address is empty or fails, so the tap target is always drawn.
        ImageLoader.getInstance().displayImage(campaign.getDetailImg(), image, ImageLoaderOptionUtil.getDefaultOption());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the detail screen starts, so it is not left on
                // top when the user returns.
                dismiss();
                Intent intent = new Intent(context, CampaignDetailActivity.class);
                // The detail screen receives the campaign as an extra under the key "campaign", so
                // it must read it back under that same key.
                intent.putExtra("campaign", campaign);
                context.startActivity(intent);
            }
        });
        findViewById(R.id.btn_dialog_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
