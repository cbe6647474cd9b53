/*
 * Carries one credit card's number, holder, verification code, certificate and expiry for a
 * booking request, with getters and setters that store values without checking them.
 */
package com.melrirel.hoteldroid.po;

public class CreditCarddInfo {
	private int ElongCardNo;
	/**
	 * Starts as an empty string, so the getter returns "" rather than null until a type is set.
	 */
	private String CreditCardType= "";
	private String CreditCardNumber;
	private String HolderName;
	private String VerifyCode;
	/**
	 * Defaults to 0 when no certificate type is set.
	 */
	private int CertificateType = 0;
	private String CertificateNumber;
	/**
	 * Year and month of expiry are kept as two separate ints; neither setter checks the range, so
	 * a month of 13 is stored as given.
	 */
	private int ExpireYear;
	private int ExpireMonth;
	/**
	 * Public field with no accessor; callers read and write it directly.
	 */
	public boolean isTemp;
	
	public int getElongCardNo() {
		return ElongCardNo;
	}
	public void setElongCardNo(int elongCardNo) {
		ElongCardNo = elongCardNo;
	}
	public String getCreditCardType() {
		return CreditCardType;
	}
	public void setCreditCardType(String creditCardType) {
		CreditCardType = creditCardType;
	}
	public String getCreditCardNumber() {
		return CreditCardNumber;
	}
	public void setCreditCardNumber(String creditCardNumber) {
		CreditCardNumber = creditCardNumber;
	}
	public String getHolderName() {
		return HolderName;
	}
	public void setHolderName(String holderName) {
		HolderName = holderName;
	}
	public String getVerifyCode() {
		return VerifyCode;
	}
	public void setVerifyCode(String verifyCode) {
		VerifyCode = verifyCode;
	}
	public int getCertificateType() {
		return CertificateType;
	}
	public void setCertificateType(int certificateType) {
		CertificateType = certificateType;
	}
	public String getCertificateNumber() {
		return CertificateNumber;
	}
	public void setCertificateNumber(String certificateNumber) {
		CertificateNumber = certificateNumber;
	}
	public int getExpireYear() {
		return ExpireYear;
	}
	public void setExpireYear(int expireYear) {
		ExpireYear = expireYear;
	}
	public int getExpireMonth() {
		return ExpireMonth;
	}
	public void setExpireMonth(int expireMonth) {
		ExpireMonth = expireMonth;
	}
}
