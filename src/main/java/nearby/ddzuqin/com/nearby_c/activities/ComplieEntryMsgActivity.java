/*
 * Edits one saved student sign-up record, either a new one or an existing one. onLoadView wires
 * the steppers, the choosers and the save button. If the intent holds a non-zero "entryMsgId", it
 * requests that record so onSuccess can pass it to backFill. It also starts UpdateTask, which
 * takes the province list from the CityDate cache or requests it when the cache is empty. Pressing
 * save runs invalidValues, which toasts the first failing rule, then save, which builds an
 * EntryMsg from the trimmed inputs and sends an update or a create request; either success
 * finishes the activity. Touches outside the focused text field hide the soft keyboard.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.content.Context;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.app.dialog.ClassPriceChooserDialog;
import nearby.ddzuqin.com.nearby_c.app.dialog.ProvienceChooserDialog;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.model.CityDate;
import nearby.ddzuqin.com.nearby_c.model.EntryMsg;
import nearby.ddzuqin.com.nearby_c.model.ProvinceItem;
import nearby.ddzuqin.com.nearby_c.model.User;
import nearby.ddzuqin.com.nearby_c.util.LogUtil;
import nearby.ddzuqin.com.nearby_c.util.StringUtil;
import nearby.ddzuqin.com.nearby_c.util.ToastUtil;

@VLayoutTag(R.layout.activity_complieentrymsg)
public class ComplieEntryMsgActivity extends BaseActivity implements View.OnClickListener, RequestManager.ResponseHandler {

    @VViewTag(R.id.et_studentname)
    private EditText et_studentName;
    @VViewTag(R.id.et_parentname)
    private TextView et_parentName;
    @VViewTag(R.id.tv_studentage)
    private TextView tv_studentAge;
    @VViewTag(R.id.tv_learntime)
    private TextView tv_learnTime;
    @VViewTag(R.id.et_parentmobile)
    private EditText et_parentMobile;
    @VViewTag(R.id.tv_teachmode)
    private TextView tv_teachMode;
    @VViewTag(R.id.tv_teachscope)
    private TextView tv_teachScope;
    @VViewTag(R.id.et_classadress)
    private EditText et_classAddress;
    @VViewTag(R.id.btn_reduceage)
    private Button btn_reduceAge;
    @VViewTag(R.id.btn_addage)
    private Button btn_addAge;
    @VViewTag(R.id.btn_reduceyear)
    private Button btn_reduceYear;
    @VViewTag(R.id.btn_addyear)
    private Button btn_addYear;
    /**
     * Labels offered by the teach-mode chooser; save maps the first to mode "1" and any other text
     * to "2", and backFill maps them back.
     */
    private String[] teachModeData = {"兴趣培养", "考级培训"};
    private ClassPriceChooserDialog mClassPriceChooserDialog;
    private ProvienceChooserDialog mProvienceChooserDialog;
    /**
     * Province list for the region chooser, taken from the CityDate cache in UpdateTask or from a
     * GETAREAS response; it reaches the region dialog only when that dialog is first built.
     */
    private ArrayList<ProvinceItem> mProvinceItems;

    /**
     * Id of the record being edited; 0 means a new record, and the value decides both the title
     * and whether save updates or creates.
     */
    private int entryMsgId;

    @Override
    public void onLoadView() {
        setmTitleView("增加常用报名信息");
        setNavRightBtnText("保存");
        initView();
        initValue();
        initData();
    }

    private void initValue() {
        // A non-zero id switches the screen to edit mode: the record is fetched and the title
        // changed, and backFill later overwrites the defaults set in initView.
        entryMsgId = getIntent().getIntExtra("entryMsgId", 0);
        if (entryMsgId != 0) {
            RequestFactory.getEntryMsgById(this, entryMsgId, this);
            setmTitleView("编辑常用报名信息");
        }
    }

    private void initView() {
        // The steppers parse these texts with Integer.parseInt, so they start as "0" rather than
        // empty; the mobile field is prefilled from User.shareInstance().
        tv_studentAge.setText("0");
        tv_learnTime.setText("0");
        et_parentMobile.setText(User.shareInstance().getMobile());
        btn_reduceAge.setOnClickListener(this);
        btn_addAge.setOnClickListener(this);
        btn_reduceYear.setOnClickListener(this);
        btn_addYear.setOnClickListener(this);
        tv_teachMode.setOnClickListener(this);
        tv_teachScope.setOnClickListener(this);
        // The right title button, labelled "保存", shares onClick with the other controls.
        navRightBtn.setOnClickListener(this);
    }

    private void initData() {
        new UpdateTask().execute();
    }

    /**
     * Copies a fetched record into the form. Parent name, scope and address are set only when
     * non-null, so the current text is kept otherwise. Teach mode "1" shows 兴趣培养, and any other
     * value, null included, shows 考级培训.
     */
    private void backFill(EntryMsg entryMsg) {
        et_studentName.setText(entryMsg.getStudentName());
        tv_studentAge.setText(entryMsg.getStudentAge() + "");
        tv_learnTime.setText(entryMsg.getLearningTime() + "");
        if (entryMsg.getParentName() != null) {
            et_parentName.setText(entryMsg.getParentName());
        }
        et_parentMobile.setText(entryMsg.getParentMobile());
        if ("1".equals(entryMsg.getTeachMode())) {
            tv_teachMode.setText("兴趣培养");
        } else {
            tv_teachMode.setText("考级培训");
        }
        if (entryMsg.getTeachScope() != null) {
            tv_teachScope.setText(entryMsg.getTeachScope());
        }
        if (entryMsg.getTeachAddress() != null) {
            et_classAddress.setText(entryMsg.getTeachAddress());
        }
    }

    /**
     * False from the moment UpdateTask starts until it completes.
     */
    private boolean ok = true;

    /**
     * Loads the province list with a loading indicator shown: doInBackground only reads the
     * CityDate cache, and onPostExecute, back on the UI thread, closes the indicator and sends a
     * GETAREAS request when the cache is still null or empty.
     */
    class UpdateTask extends AsyncTask<Void, Integer, Integer> {


        @Override
        protected void onPreExecute() {
            RequestManager.showLoading(ComplieEntryMsgActivity.this);
            ok = false;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // mProvinceItems is assigned only from a non-empty cache, so otherwise it keeps its
            // previous value until the GETAREAS response sets it.
            if (CityDate.shareInstance().getList() != null && CityDate.shareInstance().getList().size() != 0) {
                mProvinceItems = CityDate.shareInstance().getList();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            RequestManager.closeLoading(ComplieEntryMsgActivity.this);
            if (CityDate.shareInstance().getList() == null || CityDate.shareInstance().getList().size() == 0) {
                RequestFactory.getAreas(ComplieEntryMsgActivity.this, ComplieEntryMsgActivity.this);
                LogUtil.d("getdate", "getdate");
            }
            ok = true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_reduceage:
                // The steppers keep both values between 0 and 100: reduce does nothing at 0, and
                // add stops at 100, so pressing add at 100 rewrites the same "100".
                int reduceAge = Integer.parseInt(tv_studentAge.getText().toString());
                if (reduceAge > 0) {
                    reduceAge--;
                    tv_studentAge.setText(reduceAge + "");
                }
                break;
            case R.id.btn_addage:
                int addAge = Integer.parseInt(tv_studentAge.getText().toString());
                if (addAge < 100)
                    addAge++;
                tv_studentAge.setText(addAge + "");
                break;
            case R.id.btn_reduceyear:
                int reduceTime = Integer.parseInt(tv_learnTime.getText().toString());
                if (reduceTime > 0) {
                    reduceTime--;
                    tv_learnTime.setText(reduceTime + "");
                }
                break;
            case R.id.btn_addyear:
                int addTime = Integer.parseInt(tv_learnTime.getText().toString());
                if (addTime < 100)
                    addTime++;
                tv_learnTime.setText(addTime + "");
                break;
            case R.id.tv_teachmode:
                // The chooser is created on the first tap and reused afterwards; a later tap shows
                // it only when it is not already visible.
                if (mClassPriceChooserDialog == null) {
                    mClassPriceChooserDialog = new ClassPriceChooserDialog(this, R.style.Dialog, new ClassPriceChooserDialog.IChooseClassPrice() {
                        @Override
                        public void selectClassPrice(String price) {
                            tv_teachMode.setText(price);
                        }
                    }, teachModeData);
                    mClassPriceChooserDialog.show();
                } else {
                    if (!mClassPriceChooserDialog.isShowing()) {
                        mClassPriceChooserDialog.show();
                    }
                }
                break;
            case R.id.tv_teachscope:
                if (mProvienceChooserDialog == null) {
                    // Built with whatever mProvinceItems holds at the first tap; later taps reuse
                    // this dialog and pass no newer list.
                    mProvienceChooserDialog = new ProvienceChooserDialog(this, R.style.Dialog, new ProvienceChooserDialog.IChooseAddress() {
                        @Override
                        public void selectAddress(String address) {
                            tv_teachScope.setText(address);
                        }
                    }, mProvinceItems);
                    mProvienceChooserDialog.show();
                } else {
                    if (!mProvienceChooserDialog.isShowing())
                        mProvienceChooserDialog.show();
                }
                break;
            // The save button saves only when every check in invalidValues passes.
            case R.id.btn_next:
                if (invalidValues()) {
                    save();
                }
                break;

        }
    }

    private void save() {
        EntryMsg entryMsg = new EntryMsg();
        entryMsg.setStudentName(et_studentName.getText().toString().trim());
        // The parent name is optional and stays unset when it is blank.
        if (!TextUtils.isEmpty(et_parentName.getText().toString().trim())) {
            entryMsg.setParentName(et_parentName.getText().toString().trim());
        }
        entryMsg.setStudentAge(Integer.parseInt(tv_studentAge.getText().toString().trim()));
        entryMsg.setLearningTime(Integer.parseInt(tv_learnTime.getText().toString().trim()));
        entryMsg.setParentMobile(et_parentMobile.getText().toString().trim());
        // Turns the displayed label back into its code: "1" for 兴趣培养 and "2" for anything else.
        if ("兴趣培养".equals(tv_teachMode.getText().toString().trim())) {
            entryMsg.setTeachMode("1");
        } else {
            entryMsg.setTeachMode("2");
        }
        entryMsg.setTeachScope(tv_teachScope.getText().toString().trim());
        entryMsg.setTeachAddress(et_classAddress.getText().toString().trim());
        // A non-zero id means the form was opened for an existing record, so the id is attached
        // and an update is sent; otherwise a create request is sent.
        if (entryMsgId != 0) {
            entryMsg.setEntryMsgId(entryMsgId);
            RequestFactory.updateEntryMsg(ComplieEntryMsgActivity.this, entryMsg, ComplieEntryMsgActivity.this);
        } else {
            RequestFactory.saveEntryMsg(this, entryMsg, ComplieEntryMsgActivity.this);
        }

    }

    /**
     * Returns true only when every rule holds. The rules are checked in order and only the first
     * failing one shows a toast, so the user fixes one field at a time.
     */
    private boolean invalidValues() {
        boolean result = false;
        String myPhone = et_parentMobile.getText().toString().trim();
        // Accepts 11 digits that start with 13 or 18 plus any digit, or with 15 plus a digit other
        // than 4; for example "13812345678" passes and "15412345678" fails.
        Pattern patternMobile = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
        Matcher matcherMobile = patternMobile.matcher(myPhone);
        //判断数据的有效性
        if (TextUtils.isEmpty(et_studentName.getText().toString().trim())) {
            ToastUtil.showMessage(ComplieEntryMsgActivity.this, "请输入学生姓名");
        } else if (et_studentName.getText().toString().trim().length() > 10) {
            ToastUtil.showMessage(ComplieEntryMsgActivity.this, "请输入正确学生姓名");
        } else if (!StringUtil.isExistChinese(et_studentName.getText().toString().trim())) {
            ToastUtil.showMessage(ComplieEntryMsgActivity.this, "请输入正确学生姓名");
        } else if (tv_studentAge.getText().toString().trim().equals("0")) {
            ToastUtil.showMessage(ComplieEntryMsgActivity.this, "请选择真实年龄");
        } else if (Integer.parseInt(tv_studentAge.getText().toString()) < Integer.parseInt(tv_learnTime.getText().toString()
        )) {
            // Reached when the years of learning exceed the age: age 8 with 10 years fails here,
            // while age 8 with 8 years passes.
            ToastUtil.showMessage(ComplieEntryMsgActivity.this, "学琴时间小于真实年龄");
        } else if (TextUtils.isEmpty(et_parentName.getText().toString().trim()) ? false : (et_parentName.getText().toString().trim().length() > 10)) {
            // The parent-name rules apply only when a name was entered. A blank name passes, but a
            // given name must be at most 10 characters and pass StringUtil.isExistChinese.
            ToastUtil.showMessage(ComplieEntryMsgActivity.this, "请输入正确家长姓名");
        } else if (TextUtils.isEmpty(et_parentName.getText().toString().trim()) ? false : !StringUtil.isExistChinese(et_parentName.getText().toString().trim())) {
            ToastUtil.showMessage(ComplieEntryMsgActivity.this, "请输入正确家长姓名");
        } else if (TextUtils.isEmpty(et_parentMobile.getText().toString().trim())) {
            ToastUtil.showMessage(ComplieEntryMsgActivity.this, R.string.input_zhengquede_phone);
        } else if (!matcherMobile.matches()) {
            ToastUtil.showMessage(ComplieEntryMsgActivity.this, R.string.input_zhengquede_phone);
        } else if (et_parentMobile.length() != 11) {
            // This length check counts the field text untrimmed, while the pattern above checks
            // the trimmed text.
            ToastUtil.showMessage(ComplieEntryMsgActivity.this, R.string.input_zhengquede_phone);
        } else if (TextUtils.isEmpty(tv_teachMode.getText().toString().trim())) {
            ToastUtil.showMessage(ComplieEntryMsgActivity.this, "请选择授课类型");
        } else if (TextUtils.isEmpty(tv_teachScope.getText().toString().trim())) {
            ToastUtil.showMessage(ComplieEntryMsgActivity.this, "请选择所在区域");
        } else if (TextUtils.isEmpty(et_classAddress.getText())) {
            ToastUtil.showMessage(ComplieEntryMsgActivity.this, "请输入完整的授课地址");
        } else if (et_classAddress.getText().toString().contains(" ")) {
            // The address must be non-empty, contain no space and be at most 50 characters. The
            // empty check uses the untrimmed text, so an address made only of spaces fails the
            // space rule instead.
            ToastUtil.showMessage(ComplieEntryMsgActivity.this, "详细地址不能有空格");
        } else if (et_classAddress.getText().toString().length() > 50) {
            ToastUtil.showMessage(ComplieEntryMsgActivity.this, "请输入完整的授课地址");
        } else {
            result = true;
        }

        return result;
    }

    @Override
    public void onStart(RequestConstant.RequestIdentify identify, Code code) {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> result) {
        switch (identify.getTag()) {
            case GETAREAS:
                // The parsed list is kept for the region chooser and is also wrapped in a new
                // CityDate and passed to the shared instance through getSuccess.
                mProvinceItems = (ArrayList<ProvinceItem>) JSON.parseArray((String) result.result, ProvinceItem.class);
                CityDate cityDate = new CityDate();
                cityDate.setList(mProvinceItems);
                CityDate.shareInstance().getSuccess(cityDate);
                break;
            case GETENTRYMSGBYID:
                // The fetched record overwrites whatever the user or initView had put in the form.
                EntryMsg entryMsg = JSON.parseObject((String) result.result, EntryMsg.class);
                backFill(entryMsg);
                break;
            case SAVEENTRYMSG:
                // A successful create and a successful update both close the screen.
                this.finish();
                break;
            case UPDATEENTRYMSG:
                this.finish();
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
     * 触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN, the keyboard is hidden if the focused view is an EditText and the
        // touch lies outside it. The event is always passed on to super, so taps still reach their
        // targets.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断触摸点是否在当前获得焦点的EditText之外
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // A null focus or a focused view that is not an EditText yields false, so the keyboard is
        // left alone.
        boolean result = false;
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            // The box comes from the view's window position plus its size, and the comparisons are
            // strict, so a touch on the border counts as outside. Example: at (20,100) with size
            // 300x50 the box spans x 20..320 and y 100..150; a touch at (10,120) returns true and
            // one at (50,120) returns false.
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            result = !((event.getX() > left) && (event.getX() < right)
                    && (event.getY() > top) && (event.getY() < bottom));
        }
        return result;
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        // Without a window token there is nothing to hide from, so the call is skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
