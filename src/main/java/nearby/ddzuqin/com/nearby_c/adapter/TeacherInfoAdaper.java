/*
 * Backs a ViewPager for one teacher's detail screen: page 0 shows the introduction text fields,
 * and every other page shows three photo galleries. The galleries hold credential,
 * teaching-environment and other images. The titles array supplies both the page count and the tab
 * titles, so its length decides how many pages exist. Each page is built in full in
 * instantiateItem, added to the container and returned as its own key. isViewFromObject compares
 * that key by identity, and destroyItem removes it.
 */
package nearby.ddzuqin.com.nearby_c.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import nearby.ddzuqin.com.nearby_c.Gl;
import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.app.util.ImageLoaderOptionUtil;
import nearby.ddzuqin.com.nearby_c.constants.DensityUtil;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.model.Teacher;

/**
 * 老师信息的适配器
 */
public class TeacherInfoAdaper extends PagerAdapter {

    /**
     * Holds the tab titles, one page per entry, with indexes matching page positions.
     */
    private String[] titles;
    /**
     * May be null, in which case both page kinds show only their layouts' default content.
     */
    private Teacher mTeacher;

    public TeacherInfoAdaper(String[] titles,Teacher teacher) {
        this.titles = titles;
        this.mTeacher = teacher;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a reference comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view when the pager releases it. If the page returns, instantiateItem
        // rebuilds it from scratch.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        // Only position 0 is the introduction page. With three titles, positions 1 and 2 would
        // both show the same photo page.
        if (position == 0){
            view = View.inflate(Gl.ct(),R.layout.pager_teacherintroduction,null);
            TextView teachScope = (TextView) view.findViewById(R.id.tv_teachcope);
            TextView teachtype = (TextView) view.findViewById(R.id.tv_teachtype);
            TextView graduateSchool = (TextView) view.findViewById(R.id.tv_graduateschool);
            TextView enterpriseUnit = (TextView) view.findViewById(R.id.tv_enterpriseunit);
            TextView introduction = (TextView) view.findViewById(R.id.tv_teacherintroduction);
            if (mTeacher != null){
                teachScope.setText(mTeacher.getTeachScope());
                // Teach type codes are "1" for the student visiting, "2" for the teacher visiting
                // and "1,2" for both. Any other string, including "2,1", leaves the text as the
                // layout set it.
                if ("1".equals(mTeacher.getTeachType())){
                    teachtype.setText("学生上门");
                }else if ("2".equals(mTeacher.getTeachType())){
                    teachtype.setText("老师上门");
                }else if ("1,2".equals(mTeacher.getTeachType())){
                    teachtype.setText("学生上门、老师上门");
                }
                graduateSchool.setText(mTeacher.getGraduateSchool());
                enterpriseUnit.setText(mTeacher.getEnterpriseUnit());
                introduction.setText(mTeacher.getSelfIntroduction());
            }
        }else {
            view = View.inflate(Gl.ct(),R.layout.page_teacherphoto,null);
            LinearLayout credentialImg = (LinearLayout) view.findViewById(R.id.ll_crentimg);
            LinearLayout teachImg = (LinearLayout) view.findViewById(R.id.ll_teachimg);
            LinearLayout otherImg = (LinearLayout) view.findViewById(R.id.ll_otherimg);
            TextView teachnum = (TextView) view.findViewById(R.id.tv_teachnum);
            TextView credentialnum = (TextView) view.findViewById(R.id.tv_credentialnum);
            TextView othernum = (TextView) view.findViewById(R.id.tv_othernum);

            if (mTeacher != null){

                // Each gallery labels its count as "共N张", so 3 URLs give "共3张". A null array gives
                // "共0张" and adds no images, and an empty array also reads "共0张" through its length
                // of 0.
                if (mTeacher.getCrendentImgs() != null){
                    credentialnum.setText("共" + mTeacher.getCrendentImgs().length + "张");
                    for (int i=0;i<mTeacher.getCrendentImgs().length;i++){
                        final String url = mTeacher.getCrendentImgs()[i];
                        // Creates one ImageView per URL at full container width, with a bottom
                        // margin from R.dimen.bottm that separates stacked images.
                        ImageView imageView = new ImageView(Gl.ct());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, 0, (int) Gl.ct().getResources().getDimension(R.dimen.bottm));
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // adjustViewBounds together with FIT_CENTER keeps each image's aspect
                        // ratio. The max width is the DensityUtil.getWidthInPx value and the max
                        // height is five times it. The cast applies before the multiplication, so
                        // a value of 1080.5 becomes 1080 and then a height limit of 5400.
                        imageView.setAdjustViewBounds(true);
                        imageView.setMaxHeight((int) DensityUtil.getWidthInPx(Gl.ct()) * 5);
                        imageView.setMaxWidth((int) DensityUtil.getWidthInPx(Gl.ct()));
                        // The stored value is turned into a full URL, and the image is loaded
                        // asynchronously after the view is already added.
                        String path = RequestConstant.getImgUrl(url);
                        ImageLoader.getInstance().displayImage(path,imageView, ImageLoaderOptionUtil.getDefaultOption());
                        credentialImg.addView(imageView,params);
                    }
                }else {
                    credentialnum.setText("共0张");
                }
                // Builds the teaching-environment images the same way into their own container and
                // count label.
                if (mTeacher.getTeacheEnvImgs() != null){
                    teachnum.setText("共" + mTeacher.getTeacheEnvImgs().length + "张");
                    for (int i=0;i<mTeacher.getTeacheEnvImgs().length;i++){
                        final String url = mTeacher.getTeacheEnvImgs()[i];
                        ImageView imageView = new ImageView(Gl.ct());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, 0, (int) Gl.ct().getResources().getDimension(R.dimen.bottm));
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        imageView.setAdjustViewBounds(true);
                        imageView.setMaxHeight((int) DensityUtil.getWidthInPx(Gl.ct()) * 5);
                        imageView.setMaxWidth((int) DensityUtil.getWidthInPx(Gl.ct()));
                        String path = RequestConstant.getImgUrl(url);
                        ImageLoader.getInstance().displayImage(path,imageView, ImageLoaderOptionUtil.getDefaultOption());
                        teachImg.addView(imageView,params);
                    }
                }else {
                    teachnum.setText("共0张");
                }
                // Builds the remaining images the same way into the "other" container.
                if (mTeacher.getOtherImgs() != null){
                    othernum.setText("共" + mTeacher.getOtherImgs().length + "张");
                    for (int i=0;i<mTeacher.getOtherImgs().length;i++){
                        final String url = mTeacher.getOtherImgs()[i];
                        ImageView imageView = new ImageView(Gl.ct());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, 0, (int) Gl.ct().getResources().getDimension(R.dimen.bottm));
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        imageView.setAdjustViewBounds(true);
                        imageView.setMaxHeight((int) DensityUtil.getWidthInPx(Gl.ct()) * 5);
                        imageView.setMaxWidth((int) DensityUtil.getWidthInPx(Gl.ct()));
                        String path = RequestConstant.getImgUrl(url);
                        ImageLoader.getInstance().displayImage(path,imageView, ImageLoaderOptionUtil.getDefaultOption());
                        otherImg.addView(imageView,params);
                    }
                }else {
                    othernum.setText("共0张");
                }
            }
        }
        // The page must be in the container before it is returned, because destroyItem later
        // removes it from there.
        container.addView(view);
        return view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
