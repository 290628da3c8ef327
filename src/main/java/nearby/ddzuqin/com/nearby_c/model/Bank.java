/*
 * A plain serializable holder for a user's withdrawal bank card: review status, bank index and
 * name, card number, account name, ID number, bank province and city, and mobile. It has only
 * getters and setters and does no checking.
 */
package nearby.ddzuqin.com.nearby_c.model;

import java.io.Serializable;

/**
 * The bank card for withdrawals; status 1 under review, 2 bound, 3 rejected; bankno indexes the
 * bank list.
 */
public class Bank implements Serializable {
    /**
     * Until set, this is 0, which is none of the listed states.
     */
    private int status;
    /**
     * Also 0 until set, which is a valid index, so callers cannot tell "unset" from the first
     * bank.
     */
    private int bankno;
    private String bankCardNo;
    private String accountName;
    private String idNo;
    private String bankProvince;
    private String bankCity;
    /**
     * The bank's name as text, kept apart from the bankno index.
     */
    private String bank;
    private String mobile;

    /**
     * Returns the raw value, with no mapping to a label.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getBankno() {
        return bankno;
    }

    public void setBankno(int bankno) {
        this.bankno = bankno;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getBankProvince() {
        return bankProvince;
    }

    public void setBankProvince(String bankProvince) {
        this.bankProvince = bankProvince;
    }

    public String getBankCity() {
        return bankCity;
    }

    public void setBankCity(String bankCity) {
        this.bankCity = bankCity;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        // The number is stored as it is given, with no format check.
        this.mobile = mobile;
    }
}
