/*
 * Builds one network request per app action. Each static method fills a fresh xUtils RequestParams
 * with form body fields taken from its arguments or model objects, then passes it to
 * RequestManager.requestByTag with a RequestTag constant and the caller's ResponseHandler. The
 * methods keep no state and share nothing beyond that call, so they can be called in any order;
 * any sequence, such as getting an SMS code before register or resetPassword, is left to the
 * callers. Numbers become decimal text through string concatenation, and optional fields are added
 * only when present. The two upload methods attach image files or bitmap streams as numbered
 * multipart parts.
 */
package nearby.ddzuqin.com.nearby_c.core.request;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps2d.model.LatLng;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import nearby.ddzuqin.com.nearby_c.Gl;
import nearby.ddzuqin.com.nearby_c.app.util.FileUtil;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant.RequestTag;
import nearby.ddzuqin.com.nearby_c.model.Bank;
import nearby.ddzuqin.com.nearby_c.model.Coupon;
import nearby.ddzuqin.com.nearby_c.model.DOrder;
import nearby.ddzuqin.com.nearby_c.model.DispatchOrder;
import nearby.ddzuqin.com.nearby_c.model.EntryMsg;
import nearby.ddzuqin.com.nearby_c.model.Teacher;
import nearby.ddzuqin.com.nearby_c.model.TeacherFilter;
import nearby.ddzuqin.com.nearby_c.photoselector.ImageItem;
import nearby.ddzuqin.com.nearby_c.util.LogUtil;

import org.vwork.utils.encryption.VMD5Util;

/**
 * 请求工厂类
 *
 */
public class RequestFactory {
    /**
     * 版本检查
     *
     * @param context
     * @param responseHandler
     */
    public static void checkVersion(Context context,
                                    RequestManager.ResponseHandler responseHandler) {
        // Each call starts from an empty RequestParams, so no field from an earlier request can
        // carry over into this one.
        RequestParams params = new RequestParams();
        // The version code is read from the Gl singleton and turned into text by concatenation, so
        // 12 becomes "12"; type is a fixed literal, not a parameter.
        params.addBodyParameter("versionCode", "" + Gl.getInstance().getVersionCode());
        params.addBodyParameter("type", "1");
        // All methods end with this same call, and only the tag sets them apart; the handler is
        // passed through untouched.
        RequestManager.requestByTag(context,
                RequestTag.CHECKVERSION, params, responseHandler);
    }


    /**
     * 用户登录
     *
     * @param context
     * @param username        ----->手机号
     * @param password        ----->密码
     * @param responseHandler
     */
    public static void login(Context context, String username, String password,
                             RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", username);
        // The password goes through VMD5Util.encrypt before it is added, so the string the caller
        // passes is not what goes into the body; register applies the same step.
        params.addBodyParameter("password", VMD5Util.encrypt(password));
        // deviceType is a fixed literal on every login, and register sends the same value.
        params.addBodyParameter("deviceType", "1");
        RequestManager.requestByTag(context,
                RequestTag.USER_LOGIN, params, responseHandler);
    }

    /**
     * 用户注册
     *
     * @param context
     * @param mobile          ----->手机号
     * @param password        ----->密码
     * @param smscode         ----->短信验证码
     * @param responseHandler
     */
    public static void register(Context context, String mobile, String password, String smscode,
                                RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mobile);
        // This uses the same VMD5Util.encrypt step as login, so the same password input yields the
        // same body value in both requests.
        params.addBodyParameter("password", VMD5Util.encrypt(password));
        params.addBodyParameter("deviceType", "1");
        // The body key is smsCode with a capital C, although the Java parameter is named smscode;
        // only the key string reaches the request.
        params.addBodyParameter("smsCode", smscode);
        RequestManager.requestByTag(context,
                RequestTag.USER_REGISTER, params, responseHandler);
    }

    /**
     * 获取短信验证码
     *
     * @param context
     * @param mobile          ----->手机号
     * @param sendType        ----->发送类型
     * @param responseHandler
     */
    public static void getSmsCode(Context context, String mobile, String sendType,
                                  RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mobile);
        // sendType is passed through unchanged. This body is identical to the one getSmsCodeForget
        // builds.
        params.addBodyParameter("sendType", sendType);
        RequestManager.requestByTag(context,
                RequestTag.GETPHONEVERIFICATIONCODE, params, responseHandler);
    }


    /**
     * 获取短信验证码 忘记密码使用
     *
     * @param context
     * @param mobile          ----->手机号
     * @param sendType        ----->发送类型
     * @param responseHandler
     */
    public static void getSmsCodeForget(Context context, String mobile, String sendType,
                                        RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("sendType", sendType);
        // The fields match getSmsCode exactly, and only the GETPHONEVERIFICATIONCODE_FORGET tag
        // sets the two requests apart.
        RequestManager.requestByTag(context,
                RequestTag.GETPHONEVERIFICATIONCODE_FORGET, params, responseHandler);
    }


    /**
     * 验证短信验证码
     *
     * @param context
     * @param mobile
     * @param smsCode
     * @param responseHandler
     */
    public static void authSmscode(Context context, String mobile, String smsCode,
                                   RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("smsCode", smsCode);
        // The code is checked under the FORGET_PASSWD tag. A later resetPassword call must pass
        // the same mobile and smsCode again, because nothing is kept between calls.
        RequestManager.requestByTag(context, RequestTag.FORGET_PASSWD, params,
                responseHandler);
    }

    /**
     * 重置密码
     *
     * @param context
     * @param mobile
     * @param password
     * @param smsCode
     * @param responseHandler
     */
    public static void resetPassword(Context context, String mobile, String password, String smsCode,
                                     RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mobile);
        // The password string is added exactly as the caller supplies it, since VMD5Util.encrypt
        // is applied only in login and register.
        params.addBodyParameter("password", password);
        params.addBodyParameter("smsCode", smsCode);
        RequestManager.requestByTag(context, RequestTag.UPDATE_PASSWD, params,
                responseHandler);
    }

    /**
     * 修改密码
     *
     * @param context
     * @param mobile          手机号
     * @param oldPwd          老密码
     * @param newPwd          新密码
     * @param responseHandler
     */
    public static void modifyPassword(Context context, String mobile, String oldPwd, String newPwd,
                                      RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mobile);
        // Both the old and the new password are added as given, with no VMD5Util.encrypt step in
        // this method.
        params.addBodyParameter("oldPwd", oldPwd);
        params.addBodyParameter("newPwd", newPwd);
        RequestManager.requestByTag(context, RequestTag.MODIFY_PASSWD, params,
                responseHandler);
    }


    /**
     * 用户退出
     *
     * @param context
     * @param responseHandler the method of the response callback.
     */
    public static void logout(Context context, RequestManager.ResponseHandler responseHandler) {
        // An empty RequestParams is still passed rather than null, as in the other no-argument
        // requests such as getAreas and getUserInfo.
        RequestParams params = new RequestParams();
        RequestManager.requestByTag(context, RequestTag.USER_LOGOUT, params,
                responseHandler);

    }

    /**
     * 保存用户头像
     *
     * @param context
     * @param headPortrait    用户头像 url
     * @param responseHandler the method of the response callback.
     */
    public static void saveHeadPortrait(Context context, String headPortrait, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Only the URL text is sent here; image bytes go through uploadImg or uploadBitmaps
        // instead.
        params.addBodyParameter("headPortrait", headPortrait);
        RequestManager.requestByTag(context, RequestTag.SAVEHEADPORTRAIT, params,
                responseHandler);
    }

    /**
     * 获取地区
     *
     * @param context         上下文
     * @param responseHandler 响应者
     */
    public static void getAreas(Context context, RequestManager.ResponseHandler responseHandler) {
        // This needs no input, so the area request has an empty body.
        RequestParams params = new RequestParams();
        RequestManager.requestByTag(context, RequestTag.GETAREAS, params,
                responseHandler);
    }


    /**
     * 提交调度需求
     *
     * @param context
     * @param latLng          用户坐标点
     * @param responseHandler 响应者
     */
    public static void commitDemand(Context context, int entryId, String remark, DispatchOrder dispatchOrder,
                                    LatLng latLng, Teacher teacher, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // teacher is optional: passing null leaves the teacherId field out of the body entirely,
        // rather than sending an empty value.
        if (teacher != null) {
            params.addBodyParameter("teacherId", "" + teacher.getTeacherId());
        }
        // dispatchOrder is used without a null check, so callers must pass a real object; its
        // getters supply the teaching fields that are added as they stand.
        params.addBodyParameter("teachMode", dispatchOrder.getTeachMode());
        params.addBodyParameter("teachType", dispatchOrder.getTeachType());
        params.addBodyParameter("teachScope", dispatchOrder.getTeachScope());
        params.addBodyParameter("classHour", dispatchOrder.getClassHour());
        params.addBodyParameter("classAddress", dispatchOrder.getClassAddress());
        params.addBodyParameter("studyTime", dispatchOrder.getStudyTime());
        // min is always added, but max is added only when non-null. A range with no upper bound
        // therefore goes out as min alone, for example min "100" with no max key.
        params.addBodyParameter("min", dispatchOrder.getMin());
        if (dispatchOrder.getMax() != null) {
            params.addBodyParameter("max", dispatchOrder.getMax());
        }
        // Coordinates become decimal text by concatenation, so a latitude of 30.25 gives "30.25".
        // latLng must be non-null because both of its fields are read.
        params.addBodyParameter("latitude", "" + latLng.latitude);
        params.addBodyParameter("longitude", "" + latLng.longitude);
        // The int parameter entryId is sent under the key entryMsgId.
        params.addBodyParameter("entryMsgId", "" + entryId);
        // TextUtils.isEmpty is true for both null and "". An empty remark therefore adds no
        // remarks field at all, rather than an empty one.
        if (!TextUtils.isEmpty(remark)) {
            params.addBodyParameter("remarks", remark);
        }
        RequestManager.requestByTag(context, RequestTag.DISPATCHLIST, params,
                responseHandler);
    }

    /**
     * 撤销调度需求
     *
     * @param context
     * @param dispatchOrderId
     * @param responseHandler 响应者
     */
    public static void cancleDemand(Context context, String dispatchOrderId, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // The id is already a String and goes into the body as given.
        params.addBodyParameter("dispatchOrderId", dispatchOrderId);
        RequestManager.requestByTag(context, RequestTag.UNDISPATCHLIST, params,
                responseHandler);
    }

    /**
     * 根据老师id 查询老师订单详情
     *
     * @param context
     * @param teacherId
     * @param orderCode
     * @param responseHandler
     */
    public static void findTeacherById(Context context, String teacherId, String orderCode, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Both ids are strings passed through unchanged. confirmTeacher and changeTeacher build
        // these same two fields, and only the tag differs.
        params.addBodyParameter("teacherId", teacherId);
        params.addBodyParameter("orderCode", orderCode);
        RequestManager.requestByTag(context, RequestTag.FINDTEACHERBYID, params,
                responseHandler);
    }

    /**
     * 调度确认老师
     *
     * @param context
     * @param teacherId       教师id
     * @param orderCode       订单编码
     * @param responseHandler 响应者
     */
    public static void confirmTeacher(Context context, String teacherId, String orderCode, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // The fields are identical to findTeacherById and changeTeacher; the CONFIRMTEACHER tag
        // alone marks this as the confirmation request.
        params.addBodyParameter("teacherId", teacherId);
        params.addBodyParameter("orderCode", orderCode);
        RequestManager.requestByTag(context, RequestTag.CONFIRMTEACHER, params,
                responseHandler);
    }

    /**
     * 重新选择老师
     *
     * @param context
     * @param teacherId       教师id
     * @param orderCode       订单编码
     * @param responseHandler 响应者
     */
    public static void changeTeacher(Context context, String teacherId, String orderCode, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // This is the same two-field body as confirmTeacher, sent under CHANGETEACHER.
        params.addBodyParameter("teacherId", teacherId);
        params.addBodyParameter("orderCode", orderCode);
        RequestManager.requestByTag(context, RequestTag.CHANGETEACHER, params,
                responseHandler);
    }

    /**
     * 查询调度其他老师
     *
     * @param context
     * @param orderCode
     * @param responseHandler
     */
    public static void findOtherTeachers(Context context, String orderCode, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Only the order code is needed, so one string field is sent as given.
        params.addBodyParameter("orderCode", orderCode);
        RequestManager.requestByTag(context, RequestTag.FINDOTEHRTEACHERS, params,
                responseHandler);
    }

    /**
     * 确认订单
     *
     * @param context
     * @param orderCode
     * @param responseHandler
     */
    public static void confirmOrder(Context context, String orderCode, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // This is a single-field body; orderCode is not checked for null or emptiness here.
        params.addBodyParameter("orderCode", orderCode);
        RequestManager.requestByTag(context, RequestTag.CONFIRMORDER, params,
                responseHandler);
    }


    /**
     * 支付
     *
     * @param context
     * @param orderCode       订单号
     * @param type            支付类型
     * @param coupon          优惠券, 类型为6时只传优惠券类型, 否则传用户优惠券id
     * @param responseHandler
     */
    public static void payment(Context context, String orderCode, String type, Coupon coupon, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // orderCode and type are added first and unconditionally; the coupon only decides which
        // extra field follows them.
        params.addBodyParameter("orderCode", orderCode);
        params.addBodyParameter("type", type);
        // A null coupon sends neither couponType nor userCouponId, so the payment request carries
        // just the order code and type.
        if (coupon != null) {
            // Type 6 sends only the literal couponType "6", and any other type sends the user
            // coupon id instead. For example, a coupon of type 6 with id "88" adds only
            // couponType=6, while type 2 with id "88" adds only userCouponId=88.
            if (coupon.getCouponType() == 6) {
                params.addBodyParameter("couponType", "6");
            } else {
                params.addBodyParameter("userCouponId", coupon.getUserCouponId());
            }
        }
        RequestManager.requestByTag(context, RequestTag.PAYMENT, params,
                responseHandler);
    }

    /**
     * 请求订单列表
     *
     * @param context
     * @param type            订单类型
     * @param pageNum
     * @param responseHandler
     */
    public static void getOrderList(Context context, int type, int pageNum, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Both ints are turned into text, so page 2 of type 1 sends pageNum "2" and type "1".
        params.addBodyParameter("pageNum", "" + pageNum);
        params.addBodyParameter("type", "" + type);
        RequestManager.requestByTag(context, RequestTag.GETORDERLIST, params,
                responseHandler);
    }


    /**
     * 请求确认付款
     *
     * @param context
     * @param orderId         订单id
     * @param responseHandler
     */
    public static void confirmPay(Context context, int orderId, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // orderId is an int here but a String in confirmGoOnClass; both end up as the same kind of
        // text field.
        params.addBodyParameter("orderId", "" + orderId);
        RequestManager.requestByTag(context, RequestTag.CONFIRMPAY, params,
                responseHandler);
    }

    /**
     * 提交退款
     *
     * @param context
     * @param orderCode
     * @param money
     * @param reason
     * @param responseHandler
     */
    public static void commitRefund(Context context, String orderCode, String money, String reason, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // money is a String, so the caller controls its format; "99.50" goes out exactly as typed,
        // with no rounding.
        params.addBodyParameter("orderCode", orderCode);
        params.addBodyParameter("money", money);
        params.addBodyParameter("reason", reason);
        RequestManager.requestByTag(context, RequestTag.COMMITREFUND, params,
                responseHandler);

    }

    /**
     * 获取退款详情
     *
     * @param context
     * @param orderCode
     * @param responseHandler
     */
    public static void getRefundDetail(Context context, String orderCode, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Only the order code is sent; the refund details come back through the handler, not
        // through this method.
        params.addBodyParameter("orderCode", orderCode);
        RequestManager.requestByTag(context, RequestTag.GETREFUNDDETAIL, params,
                responseHandler);
    }


    /**
     * 确认继续上课
     *
     * @param context
     * @param orderId
     * @param responseHandler
     */
    public static void confirmGoOnClass(Context context, String orderId, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // The String orderId is added as given, with no conversion or check.
        params.addBodyParameter("orderId", orderId);
        RequestManager.requestByTag(context, RequestTag.CONFIRMGOONCLASS, params,
                responseHandler);
    }

    /**
     * 直接下单
     *
     * @param context
     * @param dispatchOrder   调度订单
     * @param entryMsgId      档案id
     * @param teacherId
     * @param orderAmount     预付金额
     * @param responseHandler 响应者
     */
    public static void goOnClass(Context context, DispatchOrder dispatchOrder, int entryMsgId, int teacherId,
                                 String orderAmount, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // This reuses the teaching fields of commitDemand but sends no coordinates, min, max or
        // remarks. Here teacherId is required rather than optional, and dispatchOrder must be
        // non-null.
        params.addBodyParameter("teachMode", dispatchOrder.getTeachMode());
        params.addBodyParameter("teachType", dispatchOrder.getTeachType());
        params.addBodyParameter("teachScope", dispatchOrder.getTeachScope());
        params.addBodyParameter("classAddress", dispatchOrder.getClassAddress());
        params.addBodyParameter("studyTime", dispatchOrder.getStudyTime());
        // Both ids are ints rendered as decimal text, so a teacherId of 0 is still sent as "0"
        // rather than left out.
        params.addBodyParameter("teacherId", "" + teacherId);
        params.addBodyParameter("entryMsgId", "" + entryMsgId);
        // orderAmount is a String, so the amount goes out in whatever format the caller built.
        params.addBodyParameter("orderAmount", orderAmount);
        params.addBodyParameter("classHour", dispatchOrder.getClassHour());
        RequestManager.requestByTag(context, RequestTag.GOONCLASS, params,
                responseHandler);
    }

    /**
     * 查询订单状态
     *
     * @param context         上下文
     * @param orderId         订单id
     * @param responseHandler 响应者
     */
    public static void getOrderStatus(Context context, int orderId, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // The int id becomes text, so 1024 is sent as "1024".
        params.addBodyParameter("orderId", "" + orderId);
        RequestManager.requestByTag(context, RequestTag.GETORDERSTATUS, params,
                responseHandler);
    }

    /**
     * 请求调度订单列表
     *
     * @param context
     * @param pageNum
     * @param responseHandler
     */
    public static void getDispatchOrderList(Context context, int pageNum, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Paging is the only input; page 3 sends pageNum "3".
        params.addBodyParameter("pageNum", "" + pageNum);
        RequestManager.requestByTag(context, RequestTag.GETDISPATCHORDERLIST, params,
                responseHandler);
    }


    /**
     * 查询老师列表
     *
     * @param context         上下文
     * @param filterType      筛选类型
     * @param latitude        用户当前纬度
     * @param longitude       用户当前经度
     * @param teachMode       授课方式
     * @param position        位置
     * @param responseHandler 响应者
     */
    public static void getTeacherList(Context context, int filterType, String latitude, String longitude,
                                      String teachMode, String position, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // filterType is the only int here. The coordinates already arrive as strings, so their
        // precision is whatever the caller formatted.
        params.addBodyParameter("filterType", "" + filterType);

        // All four string fields are added without null checks, unlike getTeacherListFilter, which
        // leaves out a missing city or district.
        params.addBodyParameter("position", position);
        params.addBodyParameter("latitude", latitude);
        params.addBodyParameter("longitude", longitude);
        params.addBodyParameter("teachMode", teachMode);
        RequestManager.requestByTag(context, RequestTag.GETTEACHERLIST, params,
                responseHandler);
    }

    /**
     * 筛选老师
     *
     * @param context
     * @param teacherFilter   筛选对象
     * @param responseHandler
     */
    public static void getTeacherListFilter(Context context, int filterType, String latitude, String longitude,
                                            TeacherFilter teacherFilter, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // The key provice is used as written and is always added, so teacherFilter must be
        // non-null.
        params.addBodyParameter("filterType", "" + filterType);
        params.addBodyParameter("provice", teacherFilter.getProvice());
        // city and district are optional: a null value leaves its key out, so a filter set only to
        // a province sends just provice.
        if (teacherFilter.getCity() != null) {
            params.addBodyParameter("city", teacherFilter.getCity());
        }
        if (teacherFilter.getDistrict() != null) {
            params.addBodyParameter("district", teacherFilter.getDistrict());
        }
        params.addBodyParameter("latitude", latitude);
        params.addBodyParameter("longitude", longitude);
        params.addBodyParameter("teachMode", teacherFilter.getTeachMode());
        params.addBodyParameter("teachType", teacherFilter.getTeachType());
        params.addBodyParameter("gender", teacherFilter.getGender());
        // This follows the same rule as commitDemand: min is always added, and max only when it is
        // non-null.
        params.addBodyParameter("min", teacherFilter.getMin());
        if (teacherFilter.getMax() != null) {
            params.addBodyParameter("max", teacherFilter.getMax());
        }
        RequestManager.requestByTag(context, RequestTag.GETTEACHERLISTFILTER, params,
                responseHandler);
    }

    /**
     * Fetches one teacher by id; teacherId goes out as the string the caller passes.
     */
    public static void getTeacherInfo(Context context, String teacherId, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("teacherId", teacherId);
        RequestManager.requestByTag(context, RequestTag.GETTEACHERINFO, params,
                responseHandler);

    }

    /**
     * 获取约老师请求列表
     *
     * @param context
     * @param dispatchOrderId
     * @param responseHandler
     */
    public static void getSubscribeList(Context context, String dispatchOrderId, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // The dispatch order id is sent as given, and it is the only field.
        params.addBodyParameter("dispatchOrderId", dispatchOrderId);
        RequestManager.requestByTag(context, RequestTag.GETAPPOINTMENTLIST, params,
                responseHandler);
    }


    /**
     * 取消约老师请求
     *
     * @param context
     * @param dispatchToTeacherId id
     * @param orderCode           订单编码
     * @param responseHandler     响应者
     */
    public static void cancleOrder(Context context, String dispatchToTeacherId, String orderCode, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Both strings go in unchanged; they are the id of the teacher request being withdrawn and
        // its order code.
        params.addBodyParameter("dispatchToTeacherId", dispatchToTeacherId);
        params.addBodyParameter("orderCode", orderCode);
        RequestManager.requestByTag(context, RequestTag.CANCLEORDER, params,
                responseHandler);
    }


    /**
     * 请求消息列表
     *
     * @param context
     * @param pageNum
     * @param responseHandler
     */
    public static void getMsgList(Context context, int pageNum, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // msgType is fixed to "1", so this method always asks for that one message type and varies
        // only the page.
        params.addBodyParameter("pageNum", "" + pageNum);
        params.addBodyParameter("msgType", "1");
        RequestManager.requestByTag(context, RequestTag.GETMSGLIST, params,
                responseHandler);
    }

    /**
     * Like getUserInfo and getAccount, this sends an empty body and depends on the tag alone.
     */
    public static void getNewMsg(Context context, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        RequestManager.requestByTag(context, RequestTag.GETNEWMSG, params,
                responseHandler);
    }

    /**
     * 获取用户信息
     *
     * @param context
     * @param responseHandler
     */
    public static void getUserInfo(Context context, RequestManager.ResponseHandler responseHandler) {
        // Takes no parameters, so the body is empty.
        RequestParams params = new RequestParams();
        RequestManager.requestByTag(context, RequestTag.GETUSERINFO, params,
                responseHandler);
    }

    /**
     * 获取账户
     *
     * @param context
     * @param responseHandler
     */
    public static void getAccount(Context context, RequestManager.ResponseHandler responseHandler) {
        // Takes no parameters, so the body is empty and only the GETACCOUNT tag matters.
        RequestParams params = new RequestParams();
        RequestManager.requestByTag(context, RequestTag.GETACCOUNT, params,
                responseHandler);
    }


    /**
     * 获取档案列表
     *
     * @param context
     * @param responseHandler
     */
    public static void getEntryMsgList(Context context, RequestManager.ResponseHandler responseHandler) {
        // Requests every record with no filter; getEntryMsgListByTeachMode below narrows the list
        // by one field.
        RequestParams params = new RequestParams();
        RequestManager.requestByTag(context, RequestTag.GETENTRYMSGLIST, params,
                responseHandler);
    }

    /**
     * 通过授课方式获取档案列表
     *
     * @param context
     * @param teachMode       授课方式
     * @param responseHandler
     */
    public static void getEntryMsgListByTeachMode(Context context, String teachMode, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // teachMode is added without a null check, as the one filter field.
        params.addBodyParameter("teachMode", teachMode);
        RequestManager.requestByTag(context, RequestTag.GETENTRYMSGLISTBYTEACHMODE, params,
                responseHandler);
    }

    /**
     * 保存个人档案
     *
     * @param context
     * @param entryMsg        档案对象
     * @param responseHandler
     */
    public static void saveEntryMsg(Context context, EntryMsg entryMsg, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Required fields are added without checks; numeric ones such as studentAge become text,
        // so age 8 gives "8".
        params.addBodyParameter("studentName", entryMsg.getStudentName());
        params.addBodyParameter("studentAge", "" + entryMsg.getStudentAge());
        params.addBodyParameter("learningTime", "" + entryMsg.getLearningTime());
        // parentName, teachScope and teachAddress are added only when non-null, so a new record
        // may leave them out.
        if (entryMsg.getParentName() != null) {
            params.addBodyParameter("parentName", entryMsg.getParentName());
        }
        params.addBodyParameter("parentMobile", "" + entryMsg.getParentMobile());
        params.addBodyParameter("teachMode", entryMsg.getTeachMode());
        if (entryMsg.getTeachScope() != null) {
            params.addBodyParameter("teachScope", entryMsg.getTeachScope());
        }
        if (entryMsg.getTeachAddress() != null) {
            params.addBodyParameter("teachAddress", entryMsg.getTeachAddress());
        }
        RequestManager.requestByTag(context, RequestTag.SAVEENTRYMSG, params,
                responseHandler);
    }

    /**
     * 更新个人档案
     *
     * @param context
     * @param entryMsg        档案对象
     * @param responseHandler
     */
    public static void updateEntryMsg(Context context, EntryMsg entryMsg, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // The update sends entryMsgId plus every field with no null checks, unlike saveEntryMsg,
        // which skips null optional fields.
        params.addBodyParameter("entryMsgId", "" + entryMsg.getEntryMsgId());
        params.addBodyParameter("studentName", entryMsg.getStudentName());
        params.addBodyParameter("studentAge", "" + entryMsg.getStudentAge());
        params.addBodyParameter("learningTime", "" + entryMsg.getLearningTime());
        params.addBodyParameter("parentName", entryMsg.getParentName());
        params.addBodyParameter("parentMobile", "" + entryMsg.getParentMobile());
        params.addBodyParameter("teachMode", entryMsg.getTeachMode());
        params.addBodyParameter("teachScope", entryMsg.getTeachScope());
        params.addBodyParameter("teachAddress", entryMsg.getTeachAddress());
        RequestManager.requestByTag(context, RequestTag.UPDATEENTRYMSG, params,
                responseHandler);
    }

    /**
     * 根据id 获取档案详情
     *
     * @param context
     * @param entryMsgId
     * @param responseHandler
     */
    public static void getEntryMsgById(Context context, int entryMsgId, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // This is the same single-field body as setDefault and deleteEntryMsg; only the tag
        // differs.
        params.addBodyParameter("entryMsgId", "" + entryMsgId);
        RequestManager.requestByTag(context, RequestTag.GETENTRYMSGBYID, params,
                responseHandler);
    }

    /**
     * 设置默认档案
     *
     * @param context         上下文
     * @param entryMsgId      档案id
     * @param responseHandler 响应者
     */
    public static void setDefault(Context context, int entryMsgId, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // The int id becomes text; the SETDEFAULT tag is what separates this from a read or a
        // delete of the same id.
        params.addBodyParameter("entryMsgId", "" + entryMsgId);
        RequestManager.requestByTag(context, RequestTag.SETDEFAULT, params,
                responseHandler);
    }

    /**
     * 删除档案
     *
     * @param context
     * @param entryMsgId      档案id
     * @param responseHandler
     */
    public static void deleteEntryMsg(Context context, int entryMsgId, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // The body is identical to getEntryMsgById's; callers must pass the DELETEENTRYMSG tag
        // path only when removal is intended.
        params.addBodyParameter("entryMsgId", "" + entryMsgId);
        RequestManager.requestByTag(context, RequestTag.DELETEENTRYMSG, params,
                responseHandler);
    }


    /**
     * 获取资产详情
     *
     * @param context
     * @param responseHandler
     */
    public static void getAssetDetail(Context context, RequestManager.ResponseHandler responseHandler) {
        // The request has an empty body; the result depends only on the tag.
        RequestParams params = new RequestParams();
        RequestManager.requestByTag(context, RequestTag.GETASSETDETAIL, params,
                responseHandler);
    }


    /**
     * 获取优惠券列表
     *
     * @param context
     * @param unUsed          true 只查未使用的
     * @param responseHandler
     */
    public static void getCouponList(Context context, boolean unUsed, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // status "1" is added only when unUsed is true. false sends no status field at all, not a
        // different value.
        if (unUsed) {
            params.addBodyParameter("status", "1");
        }
        RequestManager.requestByTag(context, RequestTag.GETCOUPONLIST, params,
                responseHandler);
    }

    /**
     * 获取可用优惠券列表
     *
     * @param context
     * @param orderAmount     订单金额
     * @param responseHandler
     */
    public static void getCanUseCouponList(Context context, double orderAmount, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // orderAmount is a double, so concatenation uses Java's text form: 150 becomes "150.0" and
        // 0.1 stays "0.1".
        params.addBodyParameter("orderAmount", "" + orderAmount);
        RequestManager.requestByTag(context, RequestTag.GETCANUSECOUPONLIST, params,
                responseHandler);
    }


    /**
     * 赠送优惠券
     *
     * @param context          上下文
     * @param mobile           手机号
     * @param userCounponId    拥有优惠券ID
     * @param responseHandler  响应者
     */
    public static void giftCoupon(Context context, String mobile, String userCounponId, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // The body key is userCounponId, spelled like the parameter, while payment uses
        // userCouponId for its own field.
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("userCounponId", userCounponId);
        RequestManager.requestByTag(context, RequestTag.GIFTCOUPON, params,
                responseHandler);
    }

    /**
     * 余额充值
     *
     * @param context
     * @param money           充值金额
     * @param responseHandler
     */
    public static void recharge(Context context, String money, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // The amount is a String and is sent exactly as given.
        params.addBodyParameter("money", money);
        RequestManager.requestByTag(context, RequestTag.RECHARGE, params,
                responseHandler);
    }


    /**
     * 获取活动列表
     *
     * @param context
     * @param city            位置信息
     * @param responseHandler
     */
    public static void getCampaignList(Context context, String city, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // The city argument is sent under the key position. A null city adds no field, but an
        // empty string would still be added.
        if (city != null) {
            params.addBodyParameter("position", city);
        }
        RequestManager.requestByTag(context, RequestTag.GETCAMPAIGNLIST, params,
                responseHandler);
    }


    /**
     * 添加提现账户
     *
     * @param context
     * @param bank            账户信息
     * @param responseHandler
     */
    public static void addAccount(Context context, Bank bank, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Every Bank getter result is added without null checks, and bankno goes through
        // concatenation so that it is sent as text.
        params.addBodyParameter("accountName", bank.getAccountName());
        params.addBodyParameter("idNo", bank.getIdNo());
        params.addBodyParameter("bankCardNo", bank.getBankCardNo());
        params.addBodyParameter("bankno", "" + bank.getBankno());
        params.addBodyParameter("bankProvince", bank.getBankProvince());
        params.addBodyParameter("bankCity", bank.getBankCity());
        params.addBodyParameter("bank", bank.getBank());
        params.addBodyParameter("mobile", bank.getMobile());
        RequestManager.requestByTag(context, RequestTag.ADDACCOUNT, params,
                responseHandler);
    }

    /**
     * 修改提现账户
     *
     * @param context
     * @param bank            账户信息
     * @param responseHandler
     */
    public static void updateAccount(Context context, Bank bank, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // The fields are the same as addAccount except idNo, which this update body never
        // includes.
        params.addBodyParameter("accountName", bank.getAccountName());
        params.addBodyParameter("bankCardNo", bank.getBankCardNo());
        params.addBodyParameter("bankno", "" + bank.getBankno());
        params.addBodyParameter("bankProvince", bank.getBankProvince());
        params.addBodyParameter("bankCity", bank.getBankCity());
        params.addBodyParameter("bank", bank.getBank());
        params.addBodyParameter("mobile", bank.getMobile());
        RequestManager.requestByTag(context, RequestTag.UPDATEACCOUNT, params,
                responseHandler);
    }

    /**
     * 余额提现
     *
     * @param context
     * @param money           提现金额
     * @param responseHandler
     */
    public static void withdraw(Context context, String money, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // The amount is a String sent as given, as in recharge.
        params.addBodyParameter("money", money);
        RequestManager.requestByTag(context, RequestTag.WITHDRAW, params,
                responseHandler);
    }

    /**
     * 评价详情
     *
     * @param context
     * @param orderId         id
     * @param responseHandler 响应者
     */
    public static void commentDetail(Context context, int orderId, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // The int order id becomes text, and it is the only field.
        params.addBodyParameter("orderId", "" + orderId);
        RequestManager.requestByTag(context, RequestTag.COMMENTDETAIL, params,
                responseHandler);
    }


    /**
     * 评价订单
     *
     * @param context
     * @param content         评论内容
     * @param order           定单
     * @param picture         图片
     * @param teacherId       老师id
     * @param star            评级
     * @param responseHandler
     */
    public static void addComment(Context context, String content, DOrder order, String picture, String teacherId, int star,
                                  RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // order must be non-null because both its id and its code are read; the id is rendered as
        // text.
        params.addBodyParameter("content", content);
        params.addBodyParameter("orderId", "" + order.getOrderId());
        params.addBodyParameter("orderCode", order.getOrderCode());
        params.addBodyParameter("picture", picture);
        // star is an int rating sent as text, so 4 gives "4".
        params.addBodyParameter("star", "" + star);
        params.addBodyParameter("teacherId", teacherId);
        // The picture string is logged before sending; this does not change the body.
        LogUtil.d("picture", picture);
        RequestManager.requestByTag(context, RequestTag.ADDCOMMENT, params,
                responseHandler);
    }


    /**
     * 获取售后订单列表
     *
     * @param context
     * @param pageNum
     * @param responseHandler
     */
    public static void getSafeOrderList(Context context, int pageNum, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Only the page number is sent, as text.
        params.addBodyParameter("pageNum", "" + pageNum);
        RequestManager.requestByTag(context, RequestTag.AFTERSALELIST, params,
                responseHandler);
    }


    /**
     * 售后
     *
     * @param context
     * @param content         内容
     * @param orderId         订单id
     * @param picture         图片Url
     * @param responseHandler
     */
    public static void afterSale(Context context, String content, int orderId, String picture, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // content and picture are added without null checks; picture is the image URL text, not
        // file data.
        params.addBodyParameter("content", content);
        params.addBodyParameter("picture", picture);
        params.addBodyParameter("orderId", "" + orderId);
        RequestManager.requestByTag(context, RequestTag.AFTERSALE, params,
                responseHandler);
    }


    /**
     * 催促售后
     *
     * @param context
     * @param tousuId
     * @param responseHandler
     */
    public static void urgeAfterSale(Context context, int tousuId, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // tousuId identifies the after-sale record. urgeAfterSale, closeAfterSale and
        // afterSaleDetail send this same single field and differ only by tag.
        params.addBodyParameter("tousuId", "" + tousuId);
        RequestManager.requestByTag(context, RequestTag.URGE, params,
                responseHandler);
    }

    /**
     * 关闭售后
     *
     * @param context
     * @param tousuId
     * @param responseHandler
     */
    public static void closeAfterSale(Context context, int tousuId, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // This is the same body as urgeAfterSale, under the CLOSEAGFTERSALE tag.
        params.addBodyParameter("tousuId", "" + tousuId);
        RequestManager.requestByTag(context, RequestTag.CLOSEAGFTERSALE, params,
                responseHandler);
    }


    /**
     * 售后详情
     *
     * @param context
     * @param tousuId
     * @param responseHandler
     */
    public static void afterSaleDetail(Context context, int tousuId, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // This is the same single-field body again, used here to read the record's details.
        params.addBodyParameter("tousuId", "" + tousuId);
        RequestManager.requestByTag(context, RequestTag.AFTERSALEDETAIL, params,
                responseHandler);
    }


    /**
     * 获取默认评论语
     *
     * @param context
     * @param responseHandler
     */
    public static void getDeaflutComment(Context context, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Takes no parameters; the tag alone selects the default comment texts.
        RequestManager.requestByTag(context, RequestTag.GETDEAGULTCOMMENT, params,
                responseHandler);
    }


    /**
     * 上传图片文件
     *
     * @param context
     * @param imgs            图片列表, 只上传尚无服务器路径的本地图片
     * @param responseHandler
     */
    public static void uploadImg(Context context, List<ImageItem> imgs, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // A null list still sends the request, with an empty body.
        if (imgs != null) {
            for (int i = 0; i < imgs.size(); i++) {
                ImageItem imageItem = imgs.get(i);
                // An item is uploaded only when it has no server path yet and does have a local
                // path. Items already on the server, or with no local path, are skipped.
                if (TextUtils.isEmpty(imageItem.getServerimagePath()) && !TextUtils.isEmpty(imageItem.getImagePath())) {
                    File file = new File(imageItem.getImagePath());
                    // The part name uses the list index, so skipped items leave gaps. For three
                    // items where the middle one already has a server path, the parts are file0
                    // and file2.
                    params.addBodyParameter("file" + i, file);
                    // File.length() returns 0 for a path that does not exist, so a zero here
                    // points to a missing file; the part is still added anyway.
                    LogUtil.e("file", "file" + file.length());
                }
            }
        }
        RequestManager.requestByTag(context, RequestTag.UPLOAD_IMG, params,
                responseHandler);
    }


    /**
     * 上传图片bitmap, 只上传尚无服务器路径的图片
     *
     * @param context
     * @param imgs            图片列表
     * @param responseHandler
     */
    public static void uploadBitmaps(Context context, List<ImageItem> imgs, RequestManager.ResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // One variable holds each bitmap's stream in turn, and each stream is handed to params
        // before the next one replaces it.
        InputStream in = null;
        if (imgs != null) {
            for (int i = 0; i < imgs.size(); i++) {
                ImageItem imageItem = imgs.get(i);
                // This uses the same selection rule as uploadImg but on in-memory bitmaps: an item
                // needs no server path and a non-null bitmap.
                if (TextUtils.isEmpty(imageItem.getServerimagePath()) && imageItem.getBitmap() != null) {
                    in = FileUtil.BitmapInputStream(imageItem.getBitmap());
                    try {
                        // The part length is whatever available() reports at this moment.
                        int length = in.available();
                        // Every part shares the file name test.jpeg and a generic octet-stream
                        // type; only the indexed part name, such as file1, tells them apart.
                        params.addBodyParameter("file" + i, in, length, "test.jpeg", "application/octet-stream");
                    } catch (IOException e) {
                        // If available() throws, the part is never added, so that image is left
                        // out of the upload and its stream is closed here.
                        e.printStackTrace();
                        try {
                            in.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        }
        // Streams added above are not closed in this method, because params still holds them for
        // the upload.
        RequestManager.requestByTag(context, RequestTag.UPLOAD_IMG, params,
                responseHandler);
    }

}
