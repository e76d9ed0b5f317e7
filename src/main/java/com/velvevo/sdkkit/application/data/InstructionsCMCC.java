/*
 * Builds one instruction string by joining eight code fields in a fixed order: fee type, CP id,
 * service id, consume code, FID, package id, sign and CPParam. Several fields carry zero-filled or
 * fixed defaults, and CPParam is normalized to 16 characters when it is read.
 */
package com.velvevo.sdkkit.application.data;

import com.velvevo.sdkkit.util.L;

public class InstructionsCMCC {
	/**
	 * These defaults are used unless a setter replaces them, while CPID, CPServiceID and
	 * ConsumeCode start null.
	 */
	private String FeeType="12";
	private String CPID;
	private String CPServiceID;
	private String ConsumeCode;
	private String FID="1000";
	private String PackageID="000000000000";
	private String CPSign="000000";
	private String CPParam="0000000000000000";
	private String isp;
	private String gameName;
	
	public String getIsp() {
		return isp;
	}
	public void setIsp(String isp) {
		this.isp = isp;
	}
	public String getGameName() {
		return gameName;
	}
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	public String getFeeType() {
		return FeeType;
	}
	public void setFeeType(String feeType) {
		FeeType = feeType;
	}
	public String getCPID() {
		return CPID;
	}
	public void setCPID(String cPID) {
		CPID = cPID;
	}
	public String getCPServiceID() {
		return CPServiceID;
	}
	public void setCPServiceID(String cPServiceID) {
		CPServiceID = cPServiceID;
	}
	public String getConsumeCode() {
		return ConsumeCode;
	}
	public void setConsumeCode(String consumeCode) {
		ConsumeCode = consumeCode;
	}
	public String getFID() {
		return FID;
	}
	public void setFID(String fID) {
		FID = fID;
	}
	public String getPackageID() {
		return PackageID;
	}
	public void setPackageID(String packageID) {
		PackageID = packageID;
	}
	public String getCPSign() {
		return CPSign;
	}
	public void setCPSign(String cPSign) {
		CPSign = cPSign;
	}
	public String getCPParam() {
		// left-pad the order number to 16 characters
		if(CPParam.length()<16){
			// A CPParam of "123" takes 13 zeros from the pad string, giving "0000000000000123";
			// the padded value is written back to the field, so later reads return it unchanged.
			CPParam="0000000000000000".substring(0,16-CPParam.length())+CPParam;
		}else if(CPParam.length()>16){
			// A value longer than 16 characters is only logged and is returned at full length.
			L.e("orderNo", "服务器返回的订单号有错误");
		}
		return CPParam;
	}
	public void setCPParam(String cPParam) {
		CPParam = cPParam;
	}
	public String getInstructions() {
		
		// Each part goes through its getter, so CPParam is padded first; any null field joins as
		// the text "null".
		return getFeeType()+getCPID()+getCPServiceID()+getConsumeCode()+getFID()+getPackageID()+getCPSign()+getCPParam();
	}
	/**
	 * Same layout as getInstructions(), but the argument replaces the stored ConsumeCode without
	 * changing the field.
	 */
	public String getInstructions(String consumeCode) {
		return getFeeType()+getCPID()+getCPServiceID()+consumeCode+getFID()+getPackageID()+getCPSign()+getCPParam();
	}
	
}
