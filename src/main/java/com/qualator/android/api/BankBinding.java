/*
 * Serializable holder for one bound bank card: its id, card, bank name, holder, card number, two
 * image references and an int status. Being Serializable lets it be put into Intent extras or
 * Bundles as a whole.
 */
package com.qualator.android.api;

import java.io.Serializable;

public class BankBinding implements Serializable {
	/**
	 * A fixed id keeps deserialization matching this class across edits to its fields, instead of
	 * relying on a generated id that changes with them.
	 */
	private static final long serialVersionUID = 1L;

	private int mId;

	private String mBankCard;

	private String mBankName;

	private String mBankUser;

	private String mCardNumber;

	private String mCardImage;

	private String mNumberImage;

	private int mStatus;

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

	public String getCardNumber() {
		return mCardNumber;
	}

	public void setCardNumber(String cardNumber) {
		mCardNumber = cardNumber;
	}

	public String getCardImage() {
		return mCardImage;
	}

	public void setCardImage(String cardImage) {
		mCardImage = cardImage;
	}

	public String getNumberImage() {
		return mNumberImage;
	}

	public void setNumberImage(String numberImage) {
		mNumberImage = numberImage;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		mStatus = status;
	}

}
