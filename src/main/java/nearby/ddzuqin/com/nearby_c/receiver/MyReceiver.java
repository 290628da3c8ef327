/*
 * Handles JPush broadcasts by action. Registration, custom message, rich push and connection
 * events are only logged. A received notification has its extras JSON read into msgKind and
 * dispatchOrderId. If the top task belongs to this app's package, the system notification is
 * cleared and a dialog is shown over the last activity in Gl's list. Otherwise the kind is saved
 * to SharedPreferences. An opened notification starts HomeActivity in a new task. getAdditionFiled
 * must run before the msgKind checks, and the dialog's click listener reads the same fields later,
 * when the user presses the button.
 */
package nearby.ddzuqin.com.nearby_c.receiver;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import java.util.List;

import nearby.ddzuqin.com.nearby_c.Gl;
import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.activities.HomeActivity;
import nearby.ddzuqin.com.nearby_c.activities.LoginActivity;
import nearby.ddzuqin.com.nearby_c.activities.OrderManagerActivity;
import nearby.ddzuqin.com.nearby_c.activities.SubscribeListActivity;
import nearby.ddzuqin.com.nearby_c.app.dialog.CommonTwoDialog;
import nearby.ddzuqin.com.nearby_c.model.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

    private static final String TAG = "JPush";

    /**
     * Holds the notification id. It is passed to clearNotificationById to
     * remove the shown notification when the app is in front.
     */
    private int notificationId;

    /**
     * Filled from the "msgKind" key of the notification extras by getAdditionFiled, and null until
     * a parse succeeds. It picks the dialog text in fromMsg and the screen the dialog button
     * opens.
     */
    private String msgKind;

    /**
     * Read only when msgKind is "teacher". It is then passed to SubscribeListActivity, or saved to
     * preferences when no user is logged in or the app is not in front.
     */
    private String dispatchOrderId;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Bundle bundle = intent.getExtras();
        // Read for every action before the action is checked; for actions that carry no such
        // extra, Bundle.getInt returns 0.
        notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        Log.d(TAG, "[MyReceiver] 接收Registration Id : " + notificationId);
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // 注册回调无需处理
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // Fills msgKind and dispatchOrderId; if parsing fails, both keep the values they held
            // before this call.
            getAdditionFiled(bundle);
            // A non-null kind other than refundSucess gets the routed dialog; a null kind or
            // refundSucess falls to the generic dialog that shows the raw notification text.
            if(msgKind != null && !"refundSucess".equals(msgKind)) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // getRunningTasks(1) returns at most the top task, and the package of its top
                // activity decides whether the app is in front.
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
                if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
                    ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
                    ComponentName cn = runningTaskInfo.topActivity;
                    String currentActivityPath = cn.getPackageName();
                    if (currentActivityPath.equals("nearby.ddzuqin.com.nearby_c")) {
                        JPushInterface.clearNotificationById(context, notificationId);
                        final List<Activity> activities = Gl.getInstance().getActivities();
                        // The last entry of Gl.getInstance().getActivities() owns the dialog and
                        // is the context for any screen it starts; an empty list would throw
                        // IndexOutOfBoundsException here.
                        final Activity activity = activities.get(activities.size() - 1);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("提示");
                        // fromMsg gives the fixed text for the kind; setCancelable(false) means
                        // back cannot close the dialog, so the button is the only way out.
                        builder.setMessage(fromMsg(msgKind))
                                .setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Logged in: "teacher" opens SubscribeListActivity with
                                        // dispatchOrderId, "startClass" opens
                                        // OrderManagerActivity, and "endClass" opens it with
                                        // currentItem 1; any other kind starts nothing.
                                        if (User.shareInstance().hasLogin()) {
                                            if (msgKind.equals("teacher")) {
                                                Intent subscribeIntent = new Intent(activity, SubscribeListActivity.class);
                                                // FLAG_ACTIVITY_CLEAR_TOP: if the target activity is
                                                // already in the task, the activities above it are
                                                // finished instead of a second copy being stacked.
                                                subscribeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                subscribeIntent.putExtra("dispatchOrderId", dispatchOrderId);
                                                activity.startActivity(subscribeIntent);
                                                dialog.dismiss();
                                            } else if (msgKind.equals("startClass")) {
                                                Intent orderIntent = new Intent(activity, OrderManagerActivity.class);
                                                orderIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                activity.startActivity(orderIntent);
                                                dialog.dismiss();
                                            } else if (msgKind.equals("endClass")) {
                                                Intent orderIntent = new Intent(activity, OrderManagerActivity.class);
                                                orderIntent.putExtra("currentItem", 1);
                                                orderIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                activity.startActivity(orderIntent);
                                                dialog.dismiss();
                                            }
                                        } else {
                                            // Not logged in: the kind, plus the order id for
                                            // "teacher", is written to the "fujinxuec" preferences
                                            // before LoginActivity starts.
                                            if (!TextUtils.isEmpty(msgKind)) {
                                                SharedPreferences share = context.getSharedPreferences("fujinxuec", Activity.MODE_PRIVATE);
                                                SharedPreferences.Editor edit = share.edit();
                                                edit.putString("msgKind", msgKind);
                                                if ("teacher".equals(msgKind)) {
                                                    edit.putString("dispatchOrderId", dispatchOrderId);
                                                }
                                                edit.commit();
                                                Intent loginIntent = new Intent(activity, LoginActivity.class);
                                                activity.startActivity(loginIntent);
                                            }
                                        }
                                    }
                                });
                        builder.create().show();
                    } else {
                        // App not in front: no dialog is shown and the system notification stays;
                        // only the kind and, for "teacher", the order id are saved.
                        if (!TextUtils.isEmpty(msgKind)) {
                            SharedPreferences share = context.getSharedPreferences("fujinxuec", Activity.MODE_PRIVATE);
                            SharedPreferences.Editor edit = share.edit();
                            edit.putString("msgKind", msgKind);
                            if ("teacher".equals(msgKind)) {
                                edit.putString("dispatchOrderId", dispatchOrderId);
                            }
                            edit.commit();
                        }
                    }
                }
            }
            else {
                // Generic path for a null kind or refundSucess. It runs the same foreground check,
                // but shows a CommonTwoDialog with the EXTRA_MESSAGE text; when the app is not in
                // front, nothing is saved.
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
                if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
                    ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
                    ComponentName cn = runningTaskInfo.topActivity;
                    String currentActivityPath = cn.getPackageName();
                    if (currentActivityPath.equals("nearby.ddzuqin.com.nearby_c")) {
                        JPushInterface.clearNotificationById(context, notificationId);
                        final List<Activity> activities = Gl.getInstance().getActivities();
                        final Activity activity = activities.get(activities.size() - 1);
                        CommonTwoDialog mCommonTwoDialog = new CommonTwoDialog(activity, R.style.Dialog);
                        mCommonTwoDialog.setTitle("推送通知");
                        mCommonTwoDialog.setContent(bundle.getString(JPushInterface.EXTRA_MESSAGE));
                        mCommonTwoDialog.setPositiveListener(new CommonTwoDialog.OnPositiveListener() {
                            @Override
                            public void onClick(CommonTwoDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        mCommonTwoDialog.show();
                    }
                }
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            getAdditionFiled(bundle);
            //打开主界面
            Intent i = new Intent(context, HomeActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 获取附加字段
     */
    private void getAdditionFiled(Bundle bundle) {

        // Parses EXTRA_EXTRA as a JSON object. A missing "msgKind" key throws JSONException, which
        // is printed and leaves both fields unchanged. If "msgKind" is present but a "teacher"
        // message lacks "dispatchOrderId", msgKind is updated while dispatchOrderId keeps its old
        // value.
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        try {
            JSONObject jsonObject = new JSONObject(extras);
            msgKind = jsonObject.getString("msgKind");
            // For kinds other than "teacher", dispatchOrderId is not touched and keeps any earlier
            // value.
            if ("teacher".equals(msgKind)) {
                dispatchOrderId = jsonObject.getString("dispatchOrderId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the four known kinds to fixed text; any other kind yields the empty string.
     */
    private String fromMsg(String type) {
        String dilogMsg = "";
        switch (type) {
            case "teacher":
                dilogMsg = "您好！您的附近学有老师抢单";
                break;
            case "startClass":
                dilogMsg = "您好！您的课程已开始";
                break;
            case "endClass":
                dilogMsg = "您好！您的课程已结束";
                break;
            case "refundSucess":
                dilogMsg = "您好！您申请的退款成功";
                break;
            default:
                break;
        }
        return dilogMsg;
    }

}
