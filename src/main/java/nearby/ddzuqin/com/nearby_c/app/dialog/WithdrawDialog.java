/*
 * Adapts CommonDialog's click listeners so that callers receive the WithdrawDialog itself. Each
 * setter wraps the caller's listener in a CommonDialog listener that ignores its argument and
 * passes WithdrawDialog.this.
 */
package nearby.ddzuqin.com.nearby_c.app.dialog;

import android.content.Context;

/**
 * The withdraw confirmation: a CommonDialog whose listeners receive the WithdrawDialog.
 */
public class WithdrawDialog extends CommonDialog {

    public WithdrawDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The parameter types differ from the base class, so this overloads the base setter rather
     * than overriding it. A CommonDialog listener passed here still reaches the base version
     * unwrapped.
     */
    public void setPositiveListener(final OnPositiveListener positiveListener) {
        super.setPositiveListener(new CommonDialog.OnPositiveListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                positiveListener.onClick(WithdrawDialog.this);
            }
        });
    }

    public void setNegativeListener(final OnNegativeListener negativeListener) {
        super.setNegativeListener(new CommonDialog.OnNegativeListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                negativeListener.onClick(WithdrawDialog.this);
            }
        });
    }

    public interface OnPositiveListener {
        void onClick(WithdrawDialog dialog);
    }

    public interface OnNegativeListener {
        void onClick(WithdrawDialog dialog);
    }
}
