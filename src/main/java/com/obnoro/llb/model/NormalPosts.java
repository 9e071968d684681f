/*
 * Carries one post: its author, text, topic, images, counters, location and flags. Android
 * rebuilds it from a Parcel through CREATOR. The Parcel constructor lets BasePosts read its part
 * first, then reads these fields in one fixed order. getNick and getHeadImageUrl fetch the current
 * LoginAccount from AccountManager. When the post's author id matches that account and the post is
 * not secret, they return the account's live values instead of the stored ones. The NoLogin
 * variants and toString use the stored fields only.
 */
package com.obnoro.llb.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.wire2.Message;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.protomodle.TopicType;

import java.util.List;

public class NormalPosts extends BasePosts
{
    /**
     * Author id, widened to long when compared with LoginAccount.getUin in getNick and
     * getHeadImageUrl.
     */
    int uId = 0;
    
    /**
     * Stored author nickname, which getNick may replace with the logged-in account's name.
     */
    String nick = "";
    
    String message = "";
    
    int topicId = 0;
    
    String topicName = "";
    
    /**
     * Starts as TT_COMMON and is replaced by the Parcel constructor through Message.enumFromInt on
     * the stored int.
     */
    TopicType topicType = TopicType.TT_COMMON;
    
    String imageUrl = "";
    
    int upNum = 0;
    
    int replyNum = 0;
    
    int postTime = 0;
    
    int factoryId = 0;
    
    String factoryName = "";
    
    boolean isUp = false;
    
    boolean isHot = false;
    
    int readFloor = 0;
    
    /**
     * When true, getNick and getHeadImageUrl keep the stored values, even on the current user's
     * own post.
     */
    boolean isSecret = false;
    
    /**
     * Starts true, while the other boolean flags here start false.
     */
    boolean isFollow = true;
    
    boolean isBlock = false;
    
    boolean isHistory = false;
    
    int gender = 0;
    
    String headImageUrl = "";
    
    int channelId = 0;
    
    String channelName = "";
    
    double distance = 0;
    
    String detailImageUrl = "";
    
    /**
     * Null until set by a setter or by the Parcel constructor.
     */
    List<PraiseInfo> praiseInfoList = null;
    
    int rId = 0;
    
    boolean isLocalAdd = false;
    
    /**
     * province, city and region have no initializer, so they are null on an instance built with
     * the no-arg constructor.
     */
    String province;
    
    String city;
    
    String region;
    
    String postTitle = "";
    
    /**
     * Null until set, like the other two lists here.
     */
    List<String> imageList = null;
    
    int readNum = 0;

    int propertyFlag = 0;
    
    boolean isFav = false;
    
    int currentFocusState = 0;

    int userLevel = 0;

	int isTopFlag = 0;

	int imageUrlHeight = 0;

	int ruid = 0;
	
	int extype = 0;

	List<UserLevelInfo> userLevelList = null;

	int shareNum = 0; // 帖子分享次数

	int isstick = 0; // 是否置顶贴

	int isdigest = 0; // 是否精华贴

    /**
     * Parcel data carries no field names, so each read must match the written order and type
     * exactly. Moving, adding or removing one read shifts every later field. super(parcel) runs
     * first, so the base class's values come earlier in the same stream.
     */
    public NormalPosts(Parcel parcel)   {
        super(parcel);
        try {
            setuId(parcel.readInt());
            setNick(parcel.readString());
            setMessage(parcel.readString());
            setTopicId(parcel.readInt());
            setTopicName(parcel.readString());
            setImageUrl(parcel.readString());

            setUpNum(parcel.readInt());
            setReplyNum(parcel.readInt());
            setPostTime(parcel.readInt());
            setFactoryId(parcel.readInt());
            setFactoryName(parcel.readString());
            // Booleans travel as ints: 1 gives true and any other value gives false. The same rule
            // applies to the flags below.
            setUp(parcel.readInt() == 1);
            setHot(parcel.readInt() == 1);
            setReadFloor(parcel.readInt());
            setSecret(parcel.readInt() == 1);
            
            setFollow(parcel.readInt() == 1);
            setBlock(parcel.readInt() == 1);
            setHistory(parcel.readInt() == 1);
            setGender(parcel.readInt());
            setHeadImageUrl(parcel.readString());
            setChannelId(parcel.readInt());
            
            setChannelName(parcel.readString());
            // Maps the stored int back to a TopicType constant through the wire Message helper.
            setTopicType(Message.enumFromInt(TopicType.class, parcel.readInt()));
            setDistance(parcel.readDouble());
            setDetailImageUrl(parcel.readString());
            // readArrayList needs the element class loader to rebuild the PraiseInfo objects it
            // finds.
            setPraiseInfoList(parcel.readArrayList(PraiseInfo.class.getClassLoader()));
            
            setRid(parcel.readInt());
            setLocalAdd(parcel.readInt() == 1);
            setProvince(parcel.readString());
            setCity(parcel.readString());
            setRegion(parcel.readString());
            setPostTitle(parcel.readString());
            // Strings rebuild without a special loader; one is passed because the call takes it.
            setImageList(parcel.readArrayList(String.class.getClassLoader()));
            setReadNum(parcel.readInt());
            setPropertyFlag(parcel.readInt());
            setFav(parcel.readInt() == 1);
            setCurrentFocusState(parcel.readInt());
            setUserLevel(parcel.readInt());
            setIsTopFlag(parcel.readInt());
            setImageUrlHeight(parcel.readInt());
            setRuid(parcel.readInt());
            setExtype(parcel.readInt());
            // Level entries come back as UserLevelInfo objects through their own class loader.
            setUserLevelList(parcel.readArrayList(UserLevelInfo.class.getClassLoader()));
            setShareNum(parcel.readInt());
            setIsstick(parcel.readInt());
            setIsdigest(parcel.readInt());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Leaves every field at its initializer value, for building a post in code.
	 */
	public NormalPosts() {
	}

	public int getuId() {
        return uId;
    }

    /**
     * Changing uId changes whether getNick and getHeadImageUrl treat the post as the current
     * user's own.
     */
    public void setuId(int uId) {
        this.uId = uId;
    }

    /**
     * Suppose the logged-in uin is 1001 and uId is 1001, nick is non-null and isSecret is false:
     * the account's current name is returned. Another uId, a null nick, a secret post or no login
     * account gives the stored nick.
     */
    public String getNick() {
        LoginAccount account = AccountManager.getLoginAccount();
        if (account != null && uId == account.getUin() && nick != null && !isSecret) {
            return account.getName();
        }
        return nick;
    }
    
    /**
     * Returns the stored nick without looking up the login account.
     */
    public String getNickNoLogin() {
        return nick;
    }
    
    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public TopicType getTopicType() {
        return topicType;
    }

    public void setTopicType(TopicType topicType) {
        this.topicType = topicType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getUpNum() {
        return upNum;
    }

    public void setUpNum(int upNum) {
        this.upNum = upNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public int getPostTime() {
        return postTime;
    }

    public void setPostTime(int postTime) {
        this.postTime = postTime;
    }

    public int getFactoryId() {
        return factoryId;
    }

    public void setFactoryId(int factoryId) {
        this.factoryId = factoryId;
    }

    public String getFactoryName() {
        return factoryName;
    }

    public void setFactoryName(String factoryName) {
        this.factoryName = factoryName;
    }

    public boolean isUp() {
        return isUp;
    }

    public void setUp(boolean isUp) {
        this.isUp = isUp;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean isHot) {
        this.isHot = isHot;
    }

    public int getReadFloor() {
        return readFloor;
    }

    public void setReadFloor(int readFloor) {
        this.readFloor = readFloor;
    }

    public boolean isSecret() {
        return isSecret;
    }

    /**
     * Setting this to true stops the account substitution in getNick and getHeadImageUrl.
     */
    public void setSecret(boolean isSecret) {
        this.isSecret = isSecret;
    }
    
    public boolean isFollow() {
        return isFollow;
    }
    
    public void setFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }
    
    public boolean isBlock() {
        return isBlock;
    }
    
    public void setBlock(boolean isBlock) {
        this.isBlock = isBlock;
    }
    
    public boolean isHistory() {
        return isHistory;
    }
    
    public void setHistory(boolean isHistory) {
        this.isHistory = isHistory;
    }
    
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Same test as getNick, except that the stored URL is not checked for null. So on an own,
     * non-secret post the account's image is returned even when the stored one is null.
     */
    public String getHeadImageUrl() {
        LoginAccount account = AccountManager.getLoginAccount();
        if (account != null && uId == account.getUin() && !isSecret) {
            return account.getHeadImageUrl();
        }
        return headImageUrl;
    }

    /**
     * Stored URL only, without the login lookup.
     */
    public String getHeadImageUrlNoLogin() {
        return headImageUrl;
    }
    
    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
    
    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getDetailImageUrl() {
        return detailImageUrl;
    }

    public void setDetailImageUrl(String detailImageUrl) {
        this.detailImageUrl = detailImageUrl;
    }
    
    /**
     * Returns the held list reference, which may be null.
     */
    public List<PraiseInfo> getPraiseInfoList() {
        return praiseInfoList;
    }

    public void setPraiseInfoList(List<PraiseInfo> praiseInfoList) {
        this.praiseInfoList = praiseInfoList;
    }
    
    public int getRid() {
        return rId;
    }
    
    public void setRid(int rId) {
        this.rId = rId;
    }
    
    public boolean isLocalAdd() {
        return isLocalAdd;
    }
    
    public void setLocalAdd(boolean isLocalAdd) {
        this.isLocalAdd = isLocalAdd;
    }
    
    public String getProvince() {
        return province;
    }
    
    public void setProvince(String province) {
        this.province = province;
    }
    
    public String getCity() {
        return city;
    }
    
    public void setCity(String city) {
        this.city = city;
    }
    
    public String getRegion() {
        return region;
    }
    
    public void setRegion(String region) {
        this.region = region;
    }
    
    public String getPostTitle() {
        return postTitle;
    }
     
    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }
    
    /**
     * Returns the held list reference, which may be null.
     */
    public List<String> getImageList() {
        return imageList;
    }
    
    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }   
    
    public int getReadNum() {
        return readNum;
    }
    
    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }
    
    public int getPropertyFlag() {
        return propertyFlag;
    }
    
    public void setPropertyFlag(int propertyFlag) {
        this.propertyFlag = propertyFlag;
    }
    
    public boolean isFav() {
        return isFav;
    }
    
    public void setFav(boolean isFav) {
        this.isFav = isFav;
    }
    
    public int getCurrentFocusState() {
        return currentFocusState;
    }
    
    public void setCurrentFocusState(int currentFocusState) {
        this.currentFocusState = currentFocusState;
    }
    
    public int getUserLevel() {
        return userLevel;
    }
    
    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }
    
    public int getIsTopFlag() {
        return isTopFlag;
    }
    
    public void setIsTopFlag(int isTopFlag) {
        this.isTopFlag = isTopFlag;
    }

    public int getImageUrlHeight() {
        return imageUrlHeight;
    }

    public void setImageUrlHeight(int imageUrlHeight) {
        this.imageUrlHeight = imageUrlHeight;
    }

    public int getRuid() {
        return ruid;
    }

    public void setRuid(int ruid) {
        this.ruid = ruid;
    }

	public int getExtype() {
		return extype;
	}

	public void setExtype(int extype) {
		this.extype = extype;
	}

	public List<UserLevelInfo> getUserLevelList() {
		return userLevelList;
	}

	public void setUserLevelList(List<UserLevelInfo> userLevelList) {
		this.userLevelList = userLevelList;
	}

	public int getShareNum() {
		return shareNum;
	}

	public void setShareNum(int shareNum) {
		this.shareNum = shareNum;
	}

	public int getIsstick() {
		return isstick;
	}

	public void setIsstick(int isstick) {
		this.isstick = isstick;
	}

	public int getIsdigest() {
		return isdigest;
	}

	public void setIsdigest(int isdigest) {
		this.isdigest = isdigest;
	}

	/**
	 * Android calls createFromParcel to rebuild a post through the Parcel constructor, and
	 * newArray to make a typed array of posts.
	 */
	public static final Parcelable.Creator<NormalPosts> CREATOR = new Parcelable.Creator<NormalPosts>() {

        @Override
        public NormalPosts createFromParcel(Parcel source) {
            return new NormalPosts(source);
        }

        @Override
        public NormalPosts[] newArray(int size) {
            return new NormalPosts[size];
        }
    };

    @Override
    public String toString() {
        // Starts with the BasePosts text, then prints the stored nick and headImageUrl rather than
        // the login-substituted values.
        return super.toString() + " uId = " + uId + " nick = " + nick
                + " message = " + message + " topicId = " + topicId
                + " topicName = " + topicName + " topicType = " + topicType
                + " imageUrl = " + imageUrl + " upNum = " + upNum
                + " replyNum = " + replyNum + " postTime = " + postTime
                + " factoryId = " + factoryId + " factoryName = " + factoryName
                + " isUp = " + isUp + " isHot = " + isHot + " readFloor = "
                + readFloor + " isSecret = " + isSecret + " isFollow = "
                + isFollow + " isBlock = " + isBlock + " isHistory = " 
                + isHistory + " gender = " + gender + " headImageUrl = " 
                + headImageUrl + " channelId = " + channelId + " channelName = " + channelName
                + " distance = " + distance + " praiseInfoList = " + praiseInfoList 
                + " detailImageUrl = " + detailImageUrl + " rId = " + rId + " isLocalAdd = " + isLocalAdd
                + " province = " + province + " city = " + city + " region = " + region + " postTitle = " + postTitle
                + " imageList = " + imageList + " readNum = " + readNum + " propertyFlag = " + propertyFlag
                + " isFav = " + isFav + " currentFocusState = " + currentFocusState + " userLevel = " + userLevel
                + " isTopFlag = " + isTopFlag + " imageUrlHeight = " + imageUrlHeight + " ruid = " + ruid
                + " userLevelList = " + userLevelList + "shareNum="  + shareNum
				+ "isstick=" +isstick +"isdigest" + isdigest ;
    }
}
