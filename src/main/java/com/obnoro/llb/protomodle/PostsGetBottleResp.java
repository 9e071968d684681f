/*
 * Holds an eight-field response: UINT32 pid, gender and taskid, the strings faceurl, nick, title
 * and jumpurl, and an INT32 jumptype. All fields are optional. A Builder gathers them, and build()
 * passes itself to the private constructor. That constructor forwards to the public eight-argument
 * constructor and then records the builder. Equality and the cached hash both walk the fields in
 * tag order 1 through 8.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.INT32;
import static com.squareup.wire2.Message.Datatype.STRING;
import static com.squareup.wire2.Message.Datatype.UINT32;

public final class PostsGetBottleResp extends Message {
    private static final long serialVersionUID = 0L;
    /**
     * The string defaults are empty strings and the numeric defaults are 0, but neither
     * constructor applies them, so an unset field stays null.
     */
    public static final Integer DEFAULT_PID = 0;
    public static final Integer DEFAULT_GENDER = 0;
    public static final String DEFAULT_FACEURL = "";
    public static final String DEFAULT_NICK = "";
    public static final String DEFAULT_TITLE = "";
    public static final Integer DEFAULT_JUMPTYPE = 0;
    public static final String DEFAULT_JUMPURL = "";
    public static final Integer DEFAULT_TASKID = 0;

    @ProtoField(tag = 1, type = UINT32)
    public final Integer pid;

    @ProtoField(tag = 2, type = UINT32)
    public final Integer gender;

    @ProtoField(tag = 3, type = STRING)
    public final String faceurl;

    @ProtoField(tag = 4, type = STRING)
    public final String nick;

    @ProtoField(tag = 5, type = STRING)
    public final String title;

    @ProtoField(tag = 6, type = INT32)
    public final Integer jumptype;

    @ProtoField(tag = 7, type = STRING)
    public final String jumpurl;

    @ProtoField(tag = 8, type = UINT32)
    public final Integer taskid;

    /**
     * The argument order follows tags 1 to 8. Neighbours share types (pid and gender are both
     * Integer, faceurl and nick both String), so swapping two arguments still compiles; the
     * Builder's named setters avoid that mix-up.
     */
    public PostsGetBottleResp(Integer pid, Integer gender, String faceurl, String nick, String title, Integer jumptype, String jumpurl, Integer taskid) {
        this.pid = pid;
        this.gender = gender;
        this.faceurl = faceurl;
        this.nick = nick;
        this.title = title;
        this.jumptype = jumptype;
        this.jumpurl = jumpurl;
        this.taskid = taskid;
    }

    private PostsGetBottleResp(Builder builder) {
        this(builder.pid, builder.gender, builder.faceurl, builder.nick, builder.title, builder.jumptype, builder.jumpurl, builder.taskid);
        setBuilder(builder);
    }

    /**
     * Compares the fields in tag order and stops at the first one that differs.
     */
    @Override public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PostsGetBottleResp)) return false;
        PostsGetBottleResp o2 = (PostsGetBottleResp) o;
        return equals(pid, o2.pid)
                && equals(gender, o2.gender)
                && equals(faceurl, o2.faceurl)
                && equals(nick, o2.nick)
                && equals(title, o2.title)
                && equals(jumptype, o2.jumptype)
                && equals(jumpurl, o2.jumpurl)
                && equals(taskid, o2.taskid);
    }

    /**
     * Folds eight fields with multiplier 37 in int arithmetic, so the result wraps on overflow.
     * Strings contribute String.hashCode and null fields contribute 0. Example with only pid 1 and
     * taskid 2 set: 1 is multiplied by 37 seven times, and 94931877133 wraps to 442596621. Adding
     * 2 gives 442596623.
     */
    @Override public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = pid != null ? pid.hashCode() : 0;
            result = result * 37 + (gender != null ? gender.hashCode() : 0);
            result = result * 37 + (faceurl != null ? faceurl.hashCode() : 0);
            result = result * 37 + (nick != null ? nick.hashCode() : 0);
            result = result * 37 + (title != null ? title.hashCode() : 0);
            result = result * 37 + (jumptype != null ? jumptype.hashCode() : 0);
            result = result * 37 + (jumpurl != null ? jumpurl.hashCode() : 0);
            result = result * 37 + (taskid != null ? taskid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PostsGetBottleResp> {

        public Integer pid;

        public Integer gender;

        public String faceurl;

        public String nick;

        public String title;

        public Integer jumptype;

        public String jumpurl;

        public Integer taskid;

        public Builder() {
        }

        /**
         * Copies all eight fields for an edit-and-rebuild. A null message leaves them all null.
         */
        public Builder(PostsGetBottleResp message) {
            super(message);
            if (message == null) return;
            this.pid = message.pid;
            this.gender = message.gender;
            this.faceurl = message.faceurl;
            this.nick = message.nick;
            this.title = message.title;
            this.jumptype = message.jumptype;
            this.jumpurl = message.jumpurl;
            this.taskid = message.taskid;
        }

        public Builder pid(Integer pid) {
            this.pid = pid;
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

        public Builder nick(String nick) {
            this.nick = nick;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder jumptype(Integer jumptype) {
            this.jumptype = jumptype;
            return this;
        }

        public Builder jumpurl(String jumpurl) {
            this.jumpurl = jumpurl;
            return this;
        }

        public Builder taskid(Integer taskid) {
            this.taskid = taskid;
            return this;
        }

        /**
         * There are no required fields, so build() never rejects an incomplete builder.
         */
        @Override public PostsGetBottleResp build() {
            return new PostsGetBottleResp(this);
        }
    }
}
