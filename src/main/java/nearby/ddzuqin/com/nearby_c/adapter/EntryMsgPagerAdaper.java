/*
 * Shows EntryMsg records as ViewPager pages built from pager_entrymsg, one per list position, with
 * the student's name, age, years of learning, parent contact and address.
 */
package nearby.ddzuqin.com.nearby_c.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_c.Gl;
import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.app.util.ImageLoaderOptionUtil;
import nearby.ddzuqin.com.nearby_c.app.views.CircleImageView;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.model.EntryMsg;
import nearby.ddzuqin.com.nearby_c.model.User;

public class EntryMsgPagerAdaper extends BasePagerAdapter<EntryMsg>{

    public EntryMsgPagerAdaper(ArrayList<EntryMsg> list) {
        super(list);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh view is inflated for every page, with no recycling, using the context from
        // Gl.ct().
        View view = View.inflate(Gl.ct(), R.layout.pager_entrymsg,null);
        // 头像
        CircleImageView circleImageView = (CircleImageView) view.findViewById(R.id.iv_headportrait);
        // 报名学生姓名
        TextView studentName = (TextView) view.findViewById(R.id.tv_studentname);
        // 家长姓名
        TextView parentName = (TextView) view.findViewById(R.id.tv_parentname);
        // 家长电话
        TextView parentMobile = (TextView) view.findViewById(R.id.tv_parentmobile);
        // 上课地址
        TextView address = (TextView) view.findViewById(R.id.tv_address);
        // 学生年龄
        TextView studentAge = (TextView) view.findViewById(R.id.tv_studentage);
        // 学习时间
        TextView learnTime = (TextView) view.findViewById(R.id.tv_learntime);

        EntryMsg entryMsg = list.get(position);
        // As in the list adapter, the portrait is the shared User's, not one taken from the entry.
        ImageLoader.getInstance().displayImage(RequestConstant.getImgUrl(User.shareInstance().getHeadPortrait()), circleImageView, ImageLoaderOptionUtil.getDefaultOption());
        studentName.setText(entryMsg.getStudentName());
        if (!TextUtils.isEmpty(entryMsg.getParentName())) {
            parentName.setVisibility(View.VISIBLE);
            parentName.setText(entryMsg.getParentName());
        } else {
            parentName.setVisibility(View.GONE);
        }
        parentMobile.setText(entryMsg.getParentMobile());
        // Age and years are wrapped in fixed text: age 8 shows 8岁, and learning time 3 shows 学琴3年.
        studentAge.setText(entryMsg.getStudentAge() + "岁");
        learnTime.setText("学琴" + entryMsg.getLearningTime() + "年");
        // The address shows only when both parts are non-null, and they are joined with no
        // separator.
        if (entryMsg.getTeachScope() != null && entryMsg.getTeachAddress() != null) {
            address.setVisibility(View.VISIBLE);
            address.setText(entryMsg.getTeachScope() + entryMsg.getTeachAddress());
        } else {
            address.setVisibility(View.GONE);
        }

        // The page is added to the container, and the same view is returned as the object that
        // stands for this position.
        container.addView(view);
        return view;
    }
}
