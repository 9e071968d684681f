/*
 * Immutable response holding the list of PostsUpdate entries returned for a batch post-update
 * request. Its single repeated field flows from the Builder, where the setter passes it through
 * checkForNulls, to the constructor, which stores it via immutableCopyOf; with no REQUIRED field,
 * build() skips the required-field check.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * 批量获取帖子信息
 */
public final class PostsGetPostsUpdateResp extends Message {

	private static final long serialVersionUID = 0L;

	public static final List<PostsUpdate> DEFAULT_POSTSUPDATE = Collections
			.emptyList();

	@ProtoField(tag = 1, messageType = PostsUpdate.class, label = Message.Label.REPEATED)
	public final List<PostsUpdate> postsupdate;

	public PostsGetPostsUpdateResp(List<PostsUpdate> postsupdate) {
		this.postsupdate = immutableCopyOf(postsupdate);
	}

	private PostsGetPostsUpdateResp(Builder builder) {
		this(builder.postsupdate);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof PostsGetPostsUpdateResp))
			return false;
		return equals(postsupdate, ((PostsGetPostsUpdateResp) other).postsupdate);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// With one field the hash is the list's own hash, and null seeds 1 like an empty list;
			// since 0 means not yet cached, a list hashing to 0 is recomputed on every call.
			result = postsupdate != null ? postsupdate.hashCode() : 1;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<PostsGetPostsUpdateResp> {

		public List<PostsUpdate> postsupdate;

		public Builder() {
		}

		public Builder(PostsGetPostsUpdateResp message) {
			super(message);
			if (message == null)
				return;
			this.postsupdate = copyOf(message.postsupdate);
		}

		public Builder postsupdate(List<PostsUpdate> postsupdate) {
			this.postsupdate = checkForNulls(postsupdate);
			return this;
		}

		@Override
		public PostsGetPostsUpdateResp build() {
			return new PostsGetPostsUpdateResp(this);
		}
	}
}
