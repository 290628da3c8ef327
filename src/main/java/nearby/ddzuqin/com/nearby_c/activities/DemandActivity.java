/*
 * Collects a student's enrolment details and a class request, then submits the request as a
 * dispatch order. onLoadView reads the intent extras, wires the widgets, asks the server for saved
 * enrolment entries and loads province data through UpdateTask. The entry-list response decides
 * the layout: with saved entries the user pages through them in a ViewPager, and with none the
 * student form is shown instead. On submit, invalidValues gates the flow. With entries present,
 * commitDemand runs at once; without them, save() stores a new entry first and its SAVEENTRYMSG
 * response calls commitDemand with the new entry id.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps2d.model.LatLng;
import com.lidroid.xutils.http.ResponseInfo;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.adapter.EntryMsgPagerAdaper;
import nearby.ddzuqin.com.nearby_c.app.dialog.ClassDateChooserDialog;
import nearby.ddzuqin.com.nearby_c.app.dialog.ClassPriceChooserDialog;
import nearby.ddzuqin.com.nearby_c.app.dialog.ClassTimeChooserDialog;
import nearby.ddzuqin.com.nearby_c.app.dialog.ProvienceChooserDialog;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.model.CityDate;
import nearby.ddzuqin.com.nearby_c.model.DispatchOrder;
import nearby.ddzuqin.com.nearby_c.model.EntryMsg;
import nearby.ddzuqin.com.nearby_c.model.ProvinceItem;
import nearby.ddzuqin.com.nearby_c.model.Teacher;
import nearby.ddzuqin.com.nearby_c.model.User;
import nearby.ddzuqin.com.nearby_c.util.LogUtil;
import nearby.ddzuqin.com.nearby_c.util.StringUtil;
import nearby.ddzuqin.com.nearby_c.util.ToastUtil;

/**
 * 需求界面
 */
@VLayoutTag(R.layout.activity_newdemand)
public class DemandActivity extends BaseActivity implements RequestManager.ResponseHandler, View.OnClickListener, TextWatcher {
    private LatLng mLatLng; // 传入的经纬度
    private Teacher mTeacher; // 传入的老师
    @VViewTag(R.id.et_parentname)
    private TextView et_parentName; // 家长姓名
    @VViewTag(R.id.et_parentmobile)
    private EditText et_parentMobile;
    @VViewTag(R.id.et_studentname)
    private EditText et_studentName; // 学生姓名
    @VViewTag(R.id.tv_studentage)
    private TextView tv_studentAge; // 学生年龄
    @VViewTag(R.id.tv_learntime)
    private TextView tv_learnTime; // 学琴时间
    @VViewTag(R.id.btn_reduceage)
    private Button btn_reduceAge;
    @VViewTag(R.id.btn_addage)
    private Button btn_addAge;
    @VViewTag(R.id.btn_reduceyear)
    private Button btn_reduceYear;
    @VViewTag(R.id.btn_addyear)
    private Button btn_addYear;

    @VViewTag(R.id.tv_classhour)
    private TextView classHour; // 课时
    @VViewTag(R.id.btn_reduce)
    private Button reduce;
    @VViewTag(R.id.tv_class_price)
    private TextView classPrice; // 课程单价
    @VViewTag(R.id.btn_add)
    private Button add;
    @VViewTag(R.id.tv_classdate)
    private TextView classDate; // 预约日期
    @VViewTag(R.id.tv_classtime)
    private TextView classTime; // 授课时间
    @VViewTag(R.id.tv_teachtype)
    private TextView teachType; // 授课方式
    @VViewTag(R.id.tv_teachmode)
    private TextView tv_teachMode; // 授课类型
    @VViewTag(R.id.tv_teachcope)
    private TextView teachCope; // 所在区域
    @VViewTag(R.id.et_classadress)
    private EditText classAdress; // 授课地址
    @VViewTag(R.id.et_remark)
    private EditText remark; // 备注
    @VViewTag(R.id.btn_find)
    private Button findTeacher; // 提交按钮


    @VViewTag(R.id.rl_entry)
    private RelativeLayout rl_entry;
    @VViewTag(R.id.ll_studentcomplie)
    private LinearLayout ll_studentComplie;
    @VViewTag(R.id.vp_viewpager)
    private ViewPager mViewPager;
    @VViewTag(R.id.tv_addentry)
    private TextView addEntry;
    @VViewTag(R.id.btn_left)
    private Button btn_left;
    @VViewTag(R.id.btn_right)
    private Button btn_right;
    @VViewTag(R.id.tv_totalnum)
    private TextView tv_totalNum;
    @VViewTag(R.id.tv_pagernum)
    private TextView tv_pagerNum;


    private ClassPriceChooserDialog mClassPriceChooserDialog; // 课程单价选择
    private ClassPriceChooserDialog mTeachModeChooserDialog; // 授课类型选择
    private ClassPriceChooserDialog mTeachTypeChooserDialog; // 授课方式选择
    private ClassDateChooserDialog mClassDateChooserDialog; // 预约日期选择
    private ClassTimeChooserDialog mClassTimeChooserDialog; // 选择上课时间
    private ProvienceChooserDialog mProvienceChooserDialog; // 选择上课区域

    private ArrayList<ProvinceItem> mProvinceItems; // 省市数据
    private String teachMode; // 传入的授课类型
    /**
     * Set to false by UpdateTask.onPreExecute and back to true in onPostExecute, so it is false
     * only while the province lookup task runs.
     */
    private boolean ok = true; // 同步请求数据的状态
    /**
     * setPrice matches against these exact strings to build the min/max range, so any change here
     * must be made there too.
     */
    private String[] priceData = {"不限", "0元-100元", "100元-200元", "200元-300元", "300元-400元", "400元-500元", "500元-600元", "600元以上"};
    private String[] hour = {"00", "01", "02", "03", "04", "05", "06", "07", // 上课时间的小时
            "08", "09", "10", "11", "12", "13",
            "14", "15", "16", "17", "18", "19",
            "20", "21", "22", "23"};
    private String[] minute = {"00", "05", "10", "15",
            "20", "25", "30", "35",
            "40", "45", "50", "55"};
    private String[] teachModeData = {"兴趣培养", "考级培训"};
    private String[] teachTypeData = {"学生上门", "老师上门"};

    /**
     * Starts empty and is replaced only by a non-empty GETENTRYMSGLISTBYTEACHMODE response, so
     * size() stays safe to call and decides whether the student form or the entry pager is used.
     */
    private ArrayList<EntryMsg> mEntryMsgs = new ArrayList<>(); // 报名列表
    /**
     * Entry id sent with the demand: the first entry on load, the current page after a swipe, or
     * the id returned by saveEntryMsg.
     */
    private int mEntryId;

    /**
     * initView must run before initData, because the network responses call initValue, which
     * touches the widgets and listeners set up here.
     */
    @Override
    public void onLoadView() {
        teachMode = getIntent().getStringExtra("teachMode");
        mLatLng = getIntent().getParcelableExtra("latLng");
        mTeacher = (Teacher) getIntent().getSerializableExtra("teacher");
        setmTitleView("报名信息");
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Counters start at "0" because every +/- handler and invalidValues parse these texts with
     * Integer.parseInt or Double.parseDouble.
     */
    private void initView() {
        tv_studentAge.setText("0");
        tv_learnTime.setText("0");
        classHour.setText("0");

        addEntry.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);


        et_parentMobile.setText(User.shareInstance().getMobile()); // 自动获取手机号
        btn_reduceAge.setOnClickListener(this);
        btn_addAge.setOnClickListener(this);
        btn_reduceYear.setOnClickListener(this);
        btn_addYear.setOnClickListener(this);
        // Teaching mode stays selectable only when no teacher was passed or the teacher's
        // teachMode is exactly "1,2"; otherwise the arrow drawable is removed and taps are
        // ignored.
        if (mTeacher != null) {
            if (!mTeacher.getTeachMode().equals("1,2")) {
                tv_teachMode.setCompoundDrawables(null, null, null, null);
            } else {
                tv_teachMode.setOnClickListener(this);
            }
        } else {
            tv_teachMode.setOnClickListener(this);
        }

        // The listener is attached before initValue may set a fixed teaching method, so that
        // programmatic setText also runs onTextChanged and pre-fills the area and address.
        teachType.addTextChangedListener(this);
        reduce.setOnClickListener(this);
        add.setOnClickListener(this);
        classDate.setOnClickListener(this);
        classTime.setOnClickListener(this);
        teachCope.setOnClickListener(this);
        classPrice.setOnClickListener(this);
        findTeacher.setOnClickListener(this);

    }

    /**
     * Requires the "teachMode" extra to be non-null. "兴趣培养" is sent as "1" and any other value as
     * "2" to fetch only entries of that mode.
     */
    private void initData() {
        RequestFactory.getEntryMsgListByTeachMode(this, teachMode.equals("兴趣培养") ? "1" : "2", this);
        // Province data is loaded in parallel with the entry request; the order in which the two
        // responses arrive does not matter here.
        new UpdateTask().execute();
    }

    /**
     * Runs only after the entry-list response, so the teaching-method chooser below becomes
     * tappable only once that request has succeeded.
     */
    private void initValue() {
        if (mEntryMsgs != null && mEntryMsgs.size() > 0) {
            rl_entry.setVisibility(View.VISIBLE);
            ll_studentComplie.setVisibility(View.GONE);
            findTeacher.setText("提交");
            mViewPager.setAdapter(new EntryMsgPagerAdaper(mEntryMsgs));
            // The first page is selected by default, so its entry id and mode are applied here;
            // onPageSelected is not called for the initial page.
            mEntryId = mEntryMsgs.get(0).getEntryMsgId();

            if (mEntryMsgs.get(0).getTeachMode().equals("1")) {
                tv_teachMode.setText("兴趣培养");
            } else {
                tv_teachMode.setText("考级培训");
            }
            btn_left.setVisibility(View.GONE);
            // The right arrow appears only if there is a second entry. For example, with 1 entry
            // both arrows stay hidden.
            btn_right.setVisibility(mEntryMsgs.size() > 1 ? View.VISIBLE : View.GONE);
            tv_totalNum.setText("/" + mEntryMsgs.size());
            tv_pagerNum.setText("1");
            // Keeps the arrows, page counter, teaching mode and entry id in step with the visible
            // entry. For 3 entries, page 0 hides the left arrow, page 2 hides the right one, and
            // the counter shows position + 1.
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (position == 0) {
                        btn_left.setVisibility(View.GONE);
                    } else {
                        btn_left.setVisibility(View.VISIBLE);
                    }
                    if (position == mEntryMsgs.size() - 1) {
                        btn_right.setVisibility(View.GONE);
                    } else {
                        btn_right.setVisibility(View.VISIBLE);
                    }

                    if (mEntryMsgs.get(position).getTeachMode().equals("1")) {
                        tv_teachMode.setText("兴趣培养");
                    } else {
                        tv_teachMode.setText("考级培训");
                    }
                    mEntryId = mEntryMsgs.get(position).getEntryMsgId();
                    tv_pagerNum.setText("" + (position + 1));
                    // With teacher visits selected, the area and address are cleared and refilled
                    // from the newly shown entry, but only when that entry has both values.
                    if ("老师上门".equals(teachType.getText().toString())) {
                        teachCope.setText("");
                        classAdress.setText("");
                        if (mEntryMsgs.get(position).getTeachScope() != null && mEntryMsgs.get(position).getTeachAddress() != null) {
                            teachCope.setText(mEntryMsgs.get(position).getTeachScope());
                            classAdress.setText(mEntryMsgs.get(position).getTeachAddress());
                        }
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            // No saved entries: the student form is shown, the button says save-and-submit, and
            // the mode label takes the raw teachMode extra.
            rl_entry.setVisibility(View.GONE);
            ll_studentComplie.setVisibility(View.VISIBLE);
            findTeacher.setText("保存并提交");
            tv_teachMode.setText(teachMode); // 学习类别 设置
        }

        // A teacher whose teachType is not "1,2" fixes the method: "1" shows 学生上门 and anything
        // else shows 老师上门. That setText fires onTextChanged.
        if (mTeacher != null) {
            if (!mTeacher.getTeachType().equals("1,2")) {
                teachType.setCompoundDrawables(null, null, null, null);
                teachType.setText(mTeacher.getTeachType().equals("1") ? "学生上门" : "老师上门"); // 授课方式设置
            } else {
                teachType.setOnClickListener(this);
            }
        } else {
            teachType.setOnClickListener(this);
        }
    }

    /**
     * Each chooser dialog is built on first tap and reused later, and it is only shown if it is
     * not already showing, so double taps don't stack dialogs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reduceage:
                // The decrement branches write back only when the value changed, so the value
                // stops at 0.
                int reduceAge = Integer.parseInt(tv_studentAge.getText().toString());
                if (reduceAge > 0) {
                    reduceAge--;
                    tv_studentAge.setText("" + reduceAge);
                }
                break;
            case R.id.btn_addage:
                int addAge = Integer.parseInt(tv_studentAge.getText().toString());
                // Age and learning years are capped at 100; at 100 a tap rewrites the same "100".
                if (addAge < 100) {
                    addAge++;
                }
                tv_studentAge.setText("" + addAge);
                break;
            case R.id.btn_reduceyear:
                int reduceYear = Integer.parseInt(tv_learnTime.getText().toString());
                if (reduceYear > 0) {
                    reduceYear--;
                    tv_learnTime.setText("" + reduceYear);
                }
                break;
            case R.id.btn_addyear:
                int addYear = Integer.parseInt(tv_learnTime.getText().toString());
                if (addYear < 100) {
                    addYear++;
                }
                tv_learnTime.setText("" + addYear);
                break;
            case R.id.tv_teachmode:
                if (mTeachModeChooserDialog == null) {
                    mTeachModeChooserDialog = new ClassPriceChooserDialog(this, R.style.Dialog, new ClassPriceChooserDialog.IChooseClassPrice() {
                        @Override
                        public void selectClassPrice(String price) {
                            tv_teachMode.setText(price);
                        }
                    }, teachModeData);
                    mTeachModeChooserDialog.show();
                } else if (!mTeachModeChooserDialog.isShowing()) {
                    mTeachModeChooserDialog.show();
                }
                break;
            case R.id.tv_teachtype:
                if (mTeachTypeChooserDialog == null) {
                    mTeachTypeChooserDialog = new ClassPriceChooserDialog(this, R.style.Dialog, new ClassPriceChooserDialog.IChooseClassPrice() {
                        @Override
                        public void selectClassPrice(String price) {
                            teachType.setText(price);
                        }
                    }, teachTypeData);
                    mTeachTypeChooserDialog.show();
                } else if (!mTeachTypeChooserDialog.isShowing()) {
                    mTeachTypeChooserDialog.show();
                }
                break;
            case R.id.tv_teachcope:
                // The province dialog keeps the list it was given on first tap, so data that
                // arrives later is not passed to it.
                if (mProvienceChooserDialog == null) {
                    mProvienceChooserDialog = new ProvienceChooserDialog(this, R.style.Dialog, new ProvienceChooserDialog.IChooseAddress() {
                        @Override
                        public void selectAddress(String address) {
                            teachCope.setText(address);
                        }
                    }, mProvinceItems);
                    mProvienceChooserDialog.show();
                } else if (!mProvienceChooserDialog.isShowing()) {
                    mProvienceChooserDialog.show();
                }
                break;
            case R.id.tv_classdate:
                if (mClassDateChooserDialog == null) {
                    mClassDateChooserDialog = new ClassDateChooserDialog(this, R.style.Dialog, new ClassDateChooserDialog.IChooseClassDate() {
                        @Override
                        public void selectClassDate(String time) {
                            classDate.setText(time);
                        }
                    });
                    mClassDateChooserDialog.show();
                } else if (!mClassDateChooserDialog.isShowing()) {
                    mClassDateChooserDialog.show();
                }
                break;
            case R.id.tv_classtime:
                if (mClassTimeChooserDialog == null) {
                    mClassTimeChooserDialog = new ClassTimeChooserDialog(this, R.style.Dialog, new ClassTimeChooserDialog.IChooseClassTime() {
                        @Override
                        public void selectClassTime(String time) {
                            classTime.setText(time);
                        }
                    }, hour, minute);
                    mClassTimeChooserDialog.show();
                } else if (!mClassTimeChooserDialog.isShowing()) {
                    mClassTimeChooserDialog.show();
                }
                break;
            case R.id.btn_reduce:
                int reduceHour = Integer.parseInt(classHour.getText().toString());
                if (reduceHour > 0) {
                    reduceHour--;
                    classHour.setText("" + reduceHour);
                }
                break;
            case R.id.btn_add:
                int addHour = Integer.parseInt(classHour.getText().toString());
                // Class hours are capped at 99, a lower limit than the two counters above.
                if (addHour < 99) {
                    addHour++;
                }
                classHour.setText("" + addHour);
                break;
            case R.id.tv_class_price:
                if (mClassPriceChooserDialog == null) {
                    mClassPriceChooserDialog = new ClassPriceChooserDialog(this, R.style.Dialog, new ClassPriceChooserDialog.IChooseClassPrice() {
                        @Override
                        public void selectClassPrice(String price) {
                            classPrice.setText(price);
                        }
                    }, priceData);
                    mClassPriceChooserDialog.show();
                } else if (!mClassPriceChooserDialog.isShowing()) {
                    mClassPriceChooserDialog.show();
                }
                break;
            case R.id.btn_find:
                // invalidValues returns true only when every check passes, and it has already
                // shown a toast for the first failure.
                if (invalidValues()) {
                    if (mEntryMsgs.size() > 0) {
                        commitDemand();
                    } else {
                        // 先保存报名信息再提交
                        save();
                    }
                }
                break;
            case R.id.tv_addentry:
                // Passes on the same teacher, location and mode extras this screen received.
                Intent i = new Intent(DemandActivity.this, AddEntryActivity.class);
                i.putExtra("teacher", mTeacher);
                i.putExtra("latLng", mLatLng);
                i.putExtra("teachMode", teachMode);
                startActivity(i);
                break;
            case R.id.btn_left:
                // The arrow buttons move one page; onPageSelected then updates the arrows and
                // counter.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                break;
            case R.id.btn_right:
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                break;
        }
    }

    /**
     * Builds an entry from the student form and saves it. Submission continues in onSuccess under
     * SAVEENTRYMSG, which takes the new entry id and calls commitDemand.
     */
    private void save() {
        EntryMsg msg = new EntryMsg();
        msg.setStudentName(et_studentName.getText().toString().trim());// 学生姓名
        // Parent name is optional and stays unset when blank.
        if (!TextUtils.isEmpty(et_parentName.getText().toString().trim())) {
            msg.setParentName(et_parentName.getText().toString().trim()); // 家长姓名
        }
        msg.setStudentAge(Integer.parseInt(tv_studentAge.getText().toString().trim())); // 学生年龄
        msg.setLearningTime(Integer.parseInt(tv_learnTime.getText().toString().trim())); // 学琴时间
        msg.setParentMobile(et_parentMobile.getText().toString().trim()); // 手机号
        if ("兴趣培养".equals(tv_teachMode.getText().toString().trim())) {
            msg.setTeachMode("1");
        } else {
            msg.setTeachMode("2"); // 授课类型
        }
        // Area and address belong to the entry only when the teacher travels to the student.
        if (teachType.getText().toString().equals("老师上门")) {
            msg.setTeachScope(teachCope.getText().toString().trim()); // 授课区域
            msg.setTeachAddress(classAdress.getText().toString().trim()); // 授课地点
        }
        RequestFactory.saveEntryMsg(this, msg, this);
    }

    @Override
    public void onStart(RequestConstant.RequestIdentify identify, Code code) {

    }

    /**
     * Each identify tag is handled separately. fastjson parses the response string into models,
     * and failures are ignored because onFailure is empty.
     */
    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> result) {
        switch (identify.getTag()) {
            case GETAREAS:
                LogUtil.d("getareas", result.result.toString());
                // Caches the parsed provinces in the CityDate singleton so that a later UpdateTask
                // finds them and skips the request.
                mProvinceItems = (ArrayList<ProvinceItem>) JSON.parseArray((String) result.result, ProvinceItem.class);
                CityDate cityDate = new CityDate();
                cityDate.setList(mProvinceItems);
                CityDate.shareInstance().getSuccess(cityDate);
                break;
            case DISPATCHLIST:
                // On success the new dispatch order id is passed as a string to
                // SubscribeListActivity.
                DispatchOrder dispatchOrder = JSON.parseObject((String) result.result, DispatchOrder.class);
                ToastUtil.showMessage(this, "需求提交成功");
                Intent i = new Intent(this, SubscribeListActivity.class);
                i.putExtra("dispatchOrderId", "" + dispatchOrder.getDispatchOrderId());
                startActivity(i);
                break;
            case GETENTRYMSGLISTBYTEACHMODE:
                // An empty response keeps the existing empty list, so initValue falls back to the
                // student form.
                if (!TextUtils.isEmpty((String) result.result)) {
                    mEntryMsgs = (ArrayList<EntryMsg>) JSON.parseArray((String) result.result, EntryMsg.class);
                }
                initValue();
                break;
            case SAVEENTRYMSG:
                // Second step of the save-then-submit flow started by save().
                EntryMsg entryMsg = JSON.parseObject((String) result.result, EntryMsg.class);
                mEntryId = entryMsg.getEntryMsgId();
                commitDemand();
                break;
        }
    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {

    }

    /**
     * Reads cached provinces off the main thread and shows a loading indicator meanwhile. If the
     * cache is empty afterwards, the areas are requested from the server.
     */
    class UpdateTask extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            RequestManager.showLoading(DemandActivity.this);
            ok = false;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Only a non-empty cached list replaces mProvinceItems.
            if (CityDate.shareInstance().getList() != null && CityDate.shareInstance().getList().size() != 0) {
                mProvinceItems = CityDate.shareInstance().getList();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            RequestManager.closeLoading(DemandActivity.this);
            // The cache is checked again after the task, and getAreas runs only when it is still
            // null or empty.
            if (CityDate.shareInstance().getList() == null || CityDate.shareInstance().getList().size() == 0) {
                RequestFactory.getAreas(DemandActivity.this, DemandActivity.this);
                LogUtil.d("getdate", "getdate");
            }
            ok = true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Turns the form's display text into the order's codes and sends it with the current mEntryId,
     * remark, location and teacher.
     */
    private void commitDemand() {

        DispatchOrder dispatchOrder = new DispatchOrder();
        // The mode sent is the one shown in tv_teachMode, as chosen on this screen. "兴趣培养"
        // maps to "1" and anything else to "2".
        if (tv_teachMode.getText().toString().equals("兴趣培养")) {
            dispatchOrder.setTeachMode("1");
        } else {
            dispatchOrder.setTeachMode("2"); // 授课类型
        }
        // Teaching method codes: 学生上门 gives "1", 老师上门 gives "2", and any other text, such as an
        // empty field, gives "3".
        if (teachType.getText().toString().equals("学生上门")) {
            dispatchOrder.setTeachType("1");
        } else if (teachType.getText().toString().equals("老师上门")) {
            dispatchOrder.setTeachType("2");
        } else {
            dispatchOrder.setTeachType("3");
        }
        dispatchOrder.setTeachScope(teachCope.getText().toString()); // 授课范围
        dispatchOrder.setClassAddress(classAdress.getText().toString().trim()); // 授课地址
        dispatchOrder.setClassHour(classHour.getText().toString()); // 课时
        // studyTime joins date and time with a space, for example "2015-06-01" and "14:30" become
        // "2015-06-01 14:30", and the time alone is also sent as the class hour.
        dispatchOrder.setStudyTime(classDate.getText().toString() + " " + classTime.getText().toString()); // 上课时间
        dispatchOrder.setClassAntum(classTime.getText().toString()); // 上课小时
        String price = classPrice.getText().toString(); // 拼接价格
        dispatchOrder = setPrice(price, dispatchOrder);
        String s = remark.getText().toString().trim();
        RequestFactory.commitDemand(this, mEntryId, s, dispatchOrder, mLatLng, mTeacher, this);
    }

    /**
     * Returns true only when all checks pass. Each failure shows a toast and returns false, so
     * only the first problem is reported.
     */
    private boolean invalidValues() {
        boolean valid = false;
        // Student and parent checks apply only when there are no saved entries, since those fields
        // are hidden then.
        if (mEntryMsgs.size() == 0) {
            String myPhone = et_parentMobile.getText().toString().trim();
            // Accepts 11 digits starting with 13x, 18x or 15 followed by any digit except 4.
            Pattern pattern = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
            Matcher matcher = pattern.matcher(myPhone);
            if (TextUtils.isEmpty(et_studentName.getText().toString().trim())) {
                ToastUtil.showMessage(this, "请输入学生姓名");
                return valid;
            }
            if (et_studentName.getText().toString().trim().length() > 10) {
                ToastUtil.showMessage(this, "请输入正确学生姓名");
                return valid;
            }
            if (!StringUtil.isExistChinese(et_studentName.getText().toString().trim())) {
                ToastUtil.showMessage(this, "请输入正确学生姓名");
                return valid;
            }
            // An age of "0" means the counter was never raised.
            if (tv_studentAge.getText().toString().trim().equals("0")) {
                ToastUtil.showMessage(this, "请选择真实年龄");
                return valid;
            }
            int age = Integer.parseInt(tv_studentAge.getText().toString());
            int year = Integer.parseInt(tv_learnTime.getText().toString());
            // Learning years may equal the age but not exceed it, so age 8 with 9 years is
            // rejected.
            if (year > age) {
                ToastUtil.showMessage(this, "学琴时间小于真实年龄");
                return valid;
            }
            if (!TextUtils.isEmpty(et_parentName.getText().toString().trim())) {
                if (et_parentName.getText().toString().trim().length() > 10) {
                    ToastUtil.showMessage(this, "请输入正确家长姓名");
                    return valid;
                }
                if (!StringUtil.isExistChinese(et_parentName.getText().toString().trim())) {
                    ToastUtil.showMessage(this, "请输入正确家长姓名");
                    return valid;
                }
            }
            if (TextUtils.isEmpty(et_parentMobile.getText().toString().trim())) {
                ToastUtil.showMessage(this, R.string.input_zhengquede_phone);
                return valid;
            }
            if (!matcher.matches()) {
                ToastUtil.showMessage(this, R.string.input_zhengquede_phone);
                return valid;
            }
            if (et_parentMobile.length() != 11) {
                ToastUtil.showMessage(this, R.string.input_zhengquede_phone);
                return valid;
            }
        }
        // The remaining checks form one else-if chain for both layouts. Class hours must parse to
        // a value above 0.
        if (TextUtils.isEmpty(tv_teachMode.getText().toString().trim())) {
            ToastUtil.showMessage(this, "请选择授课类型");
        } else if (TextUtils.isEmpty(teachType.getText().toString().trim())) {
            ToastUtil.showMessage(this, "请选择授课方式");
        } else if (!(Double.parseDouble(classHour.getText().toString().trim()) > 0)) {
            ToastUtil.showMessage(this, "请选择课时");
        } else if (TextUtils.isEmpty(classDate.getText().toString().trim())) {
            ToastUtil.showMessage(this, "请选择预约日期");
        } else if (TextUtils.isEmpty(classTime.getText().toString().trim())) {
            ToastUtil.showMessage(this, "请选择预约时间");
        } else {
            Calendar calendar = Calendar.getInstance();
            // StringUtil.getTime combines the date and time into a string parsed as "yyyy-MM-dd
            // HH:mm:ss". The ParsePosition overload returns null rather than throwing when the
            // text does not match.
            String newDate = StringUtil.getTime(classDate.getText().toString(), classTime.getText().toString());
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = formatter.parse(newDate, new ParsePosition(0));
            // Rejected only when the parsed time is before now. A null date skips this check and
            // goes on to the area check.
            if (date != null && date.before(calendar.getTime())) {
                ToastUtil.showMessage(this, "请提前三小时预约课程");
            } else if (TextUtils.isEmpty(teachCope.getText())) {
                ToastUtil.showMessage(this, "请选择所在区域");
            } else if (TextUtils.isEmpty(classAdress.getText())) {
                ToastUtil.showMessage(this, "请输入完整的授课地址");
            } else if (classAdress.getText().toString().contains(" ")) {
                ToastUtil.showMessage(this, "详细地址不能有空格");
            } else if (classAdress.getText().toString().length() > 50) {
                ToastUtil.showMessage(this, "请输入完整的授课地址");
            } else if (TextUtils.isEmpty(classPrice.getText())) {
                ToastUtil.showMessage(this, "请选择课程单价");
            } else {
                valid = true;
            }
        }
        return valid;
    }


    /**
     * Maps a price label to the order's min and max. For example, "300元-400元" sets min "300" and
     * max "400".
     */
    private DispatchOrder setPrice(String price, DispatchOrder dispatchOrder) {
        // "不限" sets only min "0" and leaves max unset.
        if (price.equals("不限")) {
            dispatchOrder.setMin("0");
        } else if (price.equals("0元-100元")) {
            dispatchOrder.setMin("0");
            dispatchOrder.setMax("100");
        } else if (price.equals("100元-200元")) {
            dispatchOrder.setMin("100");
            dispatchOrder.setMax("200");
        } else if (price.equals("200元-300元")) {
            dispatchOrder.setMin("200");
            dispatchOrder.setMax("300");
        } else if (price.equals("300元-400元")) {
            dispatchOrder.setMin("300");
            dispatchOrder.setMax("400");
        } else if (price.equals("400元-500元")) {
            dispatchOrder.setMin("400");
            dispatchOrder.setMax("500");
        } else if (price.equals("500元-600元")) {
            dispatchOrder.setMin("500");
            dispatchOrder.setMax("600");
        } else {
            // Any unmatched label, including "600元以上", sets min "600" and no max.
            dispatchOrder.setMin("600");
        }
        return dispatchOrder;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Runs whenever the teaching-method text changes, whether by the user or by setText in
     * initValue.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Area and address are cleared on every change, so switching method never keeps values
        // from the other method.
        teachCope.setText("");
        classAdress.setText("");
        // Teacher visits are pre-filled from the entry on the current page, and only when it has
        // both area and address.
        if ("老师上门".equals(s.toString())) {
            if (mEntryMsgs.size() > 0) {
                if (mEntryMsgs.get(mViewPager.getCurrentItem()).getTeachScope() != null && mEntryMsgs.get(mViewPager.getCurrentItem()).getTeachAddress() != null) {
                    teachCope.setText(mEntryMsgs.get(mViewPager.getCurrentItem()).getTeachScope());
                    classAdress.setText(mEntryMsgs.get(mViewPager.getCurrentItem()).getTeachAddress());
                }
            }
        } else if ("学生上门".equals(s.toString())) {
            // Student visits are pre-filled with the teacher's own area and address, and only when
            // a teacher was passed and both values are present.
            if (mTeacher != null) {
                if (mTeacher.getTeachScope() != null && mTeacher.getTeachAddress() != null) {
                    teachCope.setText(mTeacher.getTeachScope());
                    classAdress.setText(mTeacher.getTeachAddress());
                }
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
