/*
 * Order list whose requests are sent with category 3.
 */
package nearby.ddzuqin.com.nearby_c.fragment;

public class CancleOrderFragment extends BaseOrderFragment {

    @Override
    public void setCurrentType() {
        currentType = 3;
    }
}
