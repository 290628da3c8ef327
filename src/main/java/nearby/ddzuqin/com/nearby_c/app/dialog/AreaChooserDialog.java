package nearby.ddzuqin.com.nearby_c.app.dialog;

import android.content.Context;

import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_c.model.ProvinceItem;

/**
 * The filter's area chooser: ProvienceChooserDialog's "省 市 区" answer (or "市 区" for a
 * municipality), given to this class's own callback type.
 */
public class AreaChooserDialog extends ProvienceChooserDialog {

    public AreaChooserDialog(Context context, int theme, final IChooseAddress chooser, ArrayList<ProvinceItem> provinces) {
        super(context, theme, new ProvienceChooserDialog.IChooseAddress() {
            @Override
            public void selectAddress(String address) {
                chooser.selectAddress(address);
            }
        }, provinces);
    }

    public interface IChooseAddress {
        void selectAddress(String address);
    }
}
