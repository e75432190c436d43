/*
 * Serializable holder for a withdrawal request, covering the target card, bank name, holder,
 * amount and a mobile number. It has no id or status, unlike Withdraw.
 */
package com.qualator.android.api;

import java.io.Serializable;

public class WithdrawApply implements Serializable {
	/**
	 * A fixed id keeps deserialization matching this class while its fields change.
	 */
	private static final long serialVersionUID = 1L;

	private String mBankCard;

	private String mBankName;

	private String mBankUser;

	private double mAmount;

	private String mMobile;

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

	public String getMobile() {
		return mMobile;
	}

	public void setMobile(String mobile) {
		mMobile = mobile;
	}
}
