/*
 * Builds a fee instruction string by concatenating eight fields in a fixed order, with no
 * separators. Several fields start with preset values, and getCPParam left-pads CPParam with zeros
 * to 16 characters before it is appended.
 */
package com.velvevo.sdkkit.statistic.bean;

public class InstructionsCMCC {

    private String isp;
    private String gameName;
    /**
     * Because of these defaults, only CPID, CPServiceID and ConsumeCode must be set before
     * building; one left null is appended as the text null. isp and gameName never enter the
     * instruction.
     */
    private String FeeType = "12";
    private String CPID;
    private String CPServiceID;
    private String ConsumeCode;
    private String FID = "1000";
    private String PackageID = "000000000000";
    private String CPSign = "000000";
    private String CPParam = "0000000000000000";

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
        // Pads on the left and writes the result back into the field, so reading it changes state:
        // 123 becomes thirteen zeros then 123. Values of 16 or more characters come back
        // unchanged, not cut; a null CPParam throws NullPointerException here.
        if (CPParam.length() < 16) {
            // 左侧补0到16位
            CPParam = "0000000000000000".substring(0, (16 - CPParam.length())) + CPParam;
        } else {
            CPParam.length();
        }
        return CPParam;
    }

    public void setCPParam(String cPParam) {
        CPParam = cPParam;
    }

    /**
     * 指令内容 [12][cpid][cpservice][comsumecode][fid][packageid][cpsign][cpparam]
     */
    public String getInstructions() {
        StringBuilder sb = new StringBuilder();
        // Getters are used rather than fields so CPParam is padded; the other parts are appended
        // as stored with no width checks.
        sb.append(getFeeType()).append(getCPID()).append(getCPServiceID())
                .append(getConsumeCode()).append(getFID()).append(getPackageID()).append(getCPSign())
                .append(getCPParam());
        return sb.toString();
    }

    /**
     * Same layout, but the argument replaces the stored ConsumeCode for this one string only; the
     * field is not changed.
     */
    public String getInstructions(String consumeCode) {
        StringBuilder sb = new StringBuilder();
        sb.append(getFeeType()).append(getCPID()).append(getCPServiceID())
                .append(consumeCode).append(getFID()).append(getPackageID()).append(getCPSign())
                .append(getCPParam());
        return sb.toString();
    }
}
