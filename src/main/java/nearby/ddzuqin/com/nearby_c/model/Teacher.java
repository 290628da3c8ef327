/*
 * Holds one teacher's profile, filled in through setters, and derives a few views from it: a
 * distance string with a "k" suffix, trial prices that fall back to regular prices, a balance cut
 * to its whole part, and arrays split from comma-separated image id lists. The static side keeps
 * the current account. shareInstance() creates it lazily and swaps in the object read from the
 * "userinfo" file, loginSuccess() installs a new object and writes it, and logout() blanks the
 * token and username and writes again. save() always writes the shared instance, not the object it
 * is called on. Four getters write their normalized result back into fields.
 */
package nearby.ddzuqin.com.nearby_c.model;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;

import java.io.Serializable;

import nearby.ddzuqin.com.nearby_c.app.util.FileUtil;
import nearby.ddzuqin.com.nearby_c.util.LogUtil;

/**
 * Teacher profile. Its static part keeps the logged-in user, which it creates as a User (the
 * parent, a subclass); that whole object, including token and password, is written to one file by
 * Java serialization.
 */
public class Teacher implements Serializable {
    /**
     * Shared current account for the whole process; being static, it is not part of the serialized
     * form. It stays null until the first shareInstance() call, and initValue() is the only place
     * that replaces it afterwards.
     */
    private static Teacher userInstance = null;

    /**
     * visitScopep : 上门范围
     */
    private String visitScopep;
    private int entryMsgId;
    /**评星**/
    private float star;
    private String startsPoints;
    private String briefComment;
    /**签约**/
    private boolean signflag;
    /**
     * degreeAuth : 学历认证
     * majorAuth : 专业印证
     * accreditation : 教学资质认证
     */
    private String degreeAuth;
    private String majorAuth;
    private String accreditation;

    private String price;

    /**
     * Kept as a raw int; getDistance() never returns this number directly, only the formatted
     * string built from it.
     */
    private int distance;
    /**
     * classCount : 班级数量
     * choosenTeachType : 主教类型
     */
    private String classCount;
    private String choosenTeachType;
    /**
     * longitude : 经度
     * latitude : 纬度
     * accountBalance : 账户余额
     */
    private double longitude;
    private double latitude;
    private String accountBalance;
    /**
     * balance : 余额
     * blackList : 黑名单
     */
    private String balance;
    private String blackList;
    /**
     * pushId : 推送id
     */
    private String pushId;

    /**
     * createTime : 创建时间
     */
    private String createTime;
    private int status;
    /**
     * deviceType : 设备类型
     */

    private int deviceType;

    /**
     * token : 登录凭证
     * username : 老师用户名
     * password : 密码
     * mobile : 手机号码
     */
    private String token;

    private String username;
    private String password;
    private String mobile;
    /**
     * inviteCode : [String] 邀请码
     * graduateSchool : [String] 毕业学校
     * headPortrait : 头像id
     */

    private String inviteCode;
    private String graduateSchool;
    private String headPortrait;
    /**
     * teacherId : int 用户ID
     * name : 姓名
     * gender : 性别
     * idType : 证件类型
     * idNumber : 证件号码
     */

    private int teacherId;
    private String name;
    private boolean gender;
    private String degree;
    private String idType;
    private String idNumber;
    /**
     * credentialImg : 离散型证件id（用逗号隔开）
     */

    private String credentialImg;

    /**
     * teachEnv : 教学环境图片id（用逗号隔开）
     */
    private String teachEnv;
    /**
     * otherImg : 离散型其他证书id（用逗号隔开）
     */

    private String otherImg;
    /**
     * sGoTryPrice : [number]该老师小班1v2体验价格
     * tGoTryPrice : [number]该老师小班1v3体验价格
     */

    private double sGoTryPrice;
    private double tGoTryPrice;
    /**
     * sGoPrice : [number]该老师小班1v2正价
     * tGoPrice : [number]该老师小班1v3正价
     */

    private double sGoPrice;
    private double tGoPrice;

    private boolean newMsgStatus;
    private String schoolAge;
    private String proRank;
    private String orderCount;
    private String totalScore;
    private String teachScope;
    private String teachType;
    private String selfIntroduction;

    public int getEntryMsgId() {
        return entryMsgId;
    }

    public void setEntryMsgId(int entryMsgId) {
        this.entryMsgId = entryMsgId;
    }

    public String getVisitScopep() {
        return visitScopep;
    }

    public void setVisitScopep(String visitScopep) {
        this.visitScopep = visitScopep;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public String getStartsPoints() {
        return startsPoints;
    }

    public void setStartsPoints(String startsPoints) {
        this.startsPoints = startsPoints;
    }

    public String getBriefComment() {
        return briefComment;
    }

    public void setBriefComment(String briefComment) {
        this.briefComment = briefComment;
    }

    public boolean isSignflag() {
        return signflag;
    }

    public void setSignflag(boolean signflag) {
        this.signflag = signflag;
    }

    public String getDegreeAuth() {
        return degreeAuth;
    }

    public void setDegreeAuth(String degreeAuth) {
        this.degreeAuth = degreeAuth;
    }

    public String getMajorAuth() {
        return majorAuth;
    }

    public void setMajorAuth(String majorAuth) {
        this.majorAuth = majorAuth;
    }

    public String getAccreditation() {
        return accreditation;
    }

    public void setAccreditation(String accreditation) {
        this.accreditation = accreditation;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Values of 1000 and up are given in thousands, rounded to one decimal, with a "k" suffix (the
     * caller appends "m"). For example, 1000 gives "1.0k" and 1234 gives "1.2k". Below 1000 the
     * plain number is returned, e.g. 850 gives "850".
     */
    public String getDistance() {
        String distanceString = "";
        if (distance >= 1000) {
            // Dividing by 100 before rounding keeps one decimal: 1250 / 100.0 is 12.5, Math.round
            // gives 13, and / 10.0 gives 1.3, so the result is "1.3k"; halves round up.
            distanceString += Math.round(distance / 100.0) / 10.0 + "k";
        } else {
            // Every value under 1000, negatives included, is appended unchanged, e.g. -5 gives
            // "-5".
            distanceString += distance;
        }
        return distanceString;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getClassCount() {
        return classCount;
    }

    public void setClassCount(String classCount) {
        this.classCount = classCount;
    }

    public String getChoosenTeachType() {
        return choosenTeachType;
    }

    public void setChoosenTeachType(String choosenTeachType) {
        this.choosenTeachType = choosenTeachType;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeachEnv() {
        return teachEnv;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }

    /**
     * A trial price of exactly 0 is treated as unset, so the regular 1v2 price is returned
     * instead; for example, trial 0 and regular 80 give 80.0, while trial 60 gives 60.0.
     */
    public double getsGoTryPrice() {
        return sGoTryPrice == 0 ? sGoPrice : sGoTryPrice;
    }

    public void setsGoTryPrice(double sGoTryPrice) {
        this.sGoTryPrice = sGoTryPrice;
    }

    /**
     * Same zero fallback for the 1v3 pair: a zero trial price returns tGoPrice.
     */
    public double gettGoTryPrice() {
        return tGoTryPrice == 0 ? tGoPrice : tGoTryPrice;
    }

    /**
     * Takes an int that is widened to double on assignment, whereas setsGoTryPrice takes a double
     * directly.
     */
    public void settGoTryPrice(int tGoTryPrice) {
        this.tGoTryPrice = tGoTryPrice;
    }

    public double getsGoPrice() {
        return sGoPrice;
    }

    public void setsGoPrice(int sGoPrice) {
        this.sGoPrice = sGoPrice;
    }

    public double gettGoPrice() {
        return tGoPrice;
    }

    public void settGoPrice(int tGoPrice) {
        this.tGoPrice = tGoPrice;
    }

    public boolean getNewMsgStatus() {
        return newMsgStatus;
    }

    public void setNewMsgStatus(boolean newMsgStatus) {
        this.newMsgStatus = newMsgStatus;
    }

    public String getSchoolAge() {
        return schoolAge;
    }

    public void setSchoolAge(String schoolAge) {
        this.schoolAge = schoolAge;
    }

    public String getProRank() {
        return proRank;
    }

    public void setProRank(String proRank) {
        this.proRank = proRank;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getTeachMode() {
        return teachMode;
    }

    public void setTeachMode(String teachMode) {
        this.teachMode = teachMode;
    }
    public void setTeachEnv(String teachEnv) {
        this.teachEnv = teachEnv;
    }

    public String getOtherImg() {
        return otherImg;
    }

    public void setOtherImg(String otherImg) {
        this.otherImg = otherImg;
    }

    public String getSelfIntroduction() {
        return selfIntroduction;
    }

    public void setSelfIntroduction(String selfIntroduction) {
        this.selfIntroduction = selfIntroduction;
    }

    public String getEnterpriseUnit() {
        return enterpriseUnit;
    }

    public void setEnterpriseUnit(String enterpriseUnit) {
        this.enterpriseUnit = enterpriseUnit;
    }

    public String getTeachAddress() {
        return teachAddress;
    }

    public void setTeachAddress(String teachAddress) {
        this.teachAddress = teachAddress;
    }

    public String getTeachScope() {
        return teachScope;
    }

    public void setTeachScope(String teachScope) {
        this.teachScope = teachScope;
    }

    public String getTeachType() {
        return teachType;
    }

    public void setTeachType(String teachType) {
        this.teachType = teachType;
    }

    private String teachMode;
    private String enterpriseUnit;
    private String teachAddress;

    /**
     * Cached results of the three image-id getters. They are returned untouched when the source
     * string is null or empty, so they may hold an earlier parse or be null if nothing was ever
     * parsed.
     */
    private String[] credentImgs;
    private String[] otherImgs;

    private String[] teacheEnvImgs;

    /**
     * Synchronized on the class, so concurrent first calls build and load only one instance. When
     * the file holds a readable object, that object is returned; otherwise the fresh User with
     * unset fields is returned, and hasLogin() is false for it.
     */
    public static synchronized Teacher shareInstance() {
        if (userInstance == null) {
            // The fresh object serves only as the receiver for load(). initValue() overwrites the
            // static field when the file yields a non-null object, and the fresh one is then
            // dropped.
            userInstance = new User();
            userInstance.load();
        }
        userInstance.toString();
        return userInstance;
    }

    /**
     * A user counts as logged in only while the token is non-null and non-empty. logout() sets
     * it to "", which makes this false.
     */
    public boolean hasLogin() {
        return !TextUtils.isEmpty(token);
    }


    /**
     * Reads the serialized object from getFilePath() and hands it to initValue(). Any exception,
     * such as a missing file or a stored object that is not a Teacher (ClassCastException), is
     * caught and only logged, leaving the current instance in place. A null read still logs
     * success but changes nothing.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void load() {
        boolean ret = true;
        try {
            Teacher loadUser = (Teacher) FileUtil.readObjectFromFile(getFilePath());
            initValue(loadUser);
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        if (ret) {
            LogUtils.d("load user  ok");

        } else {
            LogUtils.d("load user error");

        }
    }

    /**
     * The null guard means neither a failed read nor a null argument can clear the current
     * account; only a non-null object replaces it.
     */
    private void initValue(Teacher loadUser) {
        if (loadUser != null) {
            userInstance = loadUser;
        }
    }

    /**
     * The given user becomes the shared instance first, and then that instance is written to the
     * file. With a null argument, the previous instance is written again unchanged.
     */
    public void loginSuccess(Teacher user) {
        initValue(user);
        save();
        // toString() is Object's default here, so this log line shows the class name and hash
        // code, not field values.
        LogUtil.d("user:", userInstance.toString());
    }

    /**
     * Changes fields on this object, but save() writes the shared instance, so the blanking
     * reaches the file only when this is the object returned by shareInstance(). Afterwards
     * hasLogin() is false; every other field, password included, keeps its value.
     */
    public void logout() {
        token = "";
        username = "";
        save();
    }

    /**
     * Always serializes userInstance, whatever object the call is made on. Failures are only
     * printed, and the in-memory instance is left as it was.
     */
    public void save() {
        try {
            FileUtil.saveObject2File(getFilePath(), userInstance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixed relative name, so only one user is stored at a time. load() and save() must use the
     * same path.
     */
    private String getFilePath() {
        return "userinfo";
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGraduateSchool() {
        return graduateSchool;
    }

    public void setGraduateSchool(String graduateSchool) {
        this.graduateSchool = graduateSchool;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public int getTeacherId() {
        return teacherId;
    }

    /**
     * Writes the same teacherId field as setTeacherId; both setters have identical effect.
     */
    public void setId(int teacherId) {
        this.teacherId = teacherId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isGender() {
        return gender;
    }

    public void setGender(boolean gender) {
        this.gender = gender;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getCredentialImg() {
        return credentialImg;
    }

    public void setCredentialImg(String credentialImg) {
        this.credentialImg = credentialImg;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Cuts the text at the first "." and stores the shortened value back into the field, so the
     * fraction is dropped rather than rounded: "99.99" becomes "99" and stays so for later calls.
     * Null and dot-free values pass through unchanged.
     */
    public String getBalance() {
        if (balance != null && balance.contains(".")) {
            balance = balance.substring(0, balance.indexOf("."));
        }

        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBlackList() {
        return blackList;
    }

    public void setBlackList(String blackList) {
        this.blackList = blackList;
    }


    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getPushId() {
        return this.pushId;
    }


    @Override
    public String toString() {
        return super.toString();
    }


    /**
     * Splits teachEnv into ids and caches them in teacheEnvImgs. One trailing comma is removed and
     * written back to teachEnv first: "12,34," becomes "12,34" and gives ["12","34"]. A value
     * without commas, such as "7", gives ["7"]. An inner empty entry survives, so "12,,34" gives
     * ["12","","34"].
     */
    public String[] getTeacheEnvImgs() {
        if (TextUtils.isEmpty(teachEnv)) {
            return teacheEnvImgs;
        }
        if (teachEnv.contains(",")) {
            if (teachEnv.endsWith(",")) teachEnv = teachEnv.substring(0, teachEnv.length() - 1);
            teacheEnvImgs = teachEnv.split(",");
        } else {
            teacheEnvImgs = new String[1];
            teacheEnvImgs[0] = teachEnv;
        }
        return teacheEnvImgs;
    }

    /**
     * Same parsing as getTeacheEnvImgs(), applied to credentialImg. The result is cached in
     * credentImgs, and one trailing comma is stripped from credentialImg itself.
     */
    public String[] getCrendentImgs() {
        if (TextUtils.isEmpty(credentialImg)) {
            return credentImgs;
        }
        if (credentialImg.contains(",")) {
            if (credentialImg.endsWith(",")) credentialImg = credentialImg.substring(0, credentialImg.length() - 1);
            credentImgs = credentialImg.split(",");
        } else {
            credentImgs = new String[1];
            credentImgs[0] = credentialImg;
        }
        return credentImgs;
    }

    /**
     * Same parsing again for otherImg into otherImgs. An empty or null otherImg returns whatever
     * array was cached before, which is null if no list has been parsed yet.
     */
    public String[] getOtherImgs() {
        if (TextUtils.isEmpty(otherImg)) {
            return otherImgs;
        }
        if (otherImg.contains(",")) {
            if (otherImg.endsWith(",")) otherImg = otherImg.substring(0, otherImg.length() - 1);
            otherImgs = otherImg.split(",");
        } else {
            otherImgs = new String[1];
            otherImgs[0] = otherImg;
        }
        return otherImgs;
    }


}
