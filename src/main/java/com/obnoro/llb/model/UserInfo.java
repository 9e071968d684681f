/*
 * Plain holder for a user's profile: identity and contact data, registration and login times,
 * location as ids and as names, activity counts and several per-user totals. Every field is
 * private and reached only through a matching getter and setter, with no checks, conversions or
 * links between fields. It implements no serialization interface.
 */
package com.obnoro.llb.model;

public class UserInfo {
    /**
     * uid is a long, so ids beyond the int range are held without loss.
     */
    private long uid; // UID
    private String username; // 用户名
    private String nickname; // 昵称
    /**
     * mobileNo is kept as a String, so leading zeros or a plus sign survive exactly as given.
     */
    private String mobileNo; // 手机号码
    /**
     * fid, email and gender are stored exactly as set, with gender kept as a String rather than a
     * numeric code.
     */
    private long fid;
    private String email;
    private String deviceId; // 设备号
    /**
     * The Long-suffixed times are stored as raw long values; nothing here fixes their unit or
     * converts them.
     */
    private long regtimeLong; // 注册时间
    private String imgurl;// 头像
    /**
     * birthday is a String, so no date format is checked when it is set.
     */
    private String birthday; // 出生日期
    private String gender;
    private String userlevel;// 用户等级
    /**
     * distance is stored as a String and is not computed from address or the location ids.
     */
    private String distance;// 与本人距离
    private String address; // 地址
    /**
     * province, city and region are numeric ids, and provinceName, cityName and regionName hold
     * the matching names. Each is set on its own, so keeping an id and its name in step is up to
     * the caller.
     */
    private long province;  // 用户所在省份，取值代表id。
    private long city;
    private long region;
    private long lastLoginLong;// 用户登录时间
    /**
     * postnum, replynum, getreplynum, getupnum and visitcount are longs that start at 0 and change
     * only through their setters.
     */
    private long postnum;
    private long replynum;
    private long inviteuid; // 邀请人uid
    private long visitcount;
    private long getreplynum;
    private long getupnum;
    private String usersign;
    /**
     * ftype is an int code whose values are not defined here.
     */
    private int ftype;// 用户类型
    private long fTimeLong;// 加入家乡时间
    private long fcTimeLong; // 最新家乡评论时间
    /**
     * homeNum through upPostNum are int counts that start at 0; the class never adds to or resets
     * them itself.
     */
    private int homeNum;// 发表到家乡的帖子数量
    private int empNum;// 家乡员工数量
    private int newFansNum;// 新增粉丝数量
    private int newFollowNum;// 新增关注数量
    private int newVisitNum;// 新增来访数量
    private String provinceName;// 所在省份名字
    private String cityName;// 所在城市名字
    private String regionName;// 所在区县名字
    private int upPostNum;// 热门点赞数
    /**
     * isFactory and isHome are ints, not booleans, so values other than 0 and 1 can be stored.
     */
    private int isFactory=0;// 0:不在  1:在
    private int isHome=0;// 0:不在  1:在
    /**
     * favNum, point and sethomenum are plain int totals; no setter here rejects negative values.
     */
    private int favNum;//福利币
    private int point;//积分
    private int sethomenum;//申请入职次数
    public long getUid() {
        return uid;
    }

    /**
     * Setters assign without validation, so zero or negative ids are accepted.
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public long getFid() {
        return fid;
    }
    public void setFid(long fid) {
        this.fid = fid;
    }

    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }

    public String getDeviceId() {
        return deviceId;
    }
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }


    public long getRegtimeLong() {
        return regtimeLong;
    }

    public void setRegtimeLong(long regtimeLong) {
        this.regtimeLong = regtimeLong;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUserlevel() {
        return userlevel;
    }

    public void setUserlevel(String userlevel) {
        this.userlevel = userlevel;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getProvince() {
        return province;
    }

    public void setProvince(long province) {
        this.province = province;
    }

    public long getCity() {
        return city;
    }

    public void setCity(long city) {
        this.city = city;
    }

    public long getRegion() {
        return region;
    }

    public void setRegion(long region) {
        this.region = region;
    }

    public long getLastLoginLong() {
        return lastLoginLong;
    }

    public void setLastLoginLong(long lastLoginLong) {
        this.lastLoginLong = lastLoginLong;
    }

    public long getPostnum() {
        return postnum;
    }

    public void setPostnum(long postnum) {
        this.postnum = postnum;
    }

    public long getReplynum() {
        return replynum;
    }

    public void setReplynum(long replynum) {
        this.replynum = replynum;
    }

    public long getInviteuid() {
        return inviteuid;
    }

    public void setInviteuid(long inviteuid) {
        this.inviteuid = inviteuid;
    }

    public long getVisitcount() {
        return visitcount;
    }

    public void setVisitcount(long visitcount) {
        this.visitcount = visitcount;
    }

    public long getGetreplynum() {
        return getreplynum;
    }

    public void setGetreplynum(long getreplynum) {
        this.getreplynum = getreplynum;
    }

    public long getGetupnum() {
        return getupnum;
    }

    public void setGetupnum(long getupnum) {
        this.getupnum = getupnum;
    }

    public String getUsersign() {
        return usersign;
    }

    public void setUsersign(String usersign) {
        this.usersign = usersign;
    }

    public int getFtype() {
        return ftype;
    }

    public void setFtype(int ftype) {
        this.ftype = ftype;
    }

    /**
     * The accessors keep the field's lowercase f after get and set, so callers must use
     * getfTimeLong and setfTimeLong with that exact casing.
     */
    public long getfTimeLong() {
        return fTimeLong;
    }

    public void setfTimeLong(long fTimeLong) {
        this.fTimeLong = fTimeLong;
    }

    public long getFcTimeLong() {
        return fcTimeLong;
    }

    public void setFcTimeLong(long fcTimeLong) {
        this.fcTimeLong = fcTimeLong;
    }

    public int getHomeNum() {
        return homeNum;
    }

    public void setHomeNum(int homeNum) {
        this.homeNum = homeNum;
    }

    public int getEmpNum() {
        return empNum;
    }

    public void setEmpNum(int empNum) {
        this.empNum = empNum;
    }

    public int getNewFansNum() {
        return newFansNum;
    }

    public void setNewFansNum(int newFansNum) {
        this.newFansNum = newFansNum;
    }

    public int getNewFollowNum() {
        return newFollowNum;
    }

    public void setNewFollowNum(int newFollowNum) {
        this.newFollowNum = newFollowNum;
    }

    public int getNewVisitNum() {
        return newVisitNum;
    }

    public void setNewVisitNum(int newVisitNum) {
        this.newVisitNum = newVisitNum;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public int getUpPostNum() {
        return upPostNum;
    }

    public void setUpPostNum(int upPostNum) {
        this.upPostNum = upPostNum;
    }

    public int getIsFactory() {
        return isFactory;
    }

    public void setIsFactory(int isFactory) {
        this.isFactory = isFactory;
    }
    public int getIsHome() {
        return isHome;
    }

    public void setIsHome(int isHome) {
        this.isHome = isHome;
    }

    public int getFavNum() {
        return favNum;
    }

    public void setFavNum(int favNum) {
        this.favNum = favNum;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getSethomenum() {
        return sethomenum;
    }

    public void setSethomenum(int sethomenum) {
        this.sethomenum = sethomenum;
    }

}
