/*
 * Mutable data holder for one withdrawal record, covering the id, bank card, bank name, holder,
 * amount, an int status and a remark. The withdrawal list compares the status with
 * WithdrawStatus.FAILED.
 */
package com.qualator.android.api;

public class Withdraw {
	private int mId;

	/**
	 * The withdrawal list calls length() on this value, so it must be non-null for any record
	 * shown there.
	 */
	private String mBankCard;

	private String mBankName;

	private String mBankUser;

	private double mAmount;

	private int mStatus;

	private String mRemark;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public String getBankCard() {
		return mBankCard;
	}

	public void setBankCard(String bankCard) {
		mBankCard = bankCard;
	}

	public String getBankName() {
		return mBankName;
	}

	public void setBankName(String bankName) {
		mBankName = bankName;
	}

	public String getBankUser() {
		return mBankUser;
	}

	public void setBankUser(String bankUser) {
		mBankUser = bankUser;
	}

	public double getAmount() {
		return mAmount;
	}

	public void setAmount(double amount) {
		mAmount = amount;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		mStatus = status;
	}

	public String getRemark() {
		return mRemark;
	}

	public void setRemark(String remark) {
		mRemark = remark;
	}
}
