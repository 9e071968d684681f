/*
 * One job posting as plain fields, used both for each item of the job list and for the detail
 * reply, so a screen fed by either gets the same getters.
 */
package com.obnoro.llb.model;

/**
 * 兼职信息 (job/list.do 的 data 项, job/info.do 的 data).
 */
public class PartTimeListDataModel {

    private int id;
    private String jobName;
    /**
     * The pay amount is text, kept apart from moneyTypeName; nothing joins or parses them, so a
     * display builds the two together itself.
     */
    private String jobMoney;
    private String moneyTypeName;
    /**
     * Only the type's name is kept here, not the numeric code from JobTypeModel, so matching back
     * to a filter entry goes by name.
     */
    private String jobTypeName;
    private String jobContext;
    private String jobCompany;
    private String jobAddress;
    /**
     * jobContacts and jobPhone are stored as sent, with no format check on the phone text.
     */
    private String jobContacts;
    private String jobPhone;
    /**
     * Stored as text, unlike createtimes, so it is shown as given rather than computed.
     */
    private String validTime;
    private String regionName;
    /**
     * Text, not a number, so sorting by distance needs a parse by the caller.
     */
    private String distance;
    /**
     * Plain int with no unit fixed here; an unset value reads as 0.
     */
    private int createtimes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getJobMoney() {
        return jobMoney;
    }

    public void setJobMoney(String jobMoney) {
        this.jobMoney = jobMoney;
    }

    public String getMoneyTypeName() {
        return moneyTypeName;
    }

    public void setMoneyTypeName(String moneyTypeName) {
        this.moneyTypeName = moneyTypeName;
    }

    public String getJobTypeName() {
        return jobTypeName;
    }

    public void setJobTypeName(String jobTypeName) {
        this.jobTypeName = jobTypeName;
    }

    public String getJobContext() {
        return jobContext;
    }

    public void setJobContext(String jobContext) {
        this.jobContext = jobContext;
    }

    public String getJobCompany() {
        return jobCompany;
    }

    public void setJobCompany(String jobCompany) {
        this.jobCompany = jobCompany;
    }

    public String getJobAddress() {
        return jobAddress;
    }

    public void setJobAddress(String jobAddress) {
        this.jobAddress = jobAddress;
    }

    public String getJobContacts() {
        return jobContacts;
    }

    public void setJobContacts(String jobContacts) {
        this.jobContacts = jobContacts;
    }

    public String getJobPhone() {
        return jobPhone;
    }

    public void setJobPhone(String jobPhone) {
        this.jobPhone = jobPhone;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getCreatetimes() {
        return createtimes;
    }

    public void setCreatetimes(int createtimes) {
        this.createtimes = createtimes;
    }
}
