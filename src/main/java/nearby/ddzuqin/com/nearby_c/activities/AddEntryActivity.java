/*
 * Collects a student's enrolment details and a lesson request, then submits them to the server in
 * two chained requests. onLoadView reads the optional teacher, location and teaching mode from the
 * launching intent, wires the steppers and chooser dialogs, and starts UpdateTask to load the area
 * list. Tapping the find button runs invalidValues; only if it returns true does save send the
 * entry message. The SAVEENTRYMSG response supplies mEntryId, which commitDemand then sends with
 * the order built from the form. The DISPATCHLIST response opens SubscribeListActivity with the
 * new order id.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * Acts as its own click listener and as the response handler for every request it sends, so
 * onSuccess tells the responses apart by request tag.
 */
@VLayoutTag(R.layout.activity_addentry)
public class AddEntryActivity extends BaseActivity implements RequestManager.ResponseHandler, View.OnClickListener {

    @VViewTag(R.id.et_studentname)
    private EditText et_studentName;
    @VViewTag(R.id.et_parentname)
    private TextView et_parentName;
    @VViewTag(R.id.et_parentmobile)
    private EditText et_parentMobile;
    @VViewTag(R.id.tv_studentage)
    private TextView tv_studentAge;
    @VViewTag(R.id.tv_learntime)
    private TextView tv_learnTime;
    @VViewTag(R.id.tv_teachmode)
    private TextView tv_teachMode;
    @VViewTag(R.id.tv_teachtype)
    private TextView teachType;
    @VViewTag(R.id.tv_teachcope)
    private TextView teachCope;
    @VViewTag(R.id.tv_classdate)
    private TextView classDate;
    @VViewTag(R.id.tv_classtime)
    private TextView classTime;
    @VViewTag(R.id.btn_reduceage)
    private Button btn_reduceAge;
    @VViewTag(R.id.btn_addage)
    private Button btn_addAge;
    @VViewTag(R.id.btn_reduceyear)
    private Button btn_reduceYear;
    @VViewTag(R.id.btn_addyear)
    private Button btn_addYear;
    @VViewTag(R.id.et_classadress)
    private EditText classAdress;
    @VViewTag(R.id.tv_class_price)
    private TextView classPrice;
    @VViewTag(R.id.btn_find)
    private Button findTeacher;
    @VViewTag(R.id.tv_classhour)
    private TextView classHour;
    @VViewTag(R.id.btn_reduce)
    private Button reduce;
    @VViewTag(R.id.btn_add)
    private Button add;
    @VViewTag(R.id.et_remark)
    private EditText remark;

    /**
     * Each chooser dialog is built on the first tap of its label and kept for later taps, so a
     * selection callback always writes into the same TextView.
     */
    private ClassPriceChooserDialog mClassPriceChooserDialog;
    private ClassDateChooserDialog mClassDateChooserDialog;
    private ClassTimeChooserDialog mClassTimeChooserDialog;
    private ProvienceChooserDialog mProvienceChooserDialog;
    /**
     * The price chooser class is reused as a generic single-list picker, here fed teachModeData,
     * and below teachTypeData.
     */
    private ClassPriceChooserDialog mTeachModeChooserDialog;
    private ClassPriceChooserDialog mTeachTypeChooserDialog;
    private ArrayList<ProvinceItem> mProvinceItems;
    /**
     * Set to false while UpdateTask runs and back to true in its onPostExecute.
     */
    private boolean ok = true;

    /**
     * setPrice compares the selected label against these exact strings, so a changed label here
     * must be changed there too.
     */
    private String[] priceData = {"不限", "0元-100元", "100元-200元", "200元-300元", "300元-400元", "400元-500元", "500元-600元", "600元以上"};
    /**
     * save and commitDemand send "1" only when the label equals the first entry and "2" for
     * anything else.
     */
    private String[] teachModeData = {"兴趣培养", "考级培训"};
    /**
     * commitDemand maps the first entry to "1", the second to "2" and any other label to "3"; save
     * sends scope and address only for the second entry.
     */
    private String[] teachTypeData = {"学生上门", "老师上门",};
    /**
     * Hour and minute columns for the time chooser; minutes step by five, so 10:35 can be picked
     * but 10:37 cannot.
     */
    private String [] hours = {"00","01","02","03","04","05","06","07","08","09","10","11","12","13",
                "14","15","16","17","18","19","20","21","22","23"};
    private String [] minute = {"00", "05", "10", "15", "20", "25", "30", "35", "40","45","50","55"};

    private Teacher mTeacher;
    /**
     * Not read on this screen; it is passed unchanged to RequestFactory.commitDemand.
     */
    private LatLng mLatLng;
    private String teachMode;
    /**
     * Holds the id returned by the save request; commitDemand must run only after SAVEENTRYMSG has
     * set it.
     */
    private int mEntryId;
    @Override
    public void onLoadView() {

        // Each extra is null when the launching intent does not carry it; a null mTeacher keeps
        // both mode and type choosers enabled.
        teachMode = getIntent().getStringExtra("teachMode");
        mLatLng = getIntent().getParcelableExtra("latLng");
        mTeacher = (Teacher)getIntent().getSerializableExtra("teacher");

        setmTitleView("报名信息");
        initView();
        initData();
    }

    private void initView() {

        tv_teachMode.setText(teachMode);
        // The three counters start at "0" so the Integer.parseInt calls in onClick and the checks
        // always see a number.
        tv_studentAge.setText("0");
        tv_learnTime.setText("0");
        classHour.setText("0");
        // Pre-fills the parent mobile with the logged-in user's number; the field stays editable.
        et_parentMobile.setText(User.shareInstance().getMobile());
        btn_reduceAge.setOnClickListener(this);
        btn_addAge.setOnClickListener(this);
        btn_reduceYear.setOnClickListener(this);
        btn_addYear.setOnClickListener(this);
        // A teacher whose mode is "1,2" offers both options, so the chooser stays clickable;
        // otherwise the arrow drawable is removed and the label keeps the intent value.
        if(mTeacher == null || mTeacher.getTeachMode().equals("1,2")) {
            tv_teachMode.setOnClickListener(this);
        }else {
            tv_teachMode.setCompoundDrawables(null, null, null,null);
        }
        if(mTeacher == null || mTeacher.getTeachType().equals("1,2")) {
            teachType.setOnClickListener(this);
        }else {
            teachType.setCompoundDrawables(null, null, null,null);
            // A single-type teacher fixes the type label: "1" shows the first teachTypeData entry,
            // any other value shows the second.
            teachType.setText(mTeacher.getTeachType().equals("1")?"学生上门":"老师上门");
        }
        reduce.setOnClickListener(this);
        add.setOnClickListener(this);
        classDate.setOnClickListener(this);
        classTime.setOnClickListener(this);
        teachCope.setOnClickListener(this);
        classPrice.setOnClickListener(this);
        findTeacher.setOnClickListener(this);
    }

    private void initData() {

        // Runs on every screen load; the request for areas is only sent from onPostExecute when
        // the shared list is still empty.
        new UpdateTask().execute();
    }

    // Uses the cached area list, or requests it when the cache is empty
    class UpdateTask extends AsyncTask<Void, Integer,Integer> {
        @Override
        protected void onPreExecute() {
            // The loading indicator is shown on the UI thread before the background step and
            // closed in onPostExecute.
            RequestManager.showLoading(AddEntryActivity.this);
            ok = false;
        }

        @Override
        protected Integer doInBackground(Void... params) {

            // Copies the shared list reference only when it is non-null and non-empty; otherwise
            // mProvinceItems keeps its current value.
            if(CityDate.shareInstance().getList() != null && CityDate.shareInstance().getList().size() != 0) {
                mProvinceItems = CityDate.shareInstance().getList();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Integer integer) {

            RequestManager.closeLoading(AddEntryActivity.this);
            // Re-checks the shared list on the UI thread; if still empty, requests the areas,
            // whose reply arrives in onSuccess under GETAREAS.
            if(CityDate.shareInstance().getList() == null || CityDate.shareInstance().getList().size() == 0) {
                RequestFactory.getAreas(AddEntryActivity.this, AddEntryActivity.this);
                LogUtil.d("getdate","getdate");
            }
            ok = true;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_reduceage:

                // The label only ever holds digits written by this method, so parseInt does not
                // fail; age stays within 0 to 100 across both buttons.
                int studentAge = Integer.parseInt(tv_studentAge.getText().toString());
                if(studentAge > 0) {
                    studentAge--;
                    tv_studentAge.setText(""+studentAge);
                }
                break;
            case R.id.btn_addage:

                int age = Integer.parseInt(tv_studentAge.getText().toString());
                // At 100 the value is not increased but the text is still rewritten, e.g. 100
                // stays 100.
                if(age < 100) {
                    age++;
                }
                tv_studentAge.setText(""+age);
                break;
            case R.id.btn_reduceyear:

                // Years of learning use the same 0 to 100 bounds as age; invalidValues later
                // rejects a value above the age.
                int year = Integer.parseInt(tv_learnTime.getText().toString());
                if(year > 0) {
                    year--;
                    tv_learnTime.setText(""+year);
                }
                break;
            case R.id.btn_addyear:
                int y = Integer.parseInt(tv_learnTime.getText().toString());
                if(y < 100) {
                    y++;
                }
                tv_learnTime.setText(""+y);
                break;
            case R.id.tv_teachmode:
                if (mTeachModeChooserDialog == null) {
                    mTeachModeChooserDialog = new ClassPriceChooserDialog(this, R.style.Dialog,
                            new ClassPriceChooserDialog.IChooseClassPrice() {
                        @Override
                        public void selectClassPrice(String price) {
                            tv_teachMode.setText(price);
                        }
                    }, teachModeData);
                    mTeachModeChooserDialog.show();
                }
                else {
                    if(!mTeachModeChooserDialog.isShowing()) {
                        mTeachModeChooserDialog.show();
                    }
                }
                break;

            case R.id.tv_teachtype:
                if (mTeachTypeChooserDialog == null) {
                    mTeachTypeChooserDialog = new ClassPriceChooserDialog(this, R.style.Dialog,
                            new ClassPriceChooserDialog.IChooseClassPrice() {
                        @Override
                        public void selectClassPrice(String price) {
                            teachType.setText(price);
                        }
                    }, teachTypeData);
                    mTeachTypeChooserDialog.show();
                }
                else {
                    if(!mTeachTypeChooserDialog.isShowing()) {
                        mTeachTypeChooserDialog.show();
                    }
                }
                break;

            case R.id.tv_teachcope:
                if (mProvienceChooserDialog == null) {
                    // The dialog receives the list held in mProvinceItems at the first tap; later
                    // taps reuse the same dialog instance.
                    mProvienceChooserDialog = new ProvienceChooserDialog(this, R.style.Dialog,
                            new ProvienceChooserDialog.IChooseAddress() {
                        @Override
                        public void selectAddress(String address) {

                            teachCope.setText(address);
                        }
                    }, mProvinceItems);
                    mProvienceChooserDialog.show();
                } else {
                    if (!mProvienceChooserDialog.isShowing()) {
                        mProvienceChooserDialog.show();
                    }
                }
                break;
            case R.id.tv_classdate:
                if (mClassDateChooserDialog == null) {
                    mClassDateChooserDialog = new ClassDateChooserDialog(this, R.style.Dialog,
                            new ClassDateChooserDialog.IChooseClassDate() {
                        @Override
                        public void selectClassDate(String time) {
                            classDate.setText(time);
                        }
                    });
                    mClassDateChooserDialog.show();
                }
                else {
                    if(!mClassDateChooserDialog.isShowing()) {
                        mClassDateChooserDialog.show();
                    }
                }
                break;

            case R.id.tv_classtime:
                if (mClassTimeChooserDialog == null) {
                    // The callback gets the time string formed by the dialog from the hours and
                    // minute arrays.
                    mClassTimeChooserDialog = new ClassTimeChooserDialog(this, R.style.Dialog,
                            new ClassTimeChooserDialog.IChooseClassTime() {
                        @Override
                        public void selectClassTime(String time) {
                            classTime.setText(time);
                        }
                    },hours,minute);
                    mClassTimeChooserDialog.show();
                }
                else {
                    if(!mClassTimeChooserDialog.isShowing()) {
                        mClassTimeChooserDialog.show();
                    }
                }
                break;
            case R.id.btn_reduce:
                int hour = Integer.parseInt(classHour.getText().toString());
                if(hour > 0) {
                    hour--;
                    classHour.setText(""+hour);
                }
                break;

            case R.id.btn_add:
                int addHour = Integer.parseInt(classHour.getText().toString());
                // Lesson hours stay between 0 and 99; at 99 a tap leaves the value unchanged.
                if(addHour < 99) {
                    addHour++;
                }
                classHour.setText(""+addHour);
                break;

            case R.id.tv_class_price:
                if (mClassPriceChooserDialog == null) {
                    mClassPriceChooserDialog = new ClassPriceChooserDialog(this, R.style.Dialog,
                            new ClassPriceChooserDialog.IChooseClassPrice() {
                        @Override
                        public void selectClassPrice(String price) {
                            classPrice.setText(price);
                        }
                    }, priceData);
                    mClassPriceChooserDialog.show();
                }
                else {
                    if(!mClassPriceChooserDialog.isShowing()) {
                        mClassPriceChooserDialog.show();
                    }
                }
                break;

            case R.id.btn_find:
                // Despite its name, invalidValues returns true only when every field passes, so
                // save runs only for a complete form.
                if(invalidValues()) {
                    save();
                }
                break;

            default:
                break;
        }

    }

    private void save() {

        // The entry message is saved first; its id is needed by commitDemand, which is called from
        // the SAVEENTRYMSG response.
        EntryMsg entryMsg = new EntryMsg();

        entryMsg.setStudentName(et_studentName.getText().toString().trim());

        // An empty parent name leaves the field unset rather than sending an empty string.
        if(!TextUtils.isEmpty(et_parentName.getText().toString().trim())) {
            entryMsg.setParentName(et_parentName.getText().toString().trim());
        }

        entryMsg.setStudentAge(Integer.parseInt(tv_studentAge.getText().toString().trim()));
        entryMsg.setLearningTime(Integer.parseInt(tv_learnTime.getText().toString().trim()));
        entryMsg.setParentMobile(et_parentMobile.getText().toString().trim());

        // Mode "1" only when the label equals the first teachModeData entry; any other text,
        // including the intent value, sends "2".
        if("兴趣培养".equals(tv_teachMode.getText().toString().trim())) {
            entryMsg.setTeachMode("1");
        }else {
            entryMsg.setTeachMode("2");
        }
        // Scope and address are attached to the entry only when the type label is the second
        // teachTypeData entry.
        if(teachType.getText().toString().equals("老师上门")) {
            entryMsg.setTeachScope(teachCope.getText().toString().trim());
            entryMsg.setTeachAddress(classAdress.getText().toString().trim());
        }
        RequestFactory.saveEntryMsg(this,entryMsg,this);
    }

    @Override
    public void onStart(RequestConstant.RequestIdentify ri, RequestManager.ResponseHandler.Code code) {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify ri, ResponseInfo<Object> info) {

        // Each response body is cast to String and parsed as JSON with fastjson into the model
        // class for that tag.
        switch (ri.getTag()) {
            case GETAREAS:
                LogUtil.d("getareas", info.result.toString());
                // The parsed list replaces mProvinceItems and is wrapped in a new CityDate handed
                // to the shared instance's getSuccess.
                mProvinceItems = (ArrayList<ProvinceItem>) JSON.parseArray((String) info.result, ProvinceItem.class);
                CityDate cityDate = new CityDate();
                cityDate.setList(mProvinceItems);
                CityDate.shareInstance().getSuccess(cityDate);
                break;
            case DISPATCHLIST:
                DispatchOrder dispatchOrder = JSON.parseObject((String)info.result,DispatchOrder.class);
                ToastUtil.showMessage(this,"需求提交成功");
                Intent intent = new Intent(this,SubscribeListActivity.class);
                // The order id is passed as a String extra, e.g. id 42 becomes "42".
                intent.putExtra("dispatchOrderId",""+dispatchOrder.getDispatchOrderId());
                startActivity(intent);
                break;

            case SAVEENTRYMSG:
                EntryMsg entryMsg = JSON.parseObject((String)info.result, EntryMsg.class);
                // Storing the id before calling commitDemand is what links the order to the saved
                // entry.
                mEntryId = entryMsg.getEntryMsgId();
                commitDemand();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify ri, Throwable error) {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify ri) {

    }

    /**
     * Builds the order from the current form values, so it must run while the screen still shows
     * what was validated.
     */
    private void commitDemand() {

        DispatchOrder dispatchOrder  = new DispatchOrder();
        if(tv_teachMode.getText().toString().equals("兴趣培养")) {
            dispatchOrder.setTeachMode("1");
        }else {
            dispatchOrder.setTeachMode("2");
        }

        // Any type label other than the two teachTypeData entries falls through to "3".
        if(teachType.getText().toString().equals("学生上门")) {
            dispatchOrder.setTeachType("1");
        }else if(teachType.getText().toString().equals("老师上门")){
            dispatchOrder.setTeachType("2");
        }else {
            dispatchOrder.setTeachType("3");
        }
        // Unlike save, scope and address are always sent with the order, whatever the teach type.
        dispatchOrder.setTeachScope(teachCope.getText().toString());
        dispatchOrder.setClassAddress(classAdress.getText().toString().trim());
        dispatchOrder.setClassHour(classHour.getText().toString());
        // Date and time labels are joined with one space, e.g. a date label and "10:30" become
        // "<date> 10:30".
        dispatchOrder.setStudyTime(classDate.getText().toString()+" "+classTime.getText().toString());

        LogUtil.d("date", dispatchOrder.getStudyTime());
        String price = classPrice.getText().toString();
        // setPrice fills min and max on the same object and returns it.
        dispatchOrder = setPrice(price, dispatchOrder);

        String mark = remark.getText().toString().trim();
        // The remark is trimmed and may be empty; mLatLng and mTeacher are passed as received from
        // the intent, possibly null.
        RequestFactory.commitDemand(this,mEntryId, mark,dispatchOrder, mLatLng, mTeacher, this);
    }


    /**
     * Checks run in a fixed order and stop at the first failure, which shows a toast and returns
     * false; only the final branch returns true.
     */
    private boolean invalidValues() {

        String myPhone = et_parentMobile.getText().toString().trim();
        // Accepts 11 digits starting with 13, 18, or 15 followed by any digit except 4; e.g. a
        // number beginning 154 is rejected.
        Pattern patternMobile = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
        Matcher matcherMobile = patternMobile.matcher(myPhone);

        if(TextUtils.isEmpty(et_studentName.getText().toString().trim())) {
            ToastUtil.showMessage(this, "请输入学生姓名");
        }else if(et_studentName.getText().toString().trim().length()>10){
            ToastUtil.showMessage(this, "请输入正确学生姓名");
        }else if(!StringUtil.isExistChinese(et_studentName.getText().toString().trim())) {
            ToastUtil.showMessage(this, "请输入正确学生姓名");
        }else if(tv_studentAge.getText().toString().trim().equals("0")) {
            ToastUtil.showMessage(this, "请选择真实年龄");
        }else {
            int age = Integer.parseInt(tv_studentAge.getText().toString());
            int year = Integer.parseInt(tv_learnTime.getText().toString());
            // Learning years may not exceed age, e.g. age 8 with 9 years is rejected while 8 with
            // 8 passes.
            if(year>age) {
                ToastUtil.showMessage(this, "学琴时间小于真实年龄");
            }else {
                // The parent name is optional; when present it follows the same length and
                // isExistChinese rules as the student name.
                if(!TextUtils.isEmpty(et_parentName.getText().toString().trim()) ) {
                    if(et_parentName.getText().toString().trim().length()>10){
                        ToastUtil.showMessage(this, "请输入正确家长姓名");
                        return false;
                    }else if(!StringUtil.isExistChinese(et_parentName.getText().toString().trim())) {
                        ToastUtil.showMessage(this, "请输入正确家长姓名");
                        return false;
                    }
                }
                if (TextUtils.isEmpty(et_parentMobile.getText().toString().trim())) {
                    ToastUtil.showMessage(this, R.string.input_zhengquede_phone);
                } else if (!matcherMobile.matches()) {
                    ToastUtil.showMessage(this, R.string.input_zhengquede_phone);
                } else if (et_parentMobile.getText().length() != 11) {
                    ToastUtil.showMessage(this, R.string.input_zhengquede_phone);
                } else if (TextUtils.isEmpty(tv_teachMode.getText().toString().trim())) {
                    ToastUtil.showMessage(this, "请选择授课类型");
                } else if (TextUtils.isEmpty(teachType.getText().toString().trim())) {
                    ToastUtil.showMessage(this, "请选择授课方式");
                } else if (!(Double.parseDouble(classHour.getText().toString().trim()) > 0)) {
                    ToastUtil.showMessage(this, "请选择课时");
                }else if (TextUtils.isEmpty(classDate.getText().toString().trim())){
                    ToastUtil.showMessage(this, "请选择预约日期");
                }else if(TextUtils.isEmpty(classTime.getText().toString().trim())) {
                    ToastUtil.showMessage(this, "请选择预约时间");
                }else {
                    Calendar calendar = Calendar.getInstance();
                    String newDate = StringUtil.getTime(classDate.getText().toString(), classTime.getText().toString());
                    //把字符串转换为日期
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Parsing with a ParsePosition returns null instead of throwing when the
                    // string does not fit the pattern.
                    Date date = sdf.parse(newDate, new ParsePosition(0));
                    // Only a parsed time earlier than now is rejected; a null date skips this
                    // check and moves on.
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
                        return true;
                    }
                }

            }

        }
        return false;
    }

    /**
     * Maps a price label to a min and max string pair; labels are matched exactly against
     * priceData.
     */
    private DispatchOrder setPrice(String price, DispatchOrder dispatchOrder) {

        // The first priceData entry sets only a minimum of "0", leaving max unset.
        if(price.equals("不限")) {
            dispatchOrder.setMin("0");
        }else if (price.equals("0元-100元")) {
            dispatchOrder.setMin("0");
            dispatchOrder.setMax("100");
        }
        else if (price.equals("100元-200元")) {
            dispatchOrder.setMin("100");
            dispatchOrder.setMax("200");
        }
        else if (price.equals("200元-300元")) {
            dispatchOrder.setMin("200");
            dispatchOrder.setMax("300");
        }
        else if (price.equals("300元-400元")) {
            dispatchOrder.setMin("300");
            dispatchOrder.setMax("400");
        }
        else if (price.equals("400元-500元")) {
            dispatchOrder.setMin("400");
            dispatchOrder.setMax("500");
        }
        else if (price.equals("500元-600元")) {
            dispatchOrder.setMin("500");
            dispatchOrder.setMax("600");
        }
        else{
            dispatchOrder.setMin("600");
        }
        return dispatchOrder;
    }
}
