/*
 * Renders the teacher list from the inherited mList. Each row shows a portrait, name, distance,
 * gender icon, years of teaching, an optional brief comment and a price for one Teacher. This
 * adapter overrides neither getCount nor getItem, so the row count and item lookup come straight
 * from BaseListAdapter and no placeholder row exists.
 */
package nearby.ddzuqin.com.nearby_c.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.app.util.ImageLoaderOptionUtil;
import nearby.ddzuqin.com.nearby_c.app.views.CircleImageView;
import nearby.ddzuqin.com.nearby_c.model.Teacher;

/**
 * 老师列表的适配器
 */
public class TeacherAdapter extends BaseListAdapter<Teacher> {

    public TeacherAdapter(Context context) {
        super(context);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a null convertView is inflated, and any recycled view is reused as is. For a
        // non-null teacher every widget below is rewritten, so a reused row does not keep values
        // from its previous teacher.
        if (convertView == null){
            convertView = View.inflate(mContext, R.layout.item_teachlist,null);
        }

        ViewHolder holder = ViewHolder.getViewHolder(convertView);
        Teacher teacher = mList.get(position);

        if (teacher != null){

            // The head-portrait value is handed to ImageLoader as stored, without going through
            // RequestConstant.getImgUrl.
            ImageLoader.getInstance().displayImage(teacher.getHeadPortrait(),holder.headportrait, ImageLoaderOptionUtil.getDefaultOption());
            holder.name.setText(teacher.getName());
            // For example, a distance of 500 and a school age of 8 give "距您500m" and "8年教龄".
            holder.distance.setText("距您" + teacher.getDistance() + "m");
            // A true isGender selects the women icon and false selects the man icon.
            if (teacher.isGender()){
                holder.gender.setImageResource(R.drawable.women);
            }else {
                holder.gender.setImageResource(R.drawable.man);
            }

            holder.schoolAge.setText(teacher.getSchoolAge() + "年教龄");
            // A null or empty comment sets the view to GONE so it takes no space. Setting VISIBLE
            // in the other branch matters because a recycled row may have been hidden.
            if (!TextUtils.isEmpty(teacher.getBriefComment())){
                holder.introduction.setVisibility(View.VISIBLE);
                holder.introduction.setText(teacher.getBriefComment());
            }else {
                holder.introduction.setVisibility(View.GONE);
            }
            holder.price.setText(teacher.getPrice());
        }
        return convertView;
    }

    static class ViewHolder{
        CircleImageView headportrait;
        TextView name;
        ImageView gender;
        TextView distance;
        TextView schoolAge;
        TextView introduction;
        TextView price;
        TextView count;

        public ViewHolder(View convertView) {
            headportrait = (CircleImageView) convertView.findViewById(R.id.iv_headportrait);
            name = (TextView) convertView.findViewById(R.id.tv_name);
            gender = (ImageView) convertView.findViewById(R.id.iv_gender);
            distance = (TextView) convertView.findViewById(R.id.tv_distance);
            schoolAge = (TextView) convertView.findViewById(R.id.tv_schoolage);
            introduction = (TextView) convertView.findViewById(R.id.tv_intrdouction);
            price = (TextView) convertView.findViewById(R.id.tv_price);
        }

        /**
         * Reuses the holder kept in the view's tag, or builds one and stores it there so the
         * lookups run once per inflated view.
         */
        public static ViewHolder getViewHolder(View convertview){
            ViewHolder holder = (ViewHolder) convertview.getTag();
            if (holder == null){
                holder = new ViewHolder(convertview);
                convertview.setTag(holder);
            }
            return holder;
        }
    }

}
