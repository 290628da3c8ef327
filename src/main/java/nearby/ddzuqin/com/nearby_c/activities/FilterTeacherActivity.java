/*
 * Lets the user edit a teacher search filter and returns it to the caller as a TeacherFilter extra
 * named "result" with RESULT_OK. The five TextViews start from the "teacherFilter" extra when
 * present, otherwise from the "teachMode" and "teachScope" extras with defaults for the rest.
 * Tapping a field opens a chooser dialog that writes the chosen label back into that field. On
 * confirm, saveFilter maps those labels back into codes. Area data for the region chooser comes
 * from the shared CityDate cache, filled from the server by a GETAREAS request when the cache is
 * empty.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.app.dialog.AreaChooserDialog;
import nearby.ddzuqin.com.nearby_c.app.dialog.ClassPriceChooserDialog;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.model.CityDate;
import nearby.ddzuqin.com.nearby_c.model.ProvinceItem;
import nearby.ddzuqin.com.nearby_c.model.TeacherFilter;
import nearby.ddzuqin.com.nearby_c.util.LogUtil;
import nearby.ddzuqin.com.nearby_c.util.ToastUtil;

@VLayoutTag(R.layout.activity_filterteacher)
public class FilterTeacherActivity extends BaseActivity implements View.OnClickListener, RequestManager.ResponseHandler
{
    @VViewTag(R.id.tv_teachscope)
    private TextView tv_teachScope;

    @VViewTag(R.id.tv_teachmode)
    private TextView tv_teachMode;

    @VViewTag(R.id.tv_teachtype)
    private TextView tv_teachType;

    @VViewTag(R.id.tv_class_price)
    private TextView tv_classPrice;

    @VViewTag(R.id.tv_teacher_gender)
    private TextView tv_teacherGender;
    /**
     * Built from mProvinceItems on the first tap; once built it keeps the list it was given, so a
     * later reassignment of mProvinceItems does not reach it.
     */
    private AreaChooserDialog mProvienceChooserDialog;
    /**
     * These four dialogs share one class and differ only in their option array and the TextView
     * their callback writes to.
     */
    private ClassPriceChooserDialog mTeachModeChooserDialog;
    private ClassPriceChooserDialog mTeachTypeChooserDialog;
    private ClassPriceChooserDialog mClassPriceChooserDialog;
    private ClassPriceChooserDialog mTeachGenderChooserDialog;
    private ArrayList<ProvinceItem> mProvinceItems;
    /**
     * Read only by initVlaue to fill the fields; saveFilter always builds a fresh TeacherFilter.
     */
    private TeacherFilter mTeacherFilter;

    @Override
    public void onLoadView()
    {

        setmTitleView("筛选条件");
        setNavRightBtnText("确定");
        mTeacherFilter = (TeacherFilter) getIntent().getSerializableExtra("teacherFilter");
        initView();
        initVlaue();
        initData();
    }

    /**
     * Turns filter codes into the labels used by the choosers, the inverse of saveFilter. For
     * example, teachType "2" shows the second teachTypeData label, and any code other than "1" or
     * "2" shows the no-limit label. For price, min "100" with max "200" gives "100元-200元", which
     * matches a priceData entry exactly, so setPrice can map it back.
     */
    private void initVlaue()
    {
        if (mTeacherFilter != null)
        {
            // A null province shows only city and district, the same shape saveFilter reads back
            // through its first-token-contains-市 branch.
            if (mTeacherFilter.getProvice() != null)
                tv_teachScope.setText(mTeacherFilter.getProvice() + " " + mTeacherFilter.getCity() + " " + mTeacherFilter.getDistrict());
            else
                tv_teachScope.setText(mTeacherFilter.getCity() + " " + mTeacherFilter.getDistrict());
            if (mTeacherFilter.getTeachMode().equals("1"))
                tv_teachMode.setText("兴趣培养");
            else
                tv_teachMode.setText("考级培训");
            if (mTeacherFilter.getTeachType().equals("1"))
                tv_teachType.setText("学生上门");
            else if (mTeacherFilter.getTeachType().equals("2"))
                tv_teachType.setText("老师上门");
            else
                tv_teachType.setText("不限");
            if (mTeacherFilter.getGender().equals("0"))
                tv_teacherGender.setText("男");
            else if (mTeacherFilter.getGender().equals("1"))
                tv_teacherGender.setText("女");
            else
                tv_teacherGender.setText("不限");
            if (mTeacherFilter.getMin().equals("0") && mTeacherFilter.getMax() == null)
                tv_classPrice.setText("不限");
            else if (mTeacherFilter.getMin().equals("600") && mTeacherFilter.getMax() == null)
                tv_classPrice.setText("600元以上");
            else
                tv_classPrice.setText(mTeacherFilter.getMin() + "元-" + mTeacherFilter.getMax() + "元");
        }
        else
        {
            // Without a filter, the mode text is copied as given, and the scope text is only
            // overwritten when the extra is non-empty, so otherwise the layout's own text stays.
            tv_teachMode.setText(getIntent().getStringExtra("teachMode"));
            if (!TextUtils.isEmpty(getIntent().getStringExtra("teachScope")))
                tv_teachScope.setText(getIntent().getStringExtra("teachScope"));
            tv_teacherGender.setText("不限");
            tv_classPrice.setText("不限");
            tv_teachType.setText("不限");
        }
    }

    private void initView()
    {
        navRightBtn.setOnClickListener(this);
        tv_teachScope.setOnClickListener(this);
        tv_teachMode.setOnClickListener(this);
        tv_teachType.setOnClickListener(this);
        tv_classPrice.setOnClickListener(this);
        tv_teacherGender.setOnClickListener(this);
    }

    private void initData()
    {
        UpdateTask mUpdateTask = new UpdateTask();
        mUpdateTask.execute();
    }

    private boolean ok = true;

    /**
     * onPreExecute shows the loading view, doInBackground copies the cached province list, and
     * onPostExecute closes the loading view and, if the cache is still empty, fires the GETAREAS
     * request whose reply lands in onSuccess. The returned Integer is always null and unused.
     */
    class UpdateTask extends AsyncTask<Void, Integer, Integer>
    {
        @Override
        protected void onPreExecute()
        {
            RequestManager.showLoading(FilterTeacherActivity.this);
            ok = false;
        }

        @Override
        protected Integer doInBackground(Void... params)
        {
            // The field is only assigned when the cache holds data, so it stays null until a
            // GETAREAS response arrives.
            if (CityDate.shareInstance().getList() != null && CityDate.shareInstance().getList().size() != 0)
            {
                mProvinceItems = CityDate.shareInstance().getList();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer)
        {
            RequestManager.closeLoading(FilterTeacherActivity.this);
            // no cached area data yet, fetch it from the server
            if (CityDate.shareInstance().getList() == null || CityDate.shareInstance().getList().size() == 0)
            {
                RequestFactory.getAreas(FilterTeacherActivity.this, FilterTeacherActivity.this);
                LogUtil.d("getdate", "getdate");
            }
            ok = true;
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
        }
    }

    /**
     * saveFilter and setPrice compare against these exact strings, so changing a label here needs
     * the same change there.
     */
    private String[] priceData = {"不限", "0元-100元", "100元-200元", "200元-300元", "300元-400元", "400元-500元", "500元-600元", "600元以上"};
    private String[] teachModeData = {"兴趣培养", "考级培训"};
    private String[] teachTypeData = {"学生上门", "老师上门", "不限"};
    private String[] teachGenderData = {"男", "女", "不限"};

    /**
     * Every chooser case follows one pattern. The first tap creates the dialog with a callback
     * that writes the chosen string into its TextView, then shows it. Later taps reuse the dialog
     * and show it only when it is not already on screen, so dialogs never stack.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_teachmode:
                if (mTeachModeChooserDialog == null)
                {
                    mTeachModeChooserDialog = new ClassPriceChooserDialog(this, R.style.Dialog, new ClassPriceChooserDialog.IChooseClassPrice()
                    {
                        @Override
                        public void selectClassPrice(String price)
                        {
                            tv_teachMode.setText(price);
                        }
                    }, teachModeData);
                    mTeachModeChooserDialog.show();
                }
                else
                {
                    if (!mTeachModeChooserDialog.isShowing())
                    {
                        mTeachModeChooserDialog.show();
                    }
                }
                break;
            case R.id.tv_teachtype:
                if (mTeachTypeChooserDialog == null)
                {
                    mTeachTypeChooserDialog = new ClassPriceChooserDialog(this, R.style.Dialog, new ClassPriceChooserDialog.IChooseClassPrice()
                    {
                        @Override
                        public void selectClassPrice(String price)
                        {
                            tv_teachType.setText(price);
                        }
                    }, teachTypeData);
                    mTeachTypeChooserDialog.show();
                }
                else
                {
                    if (!mTeachTypeChooserDialog.isShowing())
                    {
                        mTeachTypeChooserDialog.show();
                    }
                }
                break;
            case R.id.tv_class_price:
                if (mClassPriceChooserDialog == null)
                {
                    mClassPriceChooserDialog = new ClassPriceChooserDialog(this, R.style.Dialog, new ClassPriceChooserDialog.IChooseClassPrice()
                    {
                        @Override
                        public void selectClassPrice(String price)
                        {
                            tv_classPrice.setText(price);
                        }
                    }, priceData);
                    mClassPriceChooserDialog.show();
                }
                else
                {
                    if (!mClassPriceChooserDialog.isShowing())
                    {
                        mClassPriceChooserDialog.show();
                    }
                }
                break;
            case R.id.tv_teachscope:
                if (mProvienceChooserDialog == null)
                {
                    mProvienceChooserDialog = new AreaChooserDialog(this, R.style.Dialog, new AreaChooserDialog.IChooseAddress()
                    {
                        @Override
                        public void selectAddress(String address)
                        {
                            // Trimmed because saveFilter splits the scope text on single spaces,
                            // and surrounding spaces would produce empty tokens.
                            tv_teachScope.setText(address.trim());
                        }
                    }, mProvinceItems);
                    mProvienceChooserDialog.show();
                }
                else
                {
                    if (!mProvienceChooserDialog.isShowing())
                    {
                        mProvienceChooserDialog.show();
                    }
                }
                break;
            case R.id.tv_teacher_gender:
                if (mTeachGenderChooserDialog == null)
                {
                    mTeachGenderChooserDialog = new ClassPriceChooserDialog(this, R.style.Dialog, new ClassPriceChooserDialog.IChooseClassPrice()
                    {
                        @Override
                        public void selectClassPrice(String price)
                        {
                            tv_teacherGender.setText(price);
                        }
                    }, teachGenderData);
                    mTeachGenderChooserDialog.show();
                }
                else
                {
                    if (!mTeachGenderChooserDialog.isShowing())
                    {
                        mTeachGenderChooserDialog.show();
                    }
                }
                break;
            // Confirming only saves when every field holds text; otherwise invalidValues has
            // already shown a toast.
            case R.id.btn_next:
                if (invalidValues())
                {
                    saveFilter();
                }
                break;
        }
    }

    /**
     * Parses the scope text by spaces. For example, "X市 Y区" has a first token containing 市, so it
     * becomes city X市 and district Y区. "A省 B市 C区" fills province, city and district in order.
     * Missing tokens leave those fields unset. Mode and type labels map to "1", "2" or else "3",
     * and gender labels map to "0", "1" or else "2".
     */
    private void saveFilter()
    {
        TeacherFilter filter = new TeacherFilter();
        String[] mscope = tv_teachScope.getText().toString().trim().split(" ");
        if (mscope[0].contains("市"))
        {
            filter.setCity(mscope[0]);
            if (mscope.length > 1) filter.setDistrict(mscope[1]);
        }
        else
        {
            if (mscope.length > 0) filter.setProvice(mscope[0]);
            if (mscope.length > 1) filter.setCity(mscope[1]);
            if (mscope.length > 2) filter.setDistrict(mscope[2]);
        }
        if ("兴趣培养".equals(tv_teachMode.getText().toString()))
        {
            filter.setTeachMode("1");
        }
        else if ("考级培训".equals(tv_teachMode.getText().toString()))
        {
            filter.setTeachMode("2");
        }
        else
        {
            filter.setTeachMode("3");
        }

        if ("学生上门".equals(tv_teachType.getText().toString()))
        {
            filter.setTeachType("1");
        }
        else if ("老师上门".equals(tv_teachType.getText().toString()))
        {
            filter.setTeachType("2");
        }
        else
        {
            filter.setTeachType("3");
        }
        if ("男".equals(tv_teacherGender.getText().toString()))
        {
            filter.setGender("0");
        }
        else if ("女".equals(tv_teacherGender.getText().toString()))
        {
            filter.setGender("1");
        }
        else
        {
            filter.setGender("2");
        }
        // setPrice fills the same filter object and returns it, so filter and teacherFilter are
        // one instance.
        TeacherFilter teacherFilter = setPrice(tv_classPrice.getText().toString(), filter);
        Intent intent = new Intent();
        intent.putExtra("result", teacherFilter);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns true only when all five fields are non-blank after trimming. The checks run in a
     * fixed order and only the first empty field gets a toast.
     */
    private boolean invalidValues()
    {
        if (TextUtils.isEmpty(tv_teachMode.getText().toString().trim()))
        {
            ToastUtil.showMessage(this, "请选择授课类型");
            return false;
        }
        else if (TextUtils.isEmpty(tv_teachType.getText().toString().trim()))
        {
            ToastUtil.showMessage(this, "请选择授课方式");
            return false;
        }
        else if (TextUtils.isEmpty(tv_teachScope.getText().toString().trim()))
        {
            ToastUtil.showMessage(this, "请选择区域范围");
            return false;
        }
        else if (TextUtils.isEmpty(tv_classPrice.getText().toString().trim()))
        {
            ToastUtil.showMessage(this, "请选择价格区间");
            return false;
        }
        else if (TextUtils.isEmpty(tv_teacherGender.getText().toString().trim()))
        {
            ToastUtil.showMessage(this, "请选择教师性别");
            return false;
        }
        return true;
    }

    /**
     * Maps a price label to min and max strings. For example, "300元-400元" sets min "300" and max
     * "400". The no-limit label sets only min "0". Any label matching none of the branches,
     * including the above-600 one, falls to min "600" with max left unset, which initVlaue later
     * reads as a null max.
     */
    private TeacherFilter setPrice(String price, TeacherFilter filter)
    {
        if (price.equals("不限"))
        {
            filter.setMin("0");
        }
        else if (price.equals("0元-100元"))
        {
            filter.setMin("0");
            filter.setMax("100");
        }
        else if (price.equals("100元-200元"))
        {
            filter.setMin("100");
            filter.setMax("200");
        }
        else if (price.equals("200元-300元"))
        {
            filter.setMin("200");
            filter.setMax("300");

        }
        else if (price.equals("300元-400元"))
        {
            filter.setMin("300");
            filter.setMax("400");

        }
        else if (price.equals("400元-500元"))
        {
            filter.setMin("400");
            filter.setMax("500");
        }
        else if (price.equals("500元-600元"))
        {
            filter.setMin("500");
            filter.setMax("600");
        }
        else
        {
            filter.setMin("600");
        }
        return filter;
    }

    @Override
    public void onStart(RequestConstant.RequestIdentify id, Code code)
    {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify id, ResponseInfo<Object> responseInfo)
    {
        switch (id.getTag())
        {
            // The JSON array becomes the local province list and is also wrapped in a new CityDate
            // passed to the shared instance's getSuccess. That shared instance is the one
            // UpdateTask reads on later opens.
            case GETAREAS:
                LogUtil.d("getareas", responseInfo.result.toString());
                mProvinceItems = (ArrayList<ProvinceItem>) JSON.parseArray((String) responseInfo.result, ProvinceItem.class);
                CityDate mCityDate = new CityDate();
                mCityDate.setList(mProvinceItems);
                CityDate.shareInstance().getSuccess(mCityDate);
                break;
        }
    }

    /**
     * A failed area request is ignored, so mProvinceItems keeps whatever it held, possibly null.
     */
    @Override
    public void onFailure(RequestConstant.RequestIdentify id, Throwable error)
    {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify id)
    {

    }
}
