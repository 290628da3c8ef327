/*
 * Builds a new fragment for a tab position on each call. 0 gives RunningOrderFragment, 1
 * FinishOrderFragment, 2 CancleOrderFragment, 3 OfterServicFragment and 4 RecordServicFragment.
 * Any other position returns null.
 */
package nearby.ddzuqin.com.nearby_c.fragment;

import android.support.v4.app.Fragment;

public class FragmentFactory {
    public static Fragment create(int position) {
        Fragment fragment = null;
        switch (position) {
        case 0:
            fragment = new RunningOrderFragment();
            break;
        case 1:
            fragment = new FinishOrderFragment();
            break;
        case 2:
            fragment = new CancleOrderFragment();
            break;
        case 3:
            fragment = new OfterServicFragment();
            break;
        case 4:
            fragment = new RecordServicFragment();
            break;

        default:
            break;
        }
        return fragment;
    }
}
