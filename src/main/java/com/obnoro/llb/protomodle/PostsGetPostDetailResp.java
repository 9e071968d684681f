/*
 * Carries one PostDetail in posts together with two repeated ReplyDetail lists, hotreplies and
 * oldreplies. Lists reach the message either through the public constructor, which passes each
 * through immutableCopyOf, or through the Builder. The Builder's setters run checkForNulls on each
 * list, and its copy constructor applies copyOf to an existing message's lists. equals and
 * hashCode cover all three fields, with the nested PostDetail compared and hashed through its own
 * methods.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

public final class PostsGetPostDetailResp extends Message
{

	private static final long serialVersionUID = 0L;

	public static final List<ReplyDetail> DEFAULT_HOTREPLIES = Collections.emptyList();
	public static final List<ReplyDetail> DEFAULT_OLDREPLIES = Collections.emptyList();

	@ProtoField(tag = 1)
	public final PostDetail posts;

	@ProtoField(label = Message.Label.REPEATED, messageType = ReplyDetail.class, tag = 2)
	public final List<ReplyDetail> hotreplies;

	@ProtoField(label = Message.Label.REPEATED, messageType = ReplyDetail.class, tag = 3)
	public final List<ReplyDetail> oldreplies;

	public PostsGetPostDetailResp(PostDetail Posts,
			List<ReplyDetail> Hotreplies, List<ReplyDetail> Oldreplies)
	{
		this.posts = Posts;
		this.hotreplies = immutableCopyOf(Hotreplies);
		this.oldreplies = immutableCopyOf(Oldreplies);
	}

	private PostsGetPostDetailResp(Builder builder)
	{
		this(builder.posts, builder.hotreplies, builder.oldreplies);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other)
	{
		if (other == this)
			return true;
		if (!(other instanceof PostsGetPostDetailResp))
			return false;
		PostsGetPostDetailResp o = (PostsGetPostDetailResp) other;
		return equals(posts, o.posts) && equals(hotreplies, o.hotreplies)
				&& equals(oldreplies, o.oldreplies);
	}

	@Override
	public int hashCode()
	{
		int result = hashCode;
		if (result == 0)
		{
			result = posts != null ? posts.hashCode() : 0;
			// Null lists contribute 1, the value an empty List hashes to, while a null posts
			// contributes 0. Example: posts null with both lists empty gives (0*37+1)*37+1 = 38.
			result = result * 37 + (hotreplies != null ? hotreplies.hashCode() : 1);
			result = result * 37 + (oldreplies != null ? oldreplies.hashCode() : 1);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<PostsGetPostDetailResp>
	{

		public PostDetail posts;

		public List<ReplyDetail> hotreplies;

		public List<ReplyDetail> oldreplies;

		public Builder()
		{
		}

		public Builder(PostsGetPostDetailResp message)
		{
			super(message);
			if (message == null)
				return;
			// posts is shared with the source message as the same reference, while the two lists
			// go through copyOf.
			this.posts = message.posts;
			this.hotreplies = copyOf(message.hotreplies);
			this.oldreplies = copyOf(message.oldreplies);
		}

		public Builder posts(PostDetail Posts)
		{
			this.posts = Posts;
			return this;
		}

		public Builder hotreplies(List<ReplyDetail> Hotreplies)
		{
			this.hotreplies = checkForNulls(Hotreplies);
			return this;
		}

		public Builder oldreplies(List<ReplyDetail> Oldreplies)
		{
			this.oldreplies = checkForNulls(Oldreplies);
			return this;
		}

		@Override
		public PostsGetPostDetailResp build()
		{
			return new PostsGetPostDetailResp(this);
		}
	}
}
