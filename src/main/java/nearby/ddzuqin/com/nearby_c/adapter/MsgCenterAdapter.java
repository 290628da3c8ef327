/*
 * Binds each message to a recycled row: its content in one text view and its creation time in the
 * other.
 */
package nearby.ddzuqin.com.nearby_c.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.model.MsgItem;

/**
 * Message rows: a one-line preview of the content and its time.
 */
public class MsgCenterAdapter extends BaseListAdapter<MsgItem> {

    public MsgCenterAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view, and both texts are
            // rewritten on every call.
            convertView = View.inflate(mContext, R.layout.item_msgcenter, null);
        }
        // The item comes from the list given by setList, which is used by reference.
        MsgItem msgItem = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_msgcontent)).setText(msgItem.getContent());
        ((TextView) convertView.findViewById(R.id.tv_msgtime)).setText(msgItem.getCreateTime());
        return convertView;
    }
}
