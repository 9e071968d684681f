/*
 * Protobuf message for one post, encoded with the Wire library. Each public final field is bound
 * to a wire tag and type by its @ProtoField annotation. Values are collected in the nested
 * Builder's public fields; build() checks the required ones and passes the builder to the private
 * constructor. The public all-arguments constructor is the other way in: it stores scalars as
 * given and passes the three list fields through immutableCopyOf. equals compares every field and
 * hashCode hashes every field, caching the result in the inherited hashCode field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

public final class PostDetail extends Message {

	/**
	 * Fixed at 0 for Java serialization; changing it stops instances serialized under the old
	 * value from deserializing.
	 */
	private static final long serialVersionUID = 0L;

	/**
	 * One default per field, typed to match it. Neither constructor applies them, so a field that
	 * was never set stays null, and a reader wanting a fallback has to substitute these values
	 * itself.
	 */
	public static final Integer DEFAULT_POSTID = 0;
	public static final Integer DEFAULT_UID = 0;
	public static final String DEFAULT_NICK = "";
	public static final String DEFAULT_MESSAGE = "";
	public static final Integer DEFAULT_FACTORYID = 0;
	public static final Integer DEFAULT_TOPICID = 0;
	public static final String DEFAULT_TOPICNAME = "";
	public static final String DEFAULT_IMGURL = "";
	public static final Integer DEFAULT_UPNUM = 0;
	public static final Integer DEFAULT_REPLYNUM = 0;
	public static final Integer DEFAULT_POSTTIME = 0;
	public static final String DEFAULT_FACTORYNAME = "";
	public static final Boolean DEFAULT_ISUP = false;
	public static final Boolean DEFAULT_ISHOT = false;
	public static final Boolean DEFAULT_ISSECRET = false;
	public static final Boolean DEFAULT_ISFOLLOW = false;
	public static final Boolean DEFAULT_ISBLOCK = false;
	public static final Boolean DEFAULT_ISHISTORY = false;
	public static final Integer DEFAULT_GENDER = 0;
	public static final String DEFAULT_FACEURL = "";
	public static final Integer DEFAULT_CHANNELID = 0;
	public static final String DEFAULT_CHANNELNAME = "";
	/**
	 * The enum field's default is a constant of TopicType rather than a number, so it only changes
	 * if that enum changes.
	 */
	public static final TopicType DEFAULT_TOPICTYPE = TopicType.TT_COMMON;
	public static final Double DEFAULT_DISTANCE = 0.0;
	/**
	 * Collections.emptyList returns an immutable shared instance, so this one default list can be
	 * handed to any number of readers without any of them altering it.
	 */
	public static final List<UpUserInfo> DEFAULT_UPUSERS = Collections
			.emptyList();
	public static final String DEFAULT_DETAILIMGURL = "";
	public static final String DEFAULT_PROVINCE = "";
	public static final String DEFAULT_CITY = "";
	public static final String DEFAULT_REGION = "";
	public static final Integer DEFAULT_RID = 0;
	public static final String DEFAULT_TITLE = "";
	public static final List<String> DEFAULT_IMGLIST = Collections.emptyList();
	public static final Integer DEFAULT_READNUM = 0;
	public static final Integer DEFAULT_FLAG = 0;
	public static final Boolean DEFAULT_ISFAV = false;
	public static final Integer DEFAULT_FOLLOWSTATE = 0;
	public static final Integer DEFAULT_USERLEVEL = 0;
	public static final Integer DEFAULT_RUID = 0;
	public static final List<AdminUser> DEFAULT_ADMINS = Collections
			.emptyList();
	public static final Integer DEFAULT_EXTYPE = 0;
	public static final Integer DEFAULT_SHARENUM = 0;
	public static final Integer DEFAULT_ISSTICK = 0;
	public static final Integer DEFAULT_ISDIGEST = 0;

	/**
	 * Tag numbers, not field names or order, identify fields on the wire; renumbering a field
	 * makes existing encoded posts decode into the wrong field or not at all. This is one of four
	 * REQUIRED fields, with uid, nick and message. As a UINT32 held in a signed Integer, wire
	 * values above 2147483647 show up here as negative numbers.
	 */
	@ProtoField(tag = 1, type = Datatype.UINT32, label = Label.REQUIRED)
	public final Integer postid;

	@ProtoField(tag = 2, type = Datatype.UINT32, label = Label.REQUIRED)
	public final Integer uid;

	@ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
	public final String nick;

	@ProtoField(tag = 4, type = Datatype.STRING, label = Label.REQUIRED)
	public final String message;

	/**
	 * From tag 5 on no label is given, so unlike tags 1 to 4 these fields are not part of the
	 * required check in build().
	 */
	@ProtoField(tag = 5, type = Datatype.INT32)
	public final Integer factoryid;

	@ProtoField(tag = 6, type = Datatype.INT32)
	public final Integer topicid;

	@ProtoField(tag = 7, type = Datatype.STRING)
	public final String topicname;

	@ProtoField(tag = 8, type = Datatype.STRING)
	public final String imgurl;

	@ProtoField(tag = 9, type = Datatype.INT32)
	public final Integer upnum;

	@ProtoField(tag = 10, type = Datatype.INT32)
	public final Integer replynum;

	@ProtoField(tag = 11, type = Datatype.INT32)
	public final Integer posttime;

	@ProtoField(tag = 12, type = Datatype.STRING)
	public final String factoryname;

	@ProtoField(tag = 13, type = Datatype.BOOL)
	public final Boolean isup;

	@ProtoField(tag = 14, type = Datatype.BOOL)
	public final Boolean ishot;

	@ProtoField(tag = 15, type = Datatype.BOOL)
	public final Boolean issecret;

	@ProtoField(tag = 16, type = Datatype.BOOL)
	public final Boolean isfollow;

	@ProtoField(tag = 17, type = Datatype.BOOL)
	public final Boolean isblock;

	@ProtoField(tag = 18, type = Datatype.BOOL)
	public final Boolean ishistory;

	/**
	 * gender, channelid, rid, readnum and ruid are UINT32 like postid, so they have the same
	 * negative-value range for large wire values, while neighbouring counters such as upnum are
	 * signed INT32.
	 */
	@ProtoField(tag = 19, type = Datatype.UINT32)
	public final Integer gender;

	@ProtoField(tag = 20, type = Datatype.STRING)
	public final String faceurl;

	@ProtoField(tag = 21, type = Datatype.UINT32)
	public final Integer channelid;

	@ProtoField(tag = 22, type = Datatype.STRING)
	public final String channelname;

	/**
	 * Encoded as an ENUM, so the wire carries TopicType's numeric value rather than the constant
	 * name.
	 */
	@ProtoField(tag = 23, type = Datatype.ENUM)
	public final TopicType topictype;

	@ProtoField(tag = 24, type = Datatype.DOUBLE)
	public final Double distance;

	/**
	 * Repeated fields name a messageType instead of a Datatype when their elements are nested
	 * messages; admins at tag 39 follows the same pattern.
	 */
	@ProtoField(tag = 25, label = Label.REPEATED, messageType = UpUserInfo.class)
	public final List<UpUserInfo> upusers;

	@ProtoField(tag = 26, type = Datatype.STRING)
	public final String detailimgurl;

	@ProtoField(tag = 27, type = Datatype.STRING)
	public final String province;

	@ProtoField(tag = 28, type = Datatype.STRING)
	public final String city;

	@ProtoField(tag = 29, type = Datatype.STRING)
	public final String region;

	@ProtoField(tag = 30, type = Datatype.UINT32)
	public final Integer rid;

	@ProtoField(tag = 31, type = Datatype.STRING)
	public final String title;

	/**
	 * Repeated scalar field: the element Datatype is given and the Java type is a List of String.
	 */
	@ProtoField(tag = 32, label = Label.REPEATED, type = Datatype.STRING)
	public final List<String> imglist;

	@ProtoField(tag = 33, type = Datatype.UINT32)
	public final Integer readnum;

	@ProtoField(tag = 34, type = Datatype.INT32)
	public final Integer flag;

	@ProtoField(tag = 35, type = Datatype.BOOL)
	public final Boolean isfav;

	@ProtoField(tag = 36, type = Datatype.INT32)
	public final Integer followstate;

	@ProtoField(tag = 37, type = Datatype.INT32)
	public final Integer userlevel;

	@ProtoField(tag = 38, type = Datatype.UINT32)
	public final Integer ruid;

	@ProtoField(tag = 39, label = Label.REPEATED, messageType = AdminUser.class)
	public final List<AdminUser> admins;

	@ProtoField(tag = 40, type = Datatype.INT32)
	public final Integer extype;

	@ProtoField(tag = 41, type = Datatype.INT32)
	public final Integer sharenum;

	/**
	 * isstick and isdigest are INT32 numbers, unlike the BOOL-typed is-fields above, so code
	 * reading them compares integers rather than testing a Boolean.
	 */
	@ProtoField(tag = 42, type = Datatype.INT32)
	public final Integer isstick;

	@ProtoField(tag = 43, type = Datatype.INT32)
	public final Integer isdigest;

	/**
	 * Only build() reaches this constructor. It delegates to the public constructor so both
	 * creation paths store fields, including the immutableCopyOf list handling, in exactly the
	 * same way.
	 */
	private PostDetail(Builder builder) {
		this(builder.postid, builder.uid, builder.nick, builder.message,
				builder.factoryid, builder.topicid, builder.topicname,
				builder.imgurl, builder.upnum, builder.replynum,
				builder.posttime, builder.factoryname, builder.isup,
				builder.ishot, builder.issecret, builder.isfollow,
				builder.isblock, builder.ishistory, builder.gender,
				builder.faceurl, builder.channelid, builder.channelname,
				builder.topictype, builder.distance, builder.upusers,
				builder.detailimgurl, builder.province, builder.city,
				builder.region, builder.rid, builder.title, builder.imglist,
				builder.readnum, builder.flag, builder.isfav,
				builder.followstate, builder.userlevel, builder.ruid,
				builder.admins, builder.extype, builder.sharenum,
				builder.isstick, builder.isdigest);
		// Runs after every field has been assigned by the delegated constructor, handing the
		// builder to the base class.
		setBuilder(builder);
	}

	/**
	 * Unlike build(), this constructor runs no required-field check, so a message with a null
	 * postid, uid, nick or message can be created directly. Argument order follows tag order 1 to
	 * 43, so a new field is added at the matching position here and in the delegating call above.
	 */
	public PostDetail(Integer postid, Integer uid, String nick, String message,
			Integer factoryid, Integer topicid, String topicname,
			String imgurl, Integer upnum, Integer replynum, Integer posttime,
			String factoryname, Boolean isup, Boolean ishot, Boolean issecret,
			Boolean isfollow, Boolean isblock, Boolean ishistory,
			Integer gender, String faceurl, Integer channelid,
			String channelname, TopicType topictype, Double distance,
			List<UpUserInfo> upusers, String detailimgurl, String province,
			String city, String region, Integer rid, String title,
			List<String> imglist, Integer readnum, Integer flag,
			Boolean isfav, Integer followstate, Integer userlevel, Integer ruid,
			List<AdminUser> admins, Integer extype, Integer sharenum,
			Integer isstick, Integer isdigest) {
		this.postid = postid;
		this.uid = uid;
		this.nick = nick;
		this.message = message;
		this.factoryid = factoryid;
		this.topicid = topicid;
		this.topicname = topicname;
		this.imgurl = imgurl;
		this.upnum = upnum;
		this.replynum = replynum;
		this.posttime = posttime;
		this.factoryname = factoryname;
		this.isup = isup;
		this.ishot = ishot;
		this.issecret = issecret;
		this.isfollow = isfollow;
		this.isblock = isblock;
		this.ishistory = ishistory;
		this.gender = gender;
		this.faceurl = faceurl;
		this.channelid = channelid;
		this.channelname = channelname;
		this.topictype = topictype;
		this.distance = distance;
		// The list arguments go through the base class's immutableCopyOf, while Integer, String,
		// Boolean and Double values are immutable in Java and can be stored as the same
		// references.
		this.upusers = immutableCopyOf(upusers);
		this.detailimgurl = detailimgurl;
		this.province = province;
		this.city = city;
		this.region = region;
		this.rid = rid;
		this.title = title;
		this.imglist = immutableCopyOf(imglist);
		this.readnum = readnum;
		this.flag = flag;
		this.isfav = isfav;
		this.followstate = followstate;
		this.userlevel = userlevel;
		this.ruid = ruid;
		this.admins = immutableCopyOf(admins);
		this.extype = extype;
		this.sharenum = sharenum;
		this.isstick = isstick;
		this.isdigest = isdigest;
	}

	/**
	 * The identity check returns early. instanceof rejects null and any other type, and because
	 * the class is final no subclass can make the comparison asymmetric.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof PostDetail))
			return false;
		PostDetail other = (PostDetail) o;
		// Each field goes through the inherited two-argument equals helper, so a null field can be
		// compared with the other side's value.
		return equals(postid, other.postid) && equals(uid, other.uid)
				&& equals(nick, other.nick) && equals(message, other.message)
				&& equals(factoryid, other.factoryid)
				&& equals(topicid, other.topicid)
				&& equals(topicname, other.topicname)
				&& equals(imgurl, other.imgurl) && equals(upnum, other.upnum)
				&& equals(replynum, other.replynum)
				&& equals(posttime, other.posttime)
				&& equals(factoryname, other.factoryname)
				&& equals(isup, other.isup) && equals(ishot, other.ishot)
				&& equals(issecret, other.issecret)
				&& equals(isfollow, other.isfollow)
				&& equals(isblock, other.isblock)
				&& equals(ishistory, other.ishistory)
				&& equals(gender, other.gender)
				&& equals(faceurl, other.faceurl)
				&& equals(channelid, other.channelid)
				&& equals(channelname, other.channelname)
				&& equals(topictype, other.topictype)
				&& equals(distance, other.distance)
				&& equals(upusers, other.upusers)
				&& equals(detailimgurl, other.detailimgurl)
				&& equals(province, other.province)
				&& equals(city, other.city) && equals(region, other.region)
				&& equals(rid, other.rid) && equals(title, other.title)
				&& equals(imglist, other.imglist)
				&& equals(readnum, other.readnum) && equals(flag, other.flag)
				&& equals(isfav, other.isfav)
				&& equals(followstate, other.followstate)
				&& equals(userlevel, other.userlevel) && equals(ruid, other.ruid)
				&& equals(admins, other.admins)
				&& equals(extype, other.extype)
				&& equals(sharenum, other.sharenum)
				&& equals(isstick, other.isstick)
				&& equals(isdigest, other.isdigest);
	}

	/**
	 * The inherited hashCode field doubles as a cache, with 0 meaning not yet computed. A message
	 * whose real hash is 0 is therefore recomputed on every call, with the same result.
	 */
	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Each step multiplies the running value by 37 and adds the next field's hash, with
			// int overflow wrapping silently. For example, postid 5 and uid 7 give 5, then 5 * 37
			// + 7 = 192, before nick is added.
			result = postid != null ? postid.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (nick != null ? nick.hashCode() : 0);
			result = result * 37 + (message != null ? message.hashCode() : 0);
			result = result * 37 + (factoryid != null ? factoryid.hashCode() : 0);
			result = result * 37 + (topicid != null ? topicid.hashCode() : 0);
			result = result * 37
					+ (topicname != null ? topicname.hashCode() : 0);
			result = result * 37 + (imgurl != null ? imgurl.hashCode() : 0);
			result = result * 37 + (upnum != null ? upnum.hashCode() : 0);
			result = result * 37 + (replynum != null ? replynum.hashCode() : 0);
			result = result * 37 + (posttime != null ? posttime.hashCode() : 0);
			result = result * 37
					+ (factoryname != null ? factoryname.hashCode() : 0);
			result = result * 37 + (isup != null ? isup.hashCode() : 0);
			result = result * 37 + (ishot != null ? ishot.hashCode() : 0);
			result = result * 37 + (issecret != null ? issecret.hashCode() : 0);
			result = result * 37 + (isfollow != null ? isfollow.hashCode() : 0);
			result = result * 37 + (isblock != null ? isblock.hashCode() : 0);
			result = result * 37
					+ (ishistory != null ? ishistory.hashCode() : 0);
			result = result * 37 + (gender != null ? gender.hashCode() : 0);
			result = result * 37 + (faceurl != null ? faceurl.hashCode() : 0);
			result = result * 37 + (channelid != null ? channelid.hashCode() : 0);
			result = result * 37
					+ (channelname != null ? channelname.hashCode() : 0);
			result = result * 37
					+ (topictype != null ? topictype.hashCode() : 0);
			result = result * 37 + (distance != null ? distance.hashCode() : 0);
			// Null scalar fields add 0, but the three list fields add 1 when null. An empty list's
			// List.hashCode is also 1, so a null list and an empty list contribute the same
			// amount.
			result = result * 37 + (upusers != null ? upusers.hashCode() : 1);
			result = result * 37
					+ (detailimgurl != null ? detailimgurl.hashCode() : 0);
			result = result * 37 + (province != null ? province.hashCode() : 0);
			result = result * 37 + (city != null ? city.hashCode() : 0);
			result = result * 37 + (region != null ? region.hashCode() : 0);
			result = result * 37 + (rid != null ? rid.hashCode() : 0);
			result = result * 37 + (title != null ? title.hashCode() : 0);
			result = result * 37 + (imglist != null ? imglist.hashCode() : 1);
			result = result * 37 + (readnum != null ? readnum.hashCode() : 0);
			result = result * 37 + (flag != null ? flag.hashCode() : 0);
			result = result * 37 + (isfav != null ? isfav.hashCode() : 0);
			result = result * 37
					+ (followstate != null ? followstate.hashCode() : 0);
			result = result * 37
					+ (userlevel != null ? userlevel.hashCode() : 0);
			result = result * 37 + (ruid != null ? ruid.hashCode() : 0);
			result = result * 37 + (admins != null ? admins.hashCode() : 1);
			result = result * 37 + (extype != null ? extype.hashCode() : 0);
			result = result * 37 + (sharenum != null ? sharenum.hashCode() : 0);
			result = result * 37 + (isstick != null ? isstick.hashCode() : 0);
			result = result * 37
					+ (isdigest != null ? isdigest.hashCode() : 0);
			// Stored only after the whole sum is computed, so later calls return the cached value
			// without walking the fields again.
			hashCode = result;
		}
		return result;
	}

	/**
	 * Mutable staging area for a PostDetail. Every field starts null and is set directly or
	 * through the chaining setters, and nothing is checked until build().
	 */
	public static final class Builder extends Message.Builder<PostDetail> {

		public Integer postid;
		public Integer uid;
		public String nick;
		public String message;
		public Integer factoryid;
		public Integer topicid;
		public String topicname;
		public String imgurl;
		public Integer upnum;
		public Integer replynum;
		public Integer posttime;
		public String factoryname;
		public Boolean isup;
		public Boolean ishot;
		public Boolean issecret;
		public Boolean isfollow;
		public Boolean isblock;
		public Boolean ishistory;
		public Integer gender;
		public String faceurl;
		public Integer channelid;
		public String channelname;
		public TopicType topictype;
		public Double distance;
		public List<UpUserInfo> upusers;
		public String detailimgurl;
		public String province;
		public String city;
		public String region;
		public Integer rid;
		public String title;
		public List<String> imglist;
		public Integer readnum;
		public Integer flag;
		public Boolean isfav;
		public Integer followstate;
		public Integer userlevel;
		public Integer ruid;
		public List<AdminUser> admins;
		public Integer extype;
		public Integer sharenum;
		public Integer isstick;
		public Integer isdigest;

		/**
		 * Starts with every field null, so the four REQUIRED fields must be filled in before
		 * build().
		 */
		public Builder() {
		}

		/**
		 * super(message) runs first, as Java requires. A null message then leaves the builder
		 * empty instead of failing on the field reads below.
		 */
		public Builder(PostDetail message) {
			super(message);
			if (message == null)
				return;
			// Scalar fields share the message's references; the boxed numbers, Booleans and
			// Strings cannot change, so later edits to the builder never reach the source message.
			this.postid = message.postid;
			this.uid = message.uid;
			this.nick = message.nick;
			this.message = message.message;
			this.factoryid = message.factoryid;
			this.topicid = message.topicid;
			this.topicname = message.topicname;
			this.imgurl = message.imgurl;
			this.upnum = message.upnum;
			this.replynum = message.replynum;
			this.posttime = message.posttime;
			this.factoryname = message.factoryname;
			this.isup = message.isup;
			this.ishot = message.ishot;
			this.issecret = message.issecret;
			this.isfollow = message.isfollow;
			this.isblock = message.isblock;
			this.ishistory = message.ishistory;
			this.gender = message.gender;
			this.faceurl = message.faceurl;
			this.channelid = message.channelid;
			this.channelname = message.channelname;
			this.topictype = message.topictype;
			this.distance = message.distance;
			// The three list fields go through the base class's copyOf, unlike the scalars.
			this.upusers = copyOf(message.upusers);
			this.detailimgurl = message.detailimgurl;
			this.province = message.province;
			this.city = message.city;
			this.region = message.region;
			this.rid = message.rid;
			this.title = message.title;
			this.imglist = copyOf(message.imglist);
			this.readnum = message.readnum;
			this.flag = message.flag;
			this.isfav = message.isfav;
			this.followstate = message.followstate;
			this.userlevel = message.userlevel;
			this.ruid = message.ruid;
			this.admins = copyOf(message.admins);
			this.extype = message.extype;
			this.sharenum = message.sharenum;
			this.isstick = message.isstick;
			this.isdigest = message.isdigest;
		}

		/**
		 * Each scalar setter stores its argument unchecked, including null, which clears the
		 * field, and returns this so calls can be chained.
		 */
		public Builder postid(Integer postid) {
			this.postid = postid;
			return this;
		}

		public Builder uid(Integer uid) {
			this.uid = uid;
			return this;
		}

		public Builder nick(String nick) {
			this.nick = nick;
			return this;
		}

		public Builder message(String message) {
			this.message = message;
			return this;
		}

		public Builder factoryid(Integer factoryid) {
			this.factoryid = factoryid;
			return this;
		}

		public Builder topicid(Integer topicid) {
			this.topicid = topicid;
			return this;
		}

		public Builder topicname(String topicname) {
			this.topicname = topicname;
			return this;
		}

		public Builder imgurl(String imgurl) {
			this.imgurl = imgurl;
			return this;
		}

		public Builder upnum(Integer upnum) {
			this.upnum = upnum;
			return this;
		}

		public Builder replynum(Integer replynum) {
			this.replynum = replynum;
			return this;
		}

		public Builder posttime(Integer posttime) {
			this.posttime = posttime;
			return this;
		}

		public Builder factoryname(String factoryname) {
			this.factoryname = factoryname;
			return this;
		}

		public Builder isup(Boolean isup) {
			this.isup = isup;
			return this;
		}

		public Builder ishot(Boolean ishot) {
			this.ishot = ishot;
			return this;
		}

		public Builder issecret(Boolean issecret) {
			this.issecret = issecret;
			return this;
		}

		public Builder isfollow(Boolean isfollow) {
			this.isfollow = isfollow;
			return this;
		}

		public Builder isblock(Boolean isblock) {
			this.isblock = isblock;
			return this;
		}

		public Builder ishistory(Boolean ishistory) {
			this.ishistory = ishistory;
			return this;
		}

		public Builder gender(Integer gender) {
			this.gender = gender;
			return this;
		}

		public Builder faceurl(String faceurl) {
			this.faceurl = faceurl;
			return this;
		}

		public Builder channelid(Integer channelid) {
			this.channelid = channelid;
			return this;
		}

		public Builder channelname(String channelname) {
			this.channelname = channelname;
			return this;
		}

		public Builder topictype(TopicType topictype) {
			this.topictype = topictype;
			return this;
		}

		public Builder distance(Double distance) {
			this.distance = distance;
			return this;
		}

		/**
		 * The list setters run their argument through the base class's checkForNulls before
		 * storing it, while scalar setters store values unchecked; imglist and admins do the same.
		 */
		public Builder upusers(List<UpUserInfo> upusers) {
			this.upusers = checkForNulls(upusers);
			return this;
		}

		public Builder detailimgurl(String detailimgurl) {
			this.detailimgurl = detailimgurl;
			return this;
		}

		public Builder province(String province) {
			this.province = province;
			return this;
		}

		public Builder city(String city) {
			this.city = city;
			return this;
		}

		public Builder region(String region) {
			this.region = region;
			return this;
		}

		public Builder rid(Integer rid) {
			this.rid = rid;
			return this;
		}

		public Builder title(String title) {
			this.title = title;
			return this;
		}

		public Builder imglist(List<String> imglist) {
			this.imglist = checkForNulls(imglist);
			return this;
		}

		public Builder readnum(Integer readnum) {
			this.readnum = readnum;
			return this;
		}

		public Builder flag(Integer flag) {
			this.flag = flag;
			return this;
		}

		public Builder isfav(Boolean isfav) {
			this.isfav = isfav;
			return this;
		}

		public Builder followstate(Integer followstate) {
			this.followstate = followstate;
			return this;
		}

		public Builder userlevel(Integer userlevel) {
			this.userlevel = userlevel;
			return this;
		}

		public Builder ruid(Integer ruid) {
			this.ruid = ruid;
			return this;
		}

		public Builder admins(List<AdminUser> admins) {
			this.admins = checkForNulls(admins);
			return this;
		}

		public Builder extype(Integer extype) {
			this.extype = extype;
			return this;
		}

		public Builder sharenum(Integer sharenum) {
			this.sharenum = sharenum;
			return this;
		}

		public Builder isstick(Integer isstick) {
			this.isstick = isstick;
			return this;
		}

		public Builder isdigest(Integer isdigest) {
			this.isdigest = isdigest;
			return this;
		}

		/**
		 * checkRequiredFields works on the builder's current values before any message exists, and
		 * only then is the private constructor called with this builder.
		 */
		@Override
		public PostDetail build() {
			checkRequiredFields();
			return new PostDetail(this);
		}
	}

}
