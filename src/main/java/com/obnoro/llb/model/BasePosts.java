/*
 * Common base for every kind of post in a list, holding an id, a post type, a list index and a
 * source channel. Two posts are equal when both id and type match, so position and source play no
 * part in equality. Copies made by clone share nothing mutable, because every field is a
 * primitive.
 */
package com.obnoro.llb.model;

import android.os.Parcel;

import com.obnoro.llb.protomodle.GetPostSource;

import java.io.Serializable;

public abstract class BasePosts implements Serializable, Cloneable {
    public int postid = 0;
    public int postsType = 0; // Posts类型
    public int position = -1; // 在数组中的索引 注: 未赋值的position值为-1,需要为非负数时进行相关判断
    // 来自哪个频道的帖子
    public int showSource = GetPostSource.GPS_UNKNOW.getValue();

    public BasePosts() {

    }

    /**
     * Reads four ints in the order id, type, position, source. Subclasses call this first and read
     * their own fields after it. It uses the setters, so an overriding setter in a subclass
     * receives these values.
     */
    public BasePosts(Parcel in) {
        setPostid(in.readInt());
        setPostsType(in.readInt());
        setPosition(in.readInt());
        setShowSource(in.readInt());
    }

    public int getPostid() {
        return postid;
    }

    public void setPostid(int postid) {
        this.postid = postid;
    }

    public int getPostsType() {
        return postsType;
    }

    public void setPostsType(int postsType) {
        this.postsType = postsType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getShowSource() {
        return showSource;
    }

    public void setShowSource(int showSource) {
        this.showSource = showSource;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof BasePosts)) {
            return false;
        }
        boolean result = false;
        BasePosts tmpPosts = (BasePosts) obj;
        if (tmpPosts.postid == this.postid && tmpPosts.postsType == this.postsType) {
            result = true;
        }
        return result;
    }

    /**
     * Uses only postsType, which equal posts always share, so equal objects keep equal hashes as
     * hash-based collections require.
     */
    @Override
    public int hashCode() {
        return postsType;
    }

    /**
     * Shallow copy through Object.clone. Because Cloneable is implemented the catch should not
     * run, and the method would return null only if it did.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return o;
    }

    @Override
    public String toString() {
        String result = "postid = " + postid + " postsType = " + postsType + " position = " + position +
                " showSource = " + showSource;

        return result;
    }


}
