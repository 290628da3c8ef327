/*
 * Order list whose requests are sent with category 2.
 */
package nearby.ddzuqin.com.nearby_c.fragment;

public class FinishOrderFragment extends BaseOrderFragment {

    @Override
    public void setCurrentType() {
        currentType = 2;
    }
}
