/*
 * Holds a user account's profile and session values as public fields with matching accessors, and
 * can be serialized or cloned. Identity rests on uin and sid alone: equals and hashCode use only
 * those two fields. isValidLoginAccount also needs a non-empty name. NormalPosts compares a post's
 * author id with uin to show this account's current name and head image.
 */
package com.obnoro.llb.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Class of user account info
 */

public class LoginAccount implements Serializable, Cloneable {
	/**
	 * Numeric account id. It must be above 0 for isValidLoginAccount, and NormalPosts compares it
	 * with a post's author id.
	 */
	public long uin = 0;
    public String mobileNo = "";
    public String name = "";
    public boolean isdefaultaccount = true;
    public String email = "";
    public String sid_time = "";
    /**
     * Session value that, together with uin, decides equality and hashing.
     */
    public String sid = "";
    public int factoryId = 0;
    public String factoryName = "";
    public int gender = 0;
    public String headImageUrl = "";
    public int age = 0;
    public String birthday = "";
    public String hometownCode = "";
    public String hometownName = "";
    public String remark = "";
    /**
     * Longitude and latitude have setters only here, so reads go through the public fields.
     */
    public double longtitude = 0;
    public double latitude = 0;
    /**
     * Left out of the constructor and reached only through setLogoUrl and getLogoUrl.
     */
    public String logourl = "";
    
	/**
	 * Field initializers run before this body, so each setter receives the field's own current
	 * value. A new instance therefore keeps the defaults above: zero, empty strings, and
	 * isdefaultaccount true.
	 */
	public LoginAccount () {
	    this.setUin(uin);
	    this.setMobileNo(mobileNo);
	    this.setName(name);
	    this.setIsdefaultaccount(isdefaultaccount);
	    this.setEmail(email);
	    this.setSid_time(sid_time);
	    this.setSid(sid);
	    this.setFactoryId(factoryId);
	    this.setFactoryName(factoryName);
	    this.setGender(gender);
	    this.setHeadImageUrl(headImageUrl);
	    this.setAge(age);
	    this.setBirthday(birthday);
	    this.setHometownCode(hometownCode);
	    this.setHometownName(hometownName);
	    this.setRemark(remark);
	    this.setLongtitude(longtitude);
	    this.setLatitude(latitude);
	}

    public long getUin() {
		return uin;
	}

	public void setUin(long uin) {
		this.uin = uin;
	}

	public String getMobileNo() {
        return this.mobileNo;
    }
    
    public void setMobileNo(String no) {
        this.mobileNo = no;
    }
    
    public String getName() {
        return this.name;
    }
    
    public void setName(String n) {
        this.name = n;
    }
    
    public void setIsdefaultaccount(boolean isdefaultaccount) {
    	this.isdefaultaccount = isdefaultaccount;
    }
    
    public void setEmail(String em) {
    	email = em;
    }
    
    public void setSid_time(String time) {
    	sid_time = time;
    }

    public String getSid() {
        return this.sid;
    }
    
    public void setSid(String s) {
        this.sid = s;
    }
    
    public int getFactoryId() {
    	return factoryId;
    }
    
    public void setFactoryId(int factoryid) {
    	this.factoryId = factoryid;
    }
    
    public String getFactoryName()
    {
    	return factoryName;
    }
    
    public void setFactoryName(String factoryname)
    {
    	this.factoryName = factoryname;
    }
    
    public void setLogoUrl(String url) {
    	logourl = url;
    }
    
    public String getLogoUrl() {
    	return logourl;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getHometownCode() {
		return hometownCode;
	}

	public void setHometownCode(String hometownCode) {
		this.hometownCode = hometownCode;
	}

	public String getHometownName() {
		return hometownName;
	}

	public void setHometownName(String hometownName) {
		this.hometownName = hometownName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setLongtitude(double longtitude) {
		this.longtitude = longtitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	@Override
    public boolean equals(Object o){
        // Only uin and sid decide equality, and TextUtils.equals treats two null sids as equal. So
        // two accounts with uin 7 and null sid are equal whatever their names.
        boolean result = false;
        if(o!=null && o instanceof LoginAccount){
            LoginAccount acc = (LoginAccount)o;
            if(uin==acc.uin && TextUtils.equals(sid, acc.sid)){
                result = true;
            }
        }
        return result;
    }
    
    @Override
    public int hashCode(){
        // Multiplication binds before XOR, so the result is the uin hash XOR 37 times the sid
        // hash. For uin 5 and sid "a" that is 5 XOR 3589, which is 3584.
        int prime = 37;
        Long uid = new Long(uin);
        // A null sid hashes as 0, in line with equals, which treats two null sids as equal.
        return uid.hashCode() ^ prime * (sid == null ? 0 : sid.hashCode());
    }
    
    @Override
    public Object clone() {
        Object obj = null;
        try {
            // Shallow copy: each field value is copied as is, and the strings are shared because
            // they are immutable.
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone does not throw here.
            assert(false);
        }
        return obj;
    }
    
    public boolean isValidLoginAccount()  {
        // TextUtils.isEmpty is true for null or zero length. So uin 12 with sid "x" but an empty
        // name still returns false.
        if(uin > 0 && !TextUtils.isEmpty(sid) && !TextUtils.isEmpty(name))  {
            return true;
        }
        return false;
    }
    
    @Override
	public String toString() {
		// Includes sid and the profile fields, but not logourl.
		return "LoginAccount [uin=" + uin + ", mobileNo=" + mobileNo + ", name=" + name + ", isdefaultaccount="
				+ isdefaultaccount + ", email=" + email + ", sid_time=" + sid_time + ", sid=" + sid + ", factoryId="
				+ factoryId + ", factoryName=" + factoryName + ", gender=" + gender + ", headImageUrl=" + headImageUrl
				+ ", age=" + age + ",birthday" +birthday + ", hometownCode=" + hometownCode + ", hometownName=" + hometownName
				+ ", remark=" + remark + ", longtitude=" + longtitude + ", latitude=" + latitude + "]";
	}
}
