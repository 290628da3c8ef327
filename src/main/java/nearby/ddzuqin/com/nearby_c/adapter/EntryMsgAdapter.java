/*
 * Lists EntryMsg records in recycled item_entrymsg rows and lets each one be made the default,
 * deleted after confirmation, or edited. getView fills student, parent contact and address fields
 * and rebinds the checkbox and button listeners for the row's entry. The default and delete
 * actions go through RequestFactory and pass the hosting EntryMsgActivity as response handler, so
 * the adapter's Context must be that activity. The edit action opens ComplieEntryMsgActivity with
 * the entry id.
 */
package nearby.ddzuqin.com.nearby_c.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.activities.ComplieEntryMsgActivity;
import nearby.ddzuqin.com.nearby_c.activities.EntryMsgActivity;
import nearby.ddzuqin.com.nearby_c.app.dialog.CommonDialog;
import nearby.ddzuqin.com.nearby_c.app.util.ImageLoaderOptionUtil;
import nearby.ddzuqin.com.nearby_c.app.views.CircleImageView;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.model.EntryMsg;
import nearby.ddzuqin.com.nearby_c.model.User;

public class EntryMsgAdapter extends BaseListAdapter<EntryMsg> {

    public EntryMsgAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a null convertView is inflated; every field below is set again on each bind so
            // a reused row shows the current entry.
            convertView = View.inflate(mContext, R.layout.item_entrymsg, null);
        }
        // The holder is cached in the view's tag, so each inflated row runs findViewById only
        // once.
        ViewHolder holder = ViewHolder.getViewHolder(convertView);

        final EntryMsg entryMsg = mList.get(position);

        if (entryMsg != null) {
            holder.studentName.setText(entryMsg.getStudentName());

            // Every row shows the head portrait of the shared User instance, not an image taken
            // from the entry.
            ImageLoader.getInstance().displayImage(RequestConstant.getImgUrl(User.shareInstance().getHeadPortrait()), holder.headportrait, ImageLoaderOptionUtil.getDefaultOption());
            // The parent name row is hidden when the name is null or empty.
            if (!TextUtils.isEmpty(entryMsg.getParentName())) {
                holder.parentName.setVisibility(View.VISIBLE);
                holder.parentName.setText(entryMsg.getParentName());
            } else {
                holder.parentName.setVisibility(View.GONE);
            }
            holder.parentMobile.setText(entryMsg.getParentMobile());
            // The address shows only when both parts are non-null, joined with no separator; empty
            // strings still count as present.
            if (entryMsg.getTeachScope() != null && entryMsg.getTeachAddress() != null) {
                holder.address.setVisibility(View.VISIBLE);
                holder.address.setText(entryMsg.getTeachScope() + entryMsg.getTeachAddress());
            } else {
                holder.address.setVisibility(View.GONE);
            }
            holder.flag.setOnCheckedChangeListener(null); // a recycled row still holds its old entry's listener
            // The box is set while no listener is attached, so binding a row never sends a
            // setDefault request.
            holder.flag.setChecked(entryMsg.isFlag());
            // A checked (default) box is made unclickable, so the default cannot be cleared by
            // tapping it; another row has to be checked instead.
            if (entryMsg.isFlag()) {
                holder.flag.setClickable(false);
            } else {
                holder.flag.setClickable(true);
            }

            // 选择默认
            holder.flag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Checking a row sends setDefault for its entry and locks the box. The
                        // other rows are not unchecked here.
                        RequestFactory.setDefault(mContext, entryMsg.getEntryMsgId(), (EntryMsgActivity) mContext);
                        buttonView.setClickable(false);
                    } else {
                        buttonView.setClickable(true);
                    }
                }
            });

            // 删除
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion needs confirmation. On 是 the dialog closes before deleteEntryMsg is
                    // sent, and its reply goes to EntryMsgActivity.
                    CommonDialog commonDialog = new CommonDialog(mContext, R.style.Dialog);
                    commonDialog.setTitle("系统提示");
                    commonDialog.setContent("删除后将无法恢复，请确认是否删除");
                    commonDialog.setPositiveListener(new CommonDialog.OnPositiveListener() {
                        @Override
                        public void onClick(CommonDialog dialog) {
                            dialog.dismiss();
                            // 删除报名资料
                            RequestFactory.deleteEntryMsg(mContext, entryMsg.getEntryMsgId(), (EntryMsgActivity) mContext);
                        }
                    });
                    commonDialog.setNegativeListener(new CommonDialog.OnNegativeListener() {
                        @Override
                        public void onClick(CommonDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    commonDialog.show();
                }
            });

            // 编辑
            holder.complie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ComplieEntryMsgActivity.class);
                    // Only the entry id is passed to the edit screen, under the extra entryMsgId.
                    intent.putExtra("entryMsgId", entryMsg.getEntryMsgId());
                    mContext.startActivity(intent);
                }
            });

        }
        return convertView;
    }

    // 内部封装类
    static class ViewHolder {

        CircleImageView headportrait;
        TextView studentName;
        TextView parentName;
        TextView parentMobile;
        TextView address;
        CheckBox flag;
        Button delete;
        Button complie;

        public ViewHolder(View convertView) {
            super();
            this.headportrait = (CircleImageView) convertView.findViewById(R.id.iv_headportrait);
            this.studentName = (TextView) convertView.findViewById(R.id.tv_studentname);
            this.parentName = (TextView) convertView.findViewById(R.id.tv_parentname);
            this.parentMobile = (TextView) convertView.findViewById(R.id.tv_parentmobile);
            this.address = (TextView) convertView.findViewById(R.id.tv_address);
            this.flag = (CheckBox) convertView.findViewById(R.id.ck_flag);
            this.delete = (Button) convertView.findViewById(R.id.btn_delete);
            this.complie = (Button) convertView.findViewById(R.id.btn_complie);
        }

        /**
         * Creates and attaches the holder on the first bind of an inflated view, then returns the
         * cached one on later binds.
         */
        public static ViewHolder getViewHolder(View convertview) {
            ViewHolder tag = (ViewHolder) convertview.getTag();
            if (tag == null) {
                tag = new ViewHolder(convertview);
                convertview.setTag(tag);
            }
            return tag;
        }

    }
}
