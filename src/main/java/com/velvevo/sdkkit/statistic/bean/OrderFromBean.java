/*
 * Holds account and game details as strings plus lists of game servers, recharge amounts and
 * countries. The list getters create and keep an empty list on first use, so they never return
 * null, while the three name helpers read the fields directly and return null when a list was
 * never set or fetched. Calling getServers() before getServersName() therefore turns a null result
 * into an empty list.
 */
package com.velvevo.sdkkit.statistic.bean;

import com.velvevo.sdkkit.application.data.CountryBean;
import com.velvevo.sdkkit.application.data.RechargeAmountBean;

import java.util.ArrayList;
import java.util.List;

public class OrderFromBean {
    private String logopic;
    private String gameid;
    private String gamename;
    private String account;
    private String email;
    private String unit;
    private String status;
    private String captchaurl;
    private String payid;
    private String payname;
    private String channelid;
    private String mold;

    /**
     * These stay null until a setter stores a list or the matching lazy getter creates one.
     */
    private List<GameServerBean> servers;
    private List<RechargeAmountBean> amounts;
    private List<CountryBean> countrys;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLogopic() {
        return logopic;
    }

    public void setLogopic(String logopic) {
        this.logopic = logopic;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCaptchaurl() {
        return captchaurl;
    }

    public void setCaptchaurl(String captchaurl) {
        this.captchaurl = captchaurl;
    }

    public String getPayid() {
        return payid;
    }

    public void setPayid(String payid) {
        this.payid = payid;
    }

    public String getPayname() {
        return payname;
    }

    public void setPayname(String payname) {
        this.payname = payname;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getMold() {
        return mold;
    }

    public void setMold(String mold) {
        this.mold = mold;
    }

    public List<GameServerBean> getServers() {
        // The created list is stored, so items a caller adds to the returned list stay in this
        // object.
        if (servers == null) {
            servers = new ArrayList<GameServerBean>();
        }
        return servers;
    }

    /**
     * Builds a new list on each call, one server_name per entry in the same order; e.g. two
     * servers named S1 and S2 give [S1, S2]. Changes to the result do not touch servers.
     */
    public List<String> getServersName() {
        List<String> list = new ArrayList<String>();
        if (servers == null) {
            return null;
        }
        for (int i = 0; i < servers.size(); i++) {
            list.add(servers.get(i).getServer_name());
        }
        return list;
    }

    /**
     * Takes each RechargeAmountBean's getAmount() value in list order; it reads the field
     * directly, so it never creates the list.
     */
    public List<String> getAmountsName() {
        List<String> list = new ArrayList<String>();
        if (amounts == null) {
            return null;
        }
        for (int i = 0; i < amounts.size(); i++) {
            list.add(amounts.get(i).getAmount());
        }
        return list;
    }

    /**
     * Same pattern for countrys, taking CountryBean.getName() from each entry.
     */
    public List<String> getCountryName() {
        List<String> list = new ArrayList<String>();
        if (countrys == null) {
            return null;
        }
        for (int i = 0; i < countrys.size(); i++) {
            list.add(countrys.get(i).getName());
        }
        return list;
    }

    /**
     * Keeps the caller's list reference; passing null returns the object to the state where the
     * name helpers give null.
     */
    public void setServers(List<GameServerBean> servers) {
        this.servers = servers;
    }

    public List<RechargeAmountBean> getAmounts() {
        if (amounts == null) {
            amounts = new ArrayList<RechargeAmountBean>();
        }
        return amounts;
    }

    public void setAmounts(List<RechargeAmountBean> amounts) {
        this.amounts = amounts;
    }

    public List<CountryBean> getCountrys() {
        if (countrys == null) {
            countrys = new ArrayList<CountryBean>();
        }
        return countrys;
    }

    public void setCountrys(List<CountryBean> countrys) {
        this.countrys = countrys;
    }

}
