/*
 * Order list for category 1, the same as the base class default.
 */
package nearby.ddzuqin.com.nearby_c.fragment;

public class RunningOrderFragment extends BaseOrderFragment {

    @Override
    public void setCurrentType() {
        currentType = 1;
    }
}
