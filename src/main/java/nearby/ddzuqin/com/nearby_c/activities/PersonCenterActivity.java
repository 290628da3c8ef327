/*
 * Shows the personal center: a layout that depends on login state, user details, an unread-message
 * flag and head-portrait changes. Every onStart calls init, which sets visibility by login state
 * and, when logged in, requests user info; the GETUSERINFO reply fills mUser, calls initValue and
 * then requests new messages, whose reply drives initNew. A new portrait comes from the camera
 * result in onActivityResult or from a notification in onNotifyListener; both upload the item in
 * Bimp.tempHeadPortalBitmap, the UPLOAD_IMG reply asks to save its server path, and
 * SAVEHEADPORTRAIT copies that path into the shared User and mUser.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import nearby.ddzuqin.com.nearby_c.Gl;
import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.app.util.ImageChooserUtil;
import nearby.ddzuqin.com.nearby_c.app.util.ImageLoaderOptionUtil;
import nearby.ddzuqin.com.nearby_c.app.views.CircleImageView;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VNotificationTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.delegate.IVNotificationDelegate;
import nearby.ddzuqin.com.nearby_c.model.PushMsg;
import nearby.ddzuqin.com.nearby_c.model.User;
import nearby.ddzuqin.com.nearby_c.photoselector.Bimp;
import nearby.ddzuqin.com.nearby_c.photoselector.FileUtils;
import nearby.ddzuqin.com.nearby_c.photoselector.ImageItem;
import nearby.ddzuqin.com.nearby_c.util.CancelAlertFragmentDialog;
import nearby.ddzuqin.com.nearby_c.util.CustomServiceUtil;
import nearby.ddzuqin.com.nearby_c.util.VVDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

@VLayoutTag(R.layout.activity_personcenter)
@VNotificationTag("0x100")
public class PersonCenterActivity extends BaseActivity implements View.OnClickListener,
        RequestManager.ResponseHandler, IVNotificationDelegate
{

    @VViewTag(R.id.mycenter_tel)
    private TextView mobile;

    @VViewTag(R.id.iv_new)
    private ImageView newTitle;

    @VViewTag(R.id.mycenter_head)
    private CircleImageView headPortal;
    @VViewTag(R.id.btn_loginout)
    private Button logoutBtn;
    @VViewTag(R.id.btn_login)
    private Button loginBtn;
    @VViewTag(R.id.tv_phone_num)
    private TextView phone;
    @VViewTag(R.id.rl_my_account)
    private RelativeLayout myAccount;
    @VViewTag(R.id.rl_demand_management)
    private RelativeLayout demandManger;
    @VViewTag(R.id.rl_campaign)
    private RelativeLayout campaign;
    @VViewTag(R.id.rl_reset_password)
    private RelativeLayout resetPassword;
    @VViewTag(R.id.rl_order_management)
    private RelativeLayout orderManger;

    @VViewTag(R.id.rl_help)
    private RelativeLayout help;
    @VViewTag(R.id.rl_class)
    private RelativeLayout addclass;
    @VViewTag(R.id.tv_balance)
    private TextView balance;

    @VViewTag(R.id.tv_entrymsgcount)
    private TextView entrymsgCount;
    @VViewTag(R.id.mycenter_entrymsg)
    private LinearLayout ll_entrymsg;
    @VViewTag(R.id.tv_versoninfo)
    private TextView version;


    /**
     * Copy parsed from the GETUSERINFO reply; null until that reply arrives, and initValue does
     * nothing while it is null.
     */
    private User mUser;
    /**
     * Starts empty so initNew can read its size before any GETNEWMSG reply; each reply replaces
     * the whole list.
     */
    private ArrayList<PushMsg> mPushMsgs = new ArrayList<>();

    @Override
    public void onLoadView()
    {
        setmTitleView("个人中心");
        ll_entrymsg.setOnClickListener(this);
        // navRightBtn and iv_back are inherited from BaseActivity and share this activity as their
        // click listener.
        navRightBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        headPortal.setOnClickListener(this);
        resetPassword.setOnClickListener(this);
        orderManger.setOnClickListener(this);
        myAccount.setOnClickListener(this);
        campaign.setOnClickListener(this);
        demandManger.setOnClickListener(this);
        help.setOnClickListener(this);
        addclass.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        phone.setOnClickListener(this);
        version.setText(Gl.versionName);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Running init on every onStart, not only once, redraws the screen after returning from
        // login, logout or other screens.
        init();
    }

    private void init()
    {

        // The logged-in branch shows account views and fetches fresh data; the logged-out branch
        // hides them and resets the portrait to the default drawable. logoutBtn uses GONE so it
        // gives up its space, while the other views use INVISIBLE and keep theirs.
        if (User.shareInstance().hasLogin())
        {
            loginBtn.setVisibility(View.INVISIBLE);
            ll_entrymsg.setVisibility(View.VISIBLE);
            mobile.setVisibility(View.VISIBLE);
            logoutBtn.setVisibility(View.VISIBLE);
            balance.setVisibility(View.VISIBLE);
            getData();
        }
        else
        {
            loginBtn.setVisibility(View.VISIBLE);
            ll_entrymsg.setVisibility(View.INVISIBLE);
            mobile.setVisibility(View.INVISIBLE);
            logoutBtn.setVisibility(View.GONE);
            // newTitle is hidden only here; when logged in, initNew decides its visibility.
            newTitle.setVisibility(View.INVISIBLE);
            balance.setVisibility(View.INVISIBLE);
            headPortal.setImageResource(R.drawable.default_loading);
        }
    }

    private void getData()
    {
        // Starts the chain GETUSERINFO, initValue, getNewMsg, initNew that is handled in
        // onSuccess.
        RequestFactory.getUserInfo(this, this);
    }

    @Override
    public void onClick(View v)
    {
        // Rows that need an account check hasLogin and call showdialog when logged out; the
        // campaign, class, help, entry-message and phone rows open without that check.
        switch (v.getId())
        {
            case R.id.btn_next:
            {
                if (!User.shareInstance().hasLogin())
                {
                    showdialog();
                }
                else
                {
                    Intent intent = new Intent(PersonCenterActivity.this, MsgCenterActivity.class);
                    startActivity(intent);
                }
            }
            break;
            case R.id.iv_back:
            {
                Intent intent = new Intent(PersonCenterActivity.this, HomeActivity.class);
                // CLEAR_TOP removes activities above an existing HomeActivity and finish() closes
                // this one; onKeyDown repeats the same steps for the back key.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            break;
            case R.id.btn_loginout:
            {
                if (User.shareInstance().hasLogin())
                {
                    // Only sends the request; the local logout and the init redraw wait for the
                    // USER_LOGOUT reply in onSuccess.
                    logout();
                }
            }
            break;

            case R.id.mycenter_head:
            {

                if (User.shareInstance().hasLogin())
                {
                    ImageChooserUtil.showChooserDialog(this, ImageChooserUtil.IMG_TYPE.HEADPORTAL);
                }
                else
                {
                    showdialog();
                }
            }
            break;
            case R.id.btn_login:
            {
                if (!User.shareInstance().hasLogin())
                {
                    Intent intent = new Intent(PersonCenterActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
            break;
            case R.id.mycenter_entrymsg:
            {
                startActivity(new Intent(PersonCenterActivity.this, EntryMsgActivity.class));
            }
            break;
            case R.id.rl_demand_management:
            {
                if (!User.shareInstance().hasLogin())
                {
                    showdialog();
                }
                else
                {
                    Intent intent = new Intent(PersonCenterActivity.this, ApplyManagerActivity.class);
                    startActivity(intent);
                }
            }
            break;
            case R.id.rl_order_management:
            {
                if (!User.shareInstance().hasLogin())
                {
                    showdialog();
                }
                else
                {
                    Intent intent = new Intent(PersonCenterActivity.this, OrderManagerActivity.class);
                    startActivity(intent);
                }
            }
            break;
            case R.id.rl_my_account:
            {
                if (!User.shareInstance().hasLogin())
                {
                    showdialog();
                }
                else
                {
                    Intent intent = new Intent(PersonCenterActivity.this, MyAccountActivity.class);
                    startActivity(intent);
                }
            }
            break;
            case R.id.rl_campaign:
            {
                Intent intent = new Intent(PersonCenterActivity.this, CampaignsActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.rl_reset_password:
            {
                if (!User.shareInstance().hasLogin())
                {
                    showdialog();
                }
                else
                {
                    Intent intent = new Intent(PersonCenterActivity.this, AlterPasswordActivity.class);
                    startActivity(intent);
                }
            }
            break;
            case R.id.rl_class:
            {
                Intent intent = new Intent(PersonCenterActivity.this, OfterSaletActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.rl_help:
            {
                Intent intent = new Intent(PersonCenterActivity.this, HelpActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.tv_phone_num:
            {
                showPhoneDialog();
            }
            break;
        }

    }

    private void logout()
    {
        RequestFactory.logout(this, this);
    }

    protected void showdialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("请先登录");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Intent intent = new Intent(PersonCenterActivity.this, LoginActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        // Not cancelable, so a back press or an outside tap can't dismiss it; the user must choose
        // confirm, which opens LoginActivity, or cancel.
        builder.setCancelable(false);
        builder.show();
    }


    @Override
    public void onStart(RequestConstant.RequestIdentify identify, Code code)
    {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> result)
    {
        // Each reply is routed by its request tag; onFailure is empty, so a failed request leaves
        // the screen unchanged.
        switch (identify.getTag())
        {
            case USER_LOGOUT:
            {
                // The local session is cleared only after the server confirms, then init redraws
                // the logged-out layout.
                User.shareInstance().logout();
                init();
            }
            break;
            case UPLOAD_IMG:
            {
                JSONObject jsonObject = null;
                try
                {
                    // The urls field may hold one path or a comma-separated list with an optional
                    // trailing comma, e.g. "a.jpg,b.jpg," is trimmed to "a.jpg,b.jpg" and split
                    // into two entries, while a single "a.jpg" stays a one-element array.
                    jsonObject = new JSONObject((String) result.result);
                    if (jsonObject != null)
                    {
                        String urls = jsonObject.optString("urls");
                        if (!TextUtils.isEmpty(urls))
                        {
                            String[] imgs = {urls};
                            if (urls.contains(","))
                            {
                                if (urls.endsWith(","))
                                {
                                    urls = urls.substring(0, urls.length() - 1);
                                }
                                imgs = urls.split(",");
                            }
                            Bimp.assignmentImageItem(imgs, ImageChooserUtil.IMG_TYPE.HEADPORTAL);
                            // The save request reads the server path from the first
                            // tempHeadPortalBitmap item after assignmentImageItem has run, so the
                            // order of these two calls matters.
                            RequestFactory.saveHeadPortrait(this, Bimp.tempHeadPortalBitmap.get(0).getServerimagePath(), this);
                        }

                    }
                } catch (JSONException e)
                {
                    // A malformed reply is only logged; no save request is sent and the portrait
                    // shown stays the local bitmap.
                    e.printStackTrace();
                }
            }
            break;
            case SAVEHEADPORTRAIT:
            {
                // Reads the same first item used for the save request, so tempHeadPortalBitmap
                // must keep that item between the UPLOAD_IMG and SAVEHEADPORTRAIT replies.
                User.shareInstance().setHeadPortrait(Bimp.tempHeadPortalBitmap.get(0).getServerimagePath());
                // initValue draws from mUser (the GETUSERINFO copy), so it takes the new path too.
                if (mUser != null) mUser.setHeadPortrait(User.shareInstance().getHeadPortrait());
                initValue();
            }
            break;
            case GETNEWMSG:
            {
                mPushMsgs = (ArrayList<PushMsg>) JSON.parseArray((String) result.result, PushMsg.class);
                initNew();
            }
            break;
            case GETUSERINFO:
            {
                mUser = JSON.parseObject((String) result.result, User.class);
                initValue();
                // Messages are requested only after user info arrives, so the unread flag is
                // always set after the user details.
                RequestFactory.getNewMsg(this, this);
            }
            break;
        }
    }

    private void initNew()
    {
        // Looks for the first message with type "1" and shows newTitle when its count is above 0;
        // with an empty list or no type-1 entry the flag keeps its current visibility.
        if (mPushMsgs.size() > 0)
        {
            for (PushMsg pushMsg : mPushMsgs)
            {
                if (pushMsg.getMsgType().equals("1"))
                {
                    if (pushMsg.getNewMsgCount() > 0)
                    {
                        newTitle.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        newTitle.setVisibility(View.INVISIBLE);
                    }
                    // Stops at the first type-1 entry, so later entries of that type are ignored.
                    break;
                }
            }
        }
    }

    private void initValue()
    {
        if (mUser != null)
        {
            entrymsgCount.setText("共有" + mUser.getEntryMsgCount() + "个常用报名信息");

            // Masks the middle of the number: the first three characters, four asterisks, then the
            // text from index 7 up to the length of the shared User's mobile, e.g. 12345678901
            // becomes 123****8901.
            mobile.setText(mUser.getMobile().substring(0, 3) + "****" + mUser.getMobile().substring(7,
                    User.shareInstance().getMobile().length()));
            balance.setText("￥" + mUser.getTotalAssets());
            // RequestConstant.getImgUrl turns the stored portrait path into the URL that
            // ImageLoader loads.
            ImageLoader.getInstance().displayImage(RequestConstant.getImgUrl(mUser.getHeadPortrait()), headPortal,
                    ImageLoaderOptionUtil.getDefaultOption());
        }
    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error)
    {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify)
    {

    }

    public void showPhoneDialog()
    {
        // Confirm dials through CustomServiceUtil; cancel does nothing.
        VVDialogUtil.showCancelAlertDialog(PersonCenterActivity.this, "客服电话",
                "拨打客服电话: 4000-000-000",
                "确定", "取消",
                new CancelAlertFragmentDialog.DialogListener()
                {

                    @Override
                    public void onSure()
                    {
                        CustomServiceUtil.callService(PersonCenterActivity.this, "4000000000");
                    }

                    @Override
                    public void onCancel()
                    {

                    }
                });
    }

    private void uploadImage(List<ImageItem> tempImageBitmap)
    {
        RequestFactory.uploadImg(this, tempImageBitmap, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case 1:
                // The result is read as a Bitmap under the "data" extra; the list is cleared first
                // so the new photo is its only and first item, which the UPLOAD_IMG and
                // SAVEHEADPORTRAIT branches read with get(0).
                if (resultCode == RESULT_OK)
                {
                    Bimp.tempHeadPortalBitmap.clear();
                    // The current time in milliseconds names the saved file, so successive photos
                    // get different names.
                    String fileName = String.valueOf(System.currentTimeMillis());
                    Bitmap bm = (Bitmap) data.getExtras().get("data");
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setBitmap(bm);
                    takePhoto.setImagePath(FileUtils.saveBitmap(takePhoto.getBitmap(), fileName));
                    Bimp.tempHeadPortalBitmap.add(takePhoto);
                    // The new bitmap is shown at once, before the upload and save replies return.
                    headPortal.setImageBitmap(bm);
                    uploadImage(Bimp.tempHeadPortalBitmap);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Handles only the first back-key event (repeat count 0); repeats from a held key and all
        // other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            Intent intent = new Intent(PersonCenterActivity.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNotifyListener(String notification, Object param)
    {
        // Returns when there is no param; otherwise the param must be an IMG_TYPE or the cast
        // throws.
        if (param == null)
        {
            return;
        }
        ImageChooserUtil.IMG_TYPE imgtype = (ImageChooserUtil.IMG_TYPE) param;
        switch (imgtype)
        {
            case HEADPORTAL:
                if (Bimp.tempHeadPortalBitmap.size() > 0)
                {
                    headPortal.setImageBitmap(Bimp.tempHeadPortalBitmap.get(0).getBitmap());
                    // When the item already has a local path, its bitmap is saved again under a
                    // new timestamp name and that path replaces the old one; an item with an empty
                    // path keeps it and is uploaded as is.
                    if (!TextUtils.isEmpty(Bimp.tempHeadPortalBitmap.get(0).getImagePath()))
                    {
                        String fileName = String.valueOf(System.currentTimeMillis());

                        Bimp.tempHeadPortalBitmap.get(0).setImagePath(
                                FileUtils.saveBitmap(Bimp.tempHeadPortalBitmap.get(0).getBitmap(), fileName));
                    }
                    // The upload runs whenever the list holds at least one item.
                    uploadImage(Bimp.tempHeadPortalBitmap);
                }
                break;

            default:
                break;
        }
    }
}
