/*
 * Central table of server endpoints and request settings. HOST comes from a system property with a
 * built-in fallback, and the ROOT strings are built from it when the class loads. Each RequestTag
 * constant carries a path, a tag type, an HTTP method and a login flag. getUrl joins a tag's path
 * to the root that its tag type selects. RequestIdentify wraps one tag with the parameters, final
 * URL and HTTP status of a single call.
 */
package nearby.ddzuqin.com.nearby_c.core.request;

import com.lidroid.xutils.http.RequestParams;

/**
 * 请求常量类
 * 
 */
public class RequestConstant {

	private static final long serialVersionUID = 1L;

	/**
	 * Read once during class initialization, so setting the nearby.server property afterwards
	 * changes neither HOST nor the ROOT strings built from it.
	 */
	public static final String HOST = System.getProperty("nearby.server", "203.0.113.10:8080");
	public static final String ROOT = "http://" + HOST + "/app_C_client";
	public static final String ROOT_RES = "http://" + HOST + "/";
	public static final String ROOT_UP = "http://" + HOST;

	/**
	 * MIME type strings for request bodies; getType returns the string passed to each constant.
	 */
	public static enum ContentType {
		JSON("application/json"), URLENCODE(
				"application/x-www-form-urlencoded"), HTML("text/html"), XML(
				"text/xml"), BINARY("application/octet-stream");
		String type;

		public String getType() {
			return type;
		}

		private ContentType(String type) {
			this.type = type;
		}
	}

	/**
	 * Every constant below is built with one of the first two constructors, so each one uses POST.
	 * needLogin is true unless false is passed as the third argument: USER_LOGIN passes false,
	 * while USER_LOGOUT keeps true. Two constants may share a path, as the two sms-code entries
	 * do.
	 */
	public static enum RequestTag {
		// url：请求对应的接口路径
		// tagType：请求接口类型：TAG_TYPE_INNER 内部接口、TAG_TYPE_RES 图片接口、 TAG_TYPE_UP
		// 上传图片接口
		// method:请求类型：GET 或 POST

		// 注册
		GETPHONEVERIFICATIONCODE("/register/sendSmsCode", TAG_TYPE_INNER,
				false),
		// 重置密碼获取短信
		GETPHONEVERIFICATIONCODE_FORGET("/register/sendSmsCode",
				TAG_TYPE_INNER, false),
		// 用戶注冊
		USER_REGISTER("/register/register", TAG_TYPE_INNER, false),
		// 用戶登錄
		USER_LOGIN("/login/login", TAG_TYPE_INNER, false),
		// 用戶登出
		USER_LOGOUT("/login/logout", TAG_TYPE_INNER),

		// 重置密碼
		FORGET_PASSWD("/password/forgotPwd", TAG_TYPE_INNER, false),
		// 重置密碼确定
		UPDATE_PASSWD("/password/setNewPwd", TAG_TYPE_INNER, false),

		MODIFY_PASSWD("/password/updatePwd", TAG_TYPE_INNER),

		// 上傳頭像
		UPLOAD_IMG("/UploadFile/servlet/", TAG_TYPE_UP),

		// 地図显示，全部老师
		FINDTEACHERBYMAP("/teacher/findTeacherByMap", TAG_TYPE_INNER, false),
		// 保存家长头像
		SAVEHEADPORTRAIT("/parent/saveHeadPortrait", TAG_TYPE_INNER),

		// 获取区域信息
		GETAREAS("/area/getAreas", TAG_TYPE_INNER, false),

		DISPATCHLIST("/order/newDispatchList", TAG_TYPE_INNER),

		UNDISPATCHLIST("/order/unDispatchOrder", TAG_TYPE_INNER),

		// 根据id获取老师
		FINDTEACHERBYID("/teacher/findTeacherById", TAG_TYPE_INNER),

		// 抢单
		CONFIRMTEACHER("/order/newConfirmTeacher", TAG_TYPE_INNER),

		// 免费换老师
		CHANGETEACHER("/order/changeTeacher", TAG_TYPE_INNER),

		FINDOTEHRTEACHERS("/order/findOtherTeachers", TAG_TYPE_INNER),

		// 订单支付
		CONFIRMORDER("/order/confirmOrder", TAG_TYPE_INNER),

		PAYMENT("/payment/payment", TAG_TYPE_INNER),

		// 首页订单
		GETORDERLIST("/order/getCourseListByType", TAG_TYPE_INNER),

		// 手动确认课程完成
		CONFIRMPAY("/order/confirmPayment", TAG_TYPE_INNER),

		// 课程退款
		COMMITREFUND("/order/refund", TAG_TYPE_INNER),

		// 退款详情
		GETREFUNDDETAIL("/order/refundDetail", TAG_TYPE_INNER),

		// 暂停检查
		CONFIRMGOONCLASS("/order/beforeGoOnClass", TAG_TYPE_INNER),

		// 恢复上课
		GOONCLASS("/order/goOnClass", TAG_TYPE_INNER),

		GETORDERSTATUS("/order/getOrderStatus", TAG_TYPE_INNER),

		GETDISPATCHORDERLIST("/order/getDispatchOrderList", TAG_TYPE_INNER),

		// 老师列表,带分页
		GETTEACHERLIST("/teacher/teacherList4Map", TAG_TYPE_INNER, false),

		// 老师列表,带分页
		GETTEACHERLISTFILTER("/teacher/teacherListFilter", TAG_TYPE_INNER,
				false),

		// 老师信息
		GETTEACHERINFO("/teacher/findTeacherInfo", TAG_TYPE_INNER, false),

		// 教师预约列表
		GETAPPOINTMENTLIST("/order/getAppointmentList", TAG_TYPE_INNER),

		// 预约教师取消订单
		CANCLEORDER("/order/cancelAppointmentToTeacher", TAG_TYPE_INNER),

		// 列表消息
		GETMSGLIST("/pushMsg/pushMsgList", TAG_TYPE_INNER),

		// 获取最新消息
		GETNEWMSG("/pushMsg/pushMsgCenter", TAG_TYPE_INNER),

		// 获取用户资料
		GETUSERINFO("/parent/getParentInfo", TAG_TYPE_INNER),

		// 获取钱包和优惠券信息
		GETACCOUNT("/account/getAccount", TAG_TYPE_INNER),

		// 进组报名表消息
		GETENTRYMSGLIST("/parent/enrtyMsgList", TAG_TYPE_INNER),

		// 保存进组报名表记录
		SAVEENTRYMSG("/parent/saveEntryMsg", TAG_TYPE_INNER),

		// 更新进组报名表记录
		UPDATEENTRYMSG("/parent/updateEntryMsg", TAG_TYPE_INNER),

		// 通过id获取进组报名表记录
		GETENTRYMSGBYID("/parent/getEntryMsgById", TAG_TYPE_INNER),

		// 设置默认孩子
		SETDEFAULT("/parent/setDefault", TAG_TYPE_INNER),

		// 删除报名记录
		DELETEENTRYMSG("/parent/deleteEntryMsg", TAG_TYPE_INNER),

		// 获取小组信息
		GETENTRYMSGLISTBYTEACHMODE("/parent/getEntryMsgListByTeachMode",
				TAG_TYPE_INNER),

		// 获取资产明细
		GETASSETDETAIL("/parent/getAssetsDetail", TAG_TYPE_INNER),

		// 获取優惠券
		GETCOUPONLIST("/coupon/getCouponList", TAG_TYPE_INNER),

		// 获取可用優惠券
		GETCANUSECOUPONLIST("/coupon/getCanUseCouponList", TAG_TYPE_INNER),

		// 赠送优惠券
		GIFTCOUPON("/coupon/gift", TAG_TYPE_INNER),

		// 钱包充值
		RECHARGE("/payment/recharge", TAG_TYPE_INNER),

		// 获取折扣專用優惠券
		GETCAMPAIGNLIST("/coupon/getCampaignList", TAG_TYPE_INNER, false),

		// 添加我的帳號
		ADDACCOUNT("/account/addAccount", TAG_TYPE_INNER),

		// 修改我的帳號
		UPDATEACCOUNT("/account/updateAccount", TAG_TYPE_INNER),

		// 生成线下汇款申请记录
		WITHDRAW("/account/withdraw", TAG_TYPE_INNER),

		// 课程评价
		ADDCOMMENT("/order/addComment", TAG_TYPE_INNER),

		// 评价详情
		COMMENTDETAIL("/order/commentDetail", TAG_TYPE_INNER),

		// 售后列表
		AFTERSALELIST("/order/aftersaleList", TAG_TYPE_INNER),

		// 申请售后
		AFTERSALE("/order/aftersale", TAG_TYPE_INNER),

		// 课程催单
		URGE("/order/urge", TAG_TYPE_INNER),

		// 取消售后
		CLOSEAGFTERSALE("/order/closeAftersale", TAG_TYPE_INNER),

		// 售后详情
		AFTERSALEDETAIL("/order/aftersaleDetail", TAG_TYPE_INNER),

		// 获取默认评论内容
		GETDEAGULTCOMMENT("/order/getDefaultComment", TAG_TYPE_INNER, false),

		// 版本检查
		CHECKVERSION("/versionRelease/judgeIsNewVersion", TAG_TYPE_INNER, false);
		private String url;

		private String tagType;
		private String method;
		/**
		 * True for constants built without an explicit login flag.
		 */
		private boolean needLogin;

		public boolean isNeedLogin() {
			return needLogin;
		}

		/**
		 * Two-argument form: POST, with login required.
		 */
		private RequestTag(String url, String tagType) {
			this.url = url;
			this.tagType = tagType;
			this.method = RequestConstant.POST;
			this.needLogin = true;
		}

		private RequestTag(String url, String tagType, boolean needLogin) {
			this.url = url;
			this.tagType = tagType;
			this.method = RequestConstant.POST;
			this.needLogin = needLogin;
		}

		/**
		 * The forms that take a method let a constant use GET; needLogin defaults to true here, as
		 * in the two-argument form.
		 */
		private RequestTag(String url, String tagType, String method) {
			this.url = url;
			this.tagType = tagType;
			this.method = method;
			this.needLogin = true;
		}

		private RequestTag(String url, String tagType, String method,
				boolean needLogin) {
			this.url = url;
			this.tagType = tagType;
			this.method = method;
			this.needLogin = needLogin;
		}

		public String getType() {
			return tagType;
		}

		public String getMethod() {
			return method;
		}

		/**
		 * Returns only the path; getUrl gives the full address.
		 */
		public String value() {
			return this.url;
		}
	}

	/**
	 * Record for one call: the tag is fixed at construction, while the params, the resolved URL
	 * and the HTTP status are filled in through setters.
	 */
	public static class RequestIdentify {
		private RequestTag tag;
		private RequestParams params;
		private String requestUrl;
		/**
		 * Stays 200 until setHttpCode changes it.
		 */
		private int httpCode = 200;

		/**
		 * The tag must not be null, because toString, getType and getMethod all read it.
		 */
		public RequestIdentify(RequestTag kind) {
			this.tag = kind;
		}

		public RequestTag getTag() {
			return tag;
		}

		/**
		 * Stores the full URL; getUri returns it and gives null until this is called.
		 */
		public void setURL(String uri) {
			this.requestUrl = uri;
		}

		public void setParams(RequestParams params) {
			this.params = params;
		}

		public RequestParams getParams() {
			return params;
		}

		public int getHttpCode() {
			return httpCode;
		}

		public void setHttpCode(int httpCode) {
			this.httpCode = httpCode;
		}

		/**
		 * Reads the tag's private fields directly, which is allowed because both types are nested
		 * in RequestConstant; an unset URL or unset params print as placeholder text.
		 */
		@Override
		public String toString() {
			return String
					.format("tag:{url:%s,type:%s,method:%s,URI:%s, params:%s}",
							tag.url, tag.tagType, tag.method,
							this.requestUrl == null ? "not set"
									: this.requestUrl,
							this.params == null ? "no params" : params
									.toString());
		}

		public String getUri() {
			return this.requestUrl;
		}

		public String getType() {
			return tag.getType();
		}

		public String getMethod() {
			return tag.getMethod();
		}
	}

	public static String getUrl(RequestTag request) {

		if (request.getType().equals(RequestConstant.TAG_TYPE_INNER)) {
			if (request == RequestTag.GETAREAS) {
				return "http://" + HOST + "/app_B_client"
						+ request.value();
			}
			return RequestConstant.ROOT + request.value();
		} else if (request.getType().equals(RequestConstant.TAG_TYPE_RES)) {
			return RequestConstant.ROOT_RES + request.value();
		} else if (request.getType().equals(RequestConstant.TAG_TYPE_UP)) {
			return RequestConstant.ROOT_UP + request.value();
		}
		// A type that matches none of the three constants yields the bare path.
		return request.value();
	}

	/**
	 * These are compile-time constants, so the enum constants above can use them before they are
	 * declared; getUrl compares them by value.
	 */
	public static final String TAG_TYPE_INNER = "#inner#";
	public static final String TAG_TYPE_RES = "#res#";
	public static final String TAG_TYPE_UP = "#up#";
	public static final String GET = "get";
	public static final String POST = "post";

	public static final String JSON = "json";
	public static final String BINARY = "binary";

	public static String getImgUrl(String id) {
		return ROOT_RES + id;
	}
}
