/*
 * After-sale list that loads each page through RequestFactory.getSafeOrderList, which takes no
 * type argument.
 */
package nearby.ddzuqin.com.nearby_c.fragment;

import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;

public class RecordServicFragment extends BaseSaleFragment {

    @Override
    public void getData(int pageNum) {
        RequestFactory.getSafeOrderList(getActivity(), pageNum, this);
    }
}
