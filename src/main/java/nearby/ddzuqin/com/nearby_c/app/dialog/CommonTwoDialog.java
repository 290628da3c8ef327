/*
 * Single-button notice on CommonDialog's layout. Hiding the negative button means only the
 * positive listener is needed.
 */
package nearby.ddzuqin.com.nearby_c.app.dialog;

import android.content.Context;
import android.view.View;

import nearby.ddzuqin.com.nearby_c.R;

/**
 * Notice dialog: CommonDialog's layout with the single button 确定.
 */
public class CommonTwoDialog extends CommonDialog {

    public CommonTwoDialog(Context context, int theme) {
        super(context, theme);
        findViewById(R.id.btn_dialog_negative).setVisibility(View.GONE);
    }

    /**
     * An overload, not an override: the parameter is this class's own listener type. It is wrapped
     * so the callback receives the CommonTwoDialog.
     */
    public void setPositiveListener(final OnPositiveListener positiveListener) {
        super.setPositiveListener(new CommonDialog.OnPositiveListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                positiveListener.onClick(CommonTwoDialog.this);
            }
        });
    }

    /**
     * Kept apart from CommonDialog.OnPositiveListener so callers receive the subclass without a
     * cast.
     */
    public interface OnPositiveListener {
        void onClick(CommonTwoDialog dialog);
    }
}
