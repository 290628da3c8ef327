package nearby.ddzuqin.com.nearby_c.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import nearby.ddzuqin.com.nearby_c.R;

/**
 * Camera-or-album choice. The caller sets the content view (with tv_camera and tv_picture)
 * after construction, so the two are wired when the dialog is created on first show.
 */
public class ImageChooserDialog extends Dialog {

    private IKeyAction mKeyAction;

    public ImageChooserDialog(Context context, int theme, IKeyAction keyAction) {
        super(context, theme);
        mKeyAction = keyAction;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mKeyAction.keyEvent(v);
            }
        };
        findViewById(R.id.tv_camera).setOnClickListener(listener);
        findViewById(R.id.tv_picture).setOnClickListener(listener);
    }

    public interface IKeyAction {
        void keyEvent(View v);
    }
}
