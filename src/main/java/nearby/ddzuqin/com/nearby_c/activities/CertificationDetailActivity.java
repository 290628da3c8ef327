/*
 * Shows a teacher's certification status and credential images for a Teacher passed in the
 * "teacher" extra. onLoadView reads the teacher, captures the screen metrics, wires the back
 * control, then runs initVlaue. initVlaue copies the image URLs, computes a column width and lays
 * the images out as a single-row grid inside a horizontal scroll view. Four status fields
 * (signing, major, degree, accreditation) each swap a text label for an icon when set, and the
 * major status also reveals the image section. getScreenDen must run before initVlaue, because the
 * width calculation reads dm.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.adapter.MyGridViewAdapter;
import nearby.ddzuqin.com.nearby_c.app.util.ImageLoaderOptionUtil;
import nearby.ddzuqin.com.nearby_c.app.views.CircleImageView;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.model.Teacher;

@VLayoutTag(R.layout.activity_certificationdeatil)
public class CertificationDetailActivity extends BaseActivity implements View.OnClickListener {

    @VViewTag(R.id.back)
    private LinearLayout back;

    @VViewTag(R.id.iv_headportrait)
    private CircleImageView headportrait;

    @VViewTag(R.id.tv_title)
    private TextView title;

    @VViewTag(R.id.iv_sign)
    private ImageView iv_sign;

    @VViewTag(R.id.tv_sign)
    private TextView tv_sign;

    @VViewTag(R.id.iv_degree)
    private ImageView iv_degree;

    @VViewTag(R.id.tv_degree)
    private TextView tv_degree;

    @VViewTag(R.id.iv_major)
    private ImageView iv_major;

    @VViewTag(R.id.tv_major)
    private TextView tv_major;


    @VViewTag(R.id.iv_accreditation)
    private ImageView iv_accreditation;

    @VViewTag(R.id.tv_accreditation)
    private TextView tv_accreditation;


    @VViewTag(R.id.ll_img)
    private LinearLayout ll_img;

    @VViewTag(R.id.vv_img)
    private View vv_img;


    @VViewTag(R.id.gridview)
    private GridView mGridView;


    @VViewTag(R.id.scrollView)
    private HorizontalScrollView mHorizontalScrollView;

    private Teacher mTeacher;


    /**
     * Pixel width of one grid column, computed in initVlaue from the screen width.
     */
    private int LIEWIDTH;
    private ArrayList<String> urls = new ArrayList<>();
    private DisplayMetrics dm;
    /**
     * Number of column slots the screen width is divided into. Images beyond this count extend
     * past the screen edge and are reached by scrolling.
     */
    private int NUM = 4;


    @Override
    public void onLoadView() {
        mTeacher = (Teacher) getIntent().getSerializableExtra("teacher");
        // dm must be filled before initVlaue reads dm.widthPixels.
        getScreenDen();
        initView();
        initVlaue();
    }


    private void initView() {

        back.setOnClickListener(this);

        mHorizontalScrollView.setHorizontalScrollBarEnabled(false);
    }

    private void initVlaue() {
        // Clears the list first so that a second call does not duplicate URLs. A null image array
        // leaves the grid empty.
        urls.clear();

        if (mTeacher.getCrendentImgs() != null){
            for (int i = 0; i < mTeacher.getCrendentImgs().length; i++) {
                urls.add(mTeacher.getCrendentImgs()[i]);
            }
        }


        // Divides the screen width, less twice the left margin, into NUM equal slots, then
        // subtracts one gap. For example, with a width of 1080 and dimens resolving to 16 and 8
        // px: (1080 - 32) / 4 - 8 = 254 px.
        LIEWIDTH = (int) (((dm.widthPixels - 2 * getResources().getDimension(
                R.dimen.left)) / NUM) - getResources().getDimension(
                R.dimen.bottm));

        setValue();
        ImageLoader.getInstance().displayImage(RequestConstant.getImgUrl(mTeacher.getHeadPortrait()), headportrait, ImageLoaderOptionUtil.getDefaultOption());
        title.setText(mTeacher.getName()+"的认证详情");

        // Each status starts as a text label and switches to its icon only when the flag is set.
        // Otherwise the layout's own visibility stays.
        if (mTeacher.isSignflag()) {
            tv_sign.setVisibility(View.GONE);
            iv_sign.setVisibility(View.VISIBLE);
        }

        // equals is called on the returned strings, so these fields must not be null. Only the
        // value "1" switches to the icon.
        if (mTeacher.getMajorAuth().equals("1")) {
            tv_major.setVisibility(View.GONE);
            iv_major.setVisibility(View.VISIBLE);

            // The credential image row and the view next to it are revealed only when the major
            // status is "1".
            ll_img.setVisibility(View.VISIBLE);
            vv_img.setVisibility(View.VISIBLE);
        }

        if (mTeacher.getDegreeAuth().equals("1")) {
            tv_degree.setVisibility(View.GONE);
            iv_degree.setVisibility(View.VISIBLE);
        }

        if (mTeacher.getAccreditation().equals("1")) {
            tv_accreditation.setVisibility(View.GONE);
            iv_accreditation.setVisibility(View.VISIBLE);
        }

    }

    private void setValue() {

        MyGridViewAdapter adapter = new MyGridViewAdapter(this);
        adapter.setList(urls);
        mGridView.setAdapter(adapter);
        ViewGroup.LayoutParams params = mGridView.getLayoutParams();
        // The grid is made as wide as count x (column + gap), so all images fit in one row wider
        // than the screen. For example, 6 images x (254 + 8) = 1572 px, scrolled horizontally.
        params.width = (int) (adapter.getCount() * (LIEWIDTH + getResources()
                .getDimension(R.dimen.bottm)));
        mGridView.setLayoutParams(params);
        mGridView.setColumnWidth(LIEWIDTH);
        // NO_STRETCH keeps each column at exactly LIEWIDTH, so the columns fill the width set
        // above.
        mGridView.setStretchMode(GridView.NO_STRETCH);
        int count = adapter.getCount();
        // One column per image gives a single row. With zero images, both the column count and the
        // width are 0.
        mGridView.setNumColumns(count);
    }

    private void getScreenDen() {
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取分辨率

    }


    @Override
    public void onClick(View v) {
        // The back control is the only view given this listener, so every click here closes the
        // screen.
        finish();
    }
}
