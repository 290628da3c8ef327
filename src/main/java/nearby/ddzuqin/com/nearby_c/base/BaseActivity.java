/*
 * Base screen for the app's activities: after the subclass has set its layout through the view
 * helper, onCreate finds the shared title bar, runs any actions queued while it set up, and then
 * calls the subclass's onLoadView. Listeners are registered with the application-wide notification
 * manager, keyed to this activity, and removed again in onDestroy. On every start the screen
 * checks the shared preferences for a pending message kind, routes a logged-in user to the
 * matching screen and clears the flag. Touch, editor and back handlers hide the soft keyboard.
 */
package nearby.ddzuqin.com.nearby_c.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import java.util.Iterator;
import java.util.LinkedList;

import nearby.ddzuqin.com.nearby_c.Gl;
import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.activities.OrderManagerActivity;
import nearby.ddzuqin.com.nearby_c.activities.SubscribeListActivity;
import nearby.ddzuqin.com.nearby_c.core.IVActivity;
import nearby.ddzuqin.com.nearby_c.core.IVApplication;
import nearby.ddzuqin.com.nearby_c.core.IVSurface;
import nearby.ddzuqin.com.nearby_c.core.VNotificationUtil;
import nearby.ddzuqin.com.nearby_c.core.VViewUtil;
import nearby.ddzuqin.com.nearby_c.model.User;
import nearby.ddzuqin.com.nearby_c.util.LogUtil;

import org.vwork.utils.notification.IVNotificationListener;
import org.vwork.utils.notification.VNotificationManager;

public abstract class BaseActivity extends FragmentActivity implements IVActivity, TextView.OnEditorActionListener {
    /**
     * Holds actions queued through addLoadedAction; it exists only during onCreate and is null
     * before and after it, so actions added outside that window are ignored.
     */
    private LinkedList<Runnable> mOnLoadedActionList;
    private VNotificationManager mNotificationManager;
    private IVApplication mApplication;
    private TextView mTitleView;
    public LinearLayout iv_back;//返回键
    public Button navRightBtn;//右侧操作按钮
    private SharedPreferences baseShare;
    private String baseMsgkind;
    private String basedispatchOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must exist before the view and notification helpers run, so actions they queue
        // are kept.
        mOnLoadedActionList = new LinkedList<Runnable>();

        mApplication = (IVApplication) getApplication();
        mNotificationManager = mApplication.getNotificationManager();

        VViewUtil.initViews(this);

        // Each of these lookups is null when the layout has no such id, which is why every later
        // use checks for null first.
        mTitleView = (TextView) findViewById(R.id.tv_title);
        iv_back = (LinearLayout) findViewById(R.id.iv_back);
        navRightBtn = (Button) findViewById(R.id.btn_next);
        if (iv_back != null) {
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is hidden first, because the focused view's window token is
                    // only available before the screen finishes.
                    InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (getCurrentFocus() != null) {//隐藏键盘
                        mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                0);
                    }
                    finish();
                }
            });
        }

        VNotificationUtil.initNotification(this);

        Runnable action;
        // The update clause runs each action right after the body fetches it, so the queued
        // actions run once each, in the order they were added.
        for (Iterator<Runnable> iterator = mOnLoadedActionList.iterator(); iterator.hasNext(); action.run()) {
            action = iterator.next();
        }

        mOnLoadedActionList.clear();
        // Setting the list to null closes the queue: any addLoadedAction call after this point is
        // silently dropped.
        mOnLoadedActionList = null;

        onLoadView();
        // onStart reads this file, and it always runs after onCreate, so the field is set before
        // its first use.
        baseShare = getSharedPreferences("fujinxuec", Context.MODE_PRIVATE);
        // Keeps the keyboard closed when the screen opens, even if an EditText takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public abstract void onLoadView();

    public void setmTitleView(String title) {
        if (mTitleView != null)
            mTitleView.setText(title);
    }

    public void setNavRightBtnText(String title) {
        // An empty title leaves the button as it is, and the button is never hidden again here.
        if (navRightBtn != null && !TextUtils.isEmpty(title)) {
            navRightBtn.setText(title);
            navRightBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void addListener(String key, IVNotificationListener ivNotificationListener) {
        // The activity itself is passed as the owner, so that removeListeners can later drop every
        // listener it registered in one call.
        mNotificationManager.addListener(this, key, ivNotificationListener);
    }

    public void notifyListener(String key, Object value) {
        mNotificationManager.notifyListener(key, value);
    }

    public void removeListeners() {
        // This can be called before onCreate has set the manager, so a null manager simply means
        // there is nothing to remove.
        if (mNotificationManager != null) {
            mNotificationManager.removeListeners(this);
        }
    }

    @Override
    public void addLoadedAction(Runnable runnable) {
        if (mOnLoadedActionList != null)
            mOnLoadedActionList.add(runnable);
    }

    @Override
    public Context getContext() {
        return this;
    }

    public View inflateView(int layoutId) {
        return View.inflate(this, layoutId, null);
    }


    public IVSurface getSurface() {
        return this;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While any view has focus, a touch only hides the keyboard, and its result is returned in
        // place of the normal handling.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    0);
        } else
            return super.onTouchEvent(event);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        // Both the IME Done action and a hardware Enter key count; keyEvent is null for pure IME
        // actions, hence the check.
        if (actionId == EditorInfo.IME_ACTION_DONE || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    0);
            handled = true;
        }
        return handled;
    }

    @Override
    protected void onStart() {
        Gl.getInstance().clearActivity();
        Gl.getInstance().getActivities().add(this);
        LogUtil.d("start","集合start:"+Gl.getInstance().getActivities().size());
        // The msgKind key acts as a one-shot routing flag. For example, "endClass" opens order
        // management on its second page (currentItem 1); "teacher" also passes the stored
        // dispatchOrderId.
        baseMsgkind = baseShare.getString("msgKind", "");
        if (!TextUtils.isEmpty(baseMsgkind)) {
            // If the user is not logged in, the flag stays stored and is handled on a later start
            // after login.
            if (User.shareInstance().hasLogin()) {
                if (baseMsgkind.equals("teacher")) {
                    basedispatchOrderId = baseShare.getString("dispatchOrderId", "");
                    Intent intent = new Intent(BaseActivity.this, SubscribeListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("dispatchOrderId", basedispatchOrderId);
                    startActivity(intent);
                } else if (baseMsgkind.equals("startClass")) {
                    Intent intent = new Intent(BaseActivity.this, OrderManagerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (baseMsgkind.equals("endClass")) {
                    Intent intent = new Intent(BaseActivity.this, OrderManagerActivity.class);
                    /**
                     * 下课后打开订单管理的第二页
                     */
                    intent.putExtra("currentItem", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                // Cleared once the user is logged in, even when the kind matches none of the three
                // values, so the same message never routes twice.
                dismiss();
            }
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A closed screen is no longer notified.
        removeListeners();
    }

    /**
     * 点击EditText以外的区域时隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch-down of a gesture is checked; the event is always passed on
        // afterwards, so the touched views still receive it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 清除标记数据
     */
    private void dismiss() {
        SharedPreferences.Editor edit = baseShare.edit();
        edit.putString("msgKind", "");
        edit.putString("dispatchOrderId", "");
        // commit writes synchronously, so the cleared flag is on disk before another screen's
        // onStart reads it.
        edit.commit();
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // A focused view that is not an EditText never hides the keyboard here.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Strict bounds, so a touch exactly on an edge counts as outside. Example: an EditText
            // at (100, 200), sized 300×50, spans x 100–400 and y 200–250; a touch at (150, 220)
            // keeps the keyboard, while (150, 300) hides it.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
