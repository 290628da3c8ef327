/*
 * Two-button confirm dialog. The constructor inflates dialog_common and sends both button clicks
 * to onClick, which calls the listener for that button. The title and message are set after
 * construction with the setters.
 */
package nearby.ddzuqin.com.nearby_c.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import nearby.ddzuqin.com.nearby_c.R;

/**
 * Confirm dialog: title, message, 确定 and 取消. The buttons only call their listeners, which
 * dismiss the dialog themselves.
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    private TextView mTitle;
    private TextView mContent;
    private OnPositiveListener mPositiveListener;
    private OnNegativeListener mNegativeListener;

    public CommonDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_common);
        mTitle = (TextView) findViewById(R.id.tv_dialog_title);
        mContent = (TextView) findViewById(R.id.tv_dialog_content);
        findViewById(R.id.btn_dialog_positive).setOnClickListener(this);
        findViewById(R.id.btn_dialog_negative).setOnClickListener(this);
    }

    /**
     * Takes a String, so it overloads Dialog.setTitle(CharSequence). Calls with a String write to
     * the layout's title view, not to the window title.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    public void setPositiveListener(OnPositiveListener positiveListener) {
        mPositiveListener = positiveListener;
    }

    public void setNegativeListener(OnNegativeListener negativeListener) {
        mNegativeListener = negativeListener;
    }

    /**
     * Both listeners must be set before the buttons can be pressed, since each click calls its
     * listener directly.
     */
    @Override
    public void onClick(View v) {
        // Any view other than the positive button goes to the negative listener; only the two
        // buttons are registered with this handler.
        if (v.getId() == R.id.btn_dialog_positive) {
            mPositiveListener.onClick(this);
        } else {
            mNegativeListener.onClick(this);
        }
    }

    /**
     * Each listener receives the dialog so it can dismiss it.
     */
    public interface OnPositiveListener {
        void onClick(CommonDialog dialog);
    }

    public interface OnNegativeListener {
        void onClick(CommonDialog dialog);
    }
}
