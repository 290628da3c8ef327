/*
 * After-sale list that asks getOrderList for type 4, one page at a time through the base class.
 */
package nearby.ddzuqin.com.nearby_c.fragment;

import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;

public class OfterServicFragment extends BaseSaleFragment {

    @Override
    public void getData(int pageNum) {
        RequestFactory.getOrderList(getActivity(), 4, pageNum, this);
    }
}
