package nearby.ddzuqin.com.nearby_c.model;

/**
 * The logged-in parent. The shared instance and its persistence (shareInstance, hasLogin,
 * loginSuccess, logout, save; file "userinfo") come from Teacher, which creates that instance as a
 * User. Token, mobile, password, pushId and headPortrait are Teacher's properties too. The money
 * values are decimal Strings.
 */
public class User extends Teacher {
    private String totalAssets;
    private String balance;
    private String freezenMoney;
    private int entryMsgCount;

    public static User shareInstance() {
        return (User) Teacher.shareInstance();
    }

    public String getTotalAssets() {
        return totalAssets;
    }

    public void setTotalAssets(String totalAssets) {
        this.totalAssets = totalAssets;
    }

    /** Keeps the decimals (Teacher's getBalance cuts them). */
    @Override
    public String getBalance() {
        return balance;
    }

    @Override
    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getFreezenMoney() {
        return freezenMoney;
    }

    public void setFreezenMoney(String freezenMoney) {
        this.freezenMoney = freezenMoney;
    }

    public int getEntryMsgCount() {
        return entryMsgCount;
    }

    public void setEntryMsgCount(int entryMsgCount) {
        this.entryMsgCount = entryMsgCount;
    }
}
