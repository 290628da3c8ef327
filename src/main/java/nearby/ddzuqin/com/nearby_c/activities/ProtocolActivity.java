/*
 * Shows the service agreement: onLoadView sets the title and passes an HTML string resource
 * through Html.fromHtml, so the TextView shows its markup as styled text.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.text.Html;
import android.widget.TextView;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;

@VLayoutTag(R.layout.activity_protocol)
public class ProtocolActivity extends BaseActivity
{
    @VViewTag(R.id.content)
    private TextView content;

    @Override
    public void onLoadView()
    {
        this.setmTitleView(getResources().getString(R.string.title_protocol));
        content.setText(Html.fromHtml(getResources().getString(R.string.protocol_content)));
    }
}
