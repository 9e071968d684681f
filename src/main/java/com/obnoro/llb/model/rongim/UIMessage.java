/*
 * Wraps an instant-messaging message so it can be shown in a list, passed around as a Parcelable
 * and converted to and from the kit's own UIMessage. The message fields live in the inherited
 * RongIMClient.Message. This class adds a display category taken from the content's class, a
 * cached highlighted text, read and notified flags, a draft and user info. writeToParcel and the
 * Parcel constructor share one field layout, so every write needs a matching read of the same kind
 * at the same position. The content's class also picks the item provider that renders the message.
 */
package com.obnoro.llb.model.rongim;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.obnoro.llb.im.provider.BaseItemProvider;
import com.obnoro.llb.im.provider.DefaultMessageItemProvider;
import com.obnoro.llb.im.provider.DiscussionNotificationItemProvider;
import com.obnoro.llb.im.provider.ImageMessageItemProvider;
import com.obnoro.llb.im.provider.InformationNotificationItemProvider;
import com.obnoro.llb.im.provider.ItemProvider;
import com.obnoro.llb.im.provider.ItemProviderSource;
import com.obnoro.llb.im.provider.LocationMessageItemProvider;
import com.obnoro.llb.im.provider.RichContentMessageItemProvider;
import com.obnoro.llb.im.provider.TextMessageItemProvider;
import com.obnoro.llb.im.provider.VoiceMessageItemProvider;

import io.rong.imkit.Res;
import io.rong.imkit.common.MessageContext;
import io.rong.imkit.model.RCloudType;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.model.UIUserInfo;
import io.rong.imkit.utils.HTMLDecoder;
import io.rong.imkit.utils.HighLightUtils;
import io.rong.imkit.utils.ParcelUtils;
import io.rong.imkit.utils.Util;
import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;

/**
 * 
 * 消息
 * 
 */
public class UIMessage extends RongIMClient.Message implements Parcelable,
		ItemProviderSource, RCloudType {
	public static final String CATEGORY_TEXT = "message_category_text";
	public static final String CATEGORY_IMAGE = "message_category_image";
	public static final String CATEGORY_VOICE = "message_category_voice";
	public static final String CATEGORY_IMAGE_TEXT = "message_category_image_text";
	public static final String CATEGORY_DISCUSSION_NOTIFICATION = "message_category_discussion_notification";
	public static final String CATEGORY_LOCATION = "message_category_location";
	public static final String CATEGORY_INFO_NOTIFICATION = "message_category_info_notification";

	public static final String MESSAGE_OBJ_KEY = "message_obj";
	public static final String VOICE_READ_STATE = "message_voice_readed";
	public static final String VOICE_UNREAD_STATE = "message_voice_unread";
	/**
	 * Holds one of the CATEGORY_ constants, chosen by the content's class. It stays empty when the
	 * content is null or of a class that none of the checks knows.
	 */
	private String messageCategory;
	private int position;
	/**
	 * This cache is shared by getHighlightedText and buildInfoText, so whichever fills it first
	 * decides what both return later.
	 */
	private SpannableStringBuilder highlightedText;
	private boolean read;
	private UIUserInfo senderInfo;
	private ArrayList<String> mentionedUserIds;
	private String draft;
	private boolean notified;
	/**
	 * Stays -1 until setReceiptFlag sets it.
	 */
	private int receiptFlag = -1;
	private UIUserInfo targetUserInfo;
	private UIUserInfo extraUserInfo;

	public UIMessage() {
		this.read = false;
		this.highlightedText = null;
	}

	private UIUserInfo getTargetUserInfo() {
		return this.targetUserInfo;
	}

	public final void setTargetUserInfo(UIUserInfo targetUserInfo) {
		this.targetUserInfo = targetUserInfo;
	}

	private UIUserInfo getExtraUserInfo() {
		return this.extraUserInfo;
	}

	public final void setExtraUserInfo(UIUserInfo extraUserInfo) {
		this.extraUserInfo = extraUserInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each nullable enum is written as a presence flag: 1 followed by the value, or 0 alone.
		// This tells the reader whether a second int follows.
		if (getConversationType() != null) {
			dest.writeInt(1);
			dest.writeInt(getConversationType().getValue());
		} else {
			dest.writeInt(0);
		}

		ParcelUtils.writeStringToParcel(dest, getTargetId());

		// The message id must come before the received status in the layout, because the reader
		// builds the status from the id it has already set.
		dest.writeInt(getMessageId());

		if (getMessageDirection() != null) {
			dest.writeInt(1);
			dest.writeInt(getMessageDirection().getValue());
		} else {
			dest.writeInt(0);
		}

		ParcelUtils.writeStringToParcel(dest, getSenderUserId());

		if (getReceivedStatus() != null) {
			dest.writeInt(1);
			dest.writeInt(getReceivedStatus().getFlag());
		} else {
			dest.writeInt(0);
		}

		if (getSentStatus() != null) {
			dest.writeInt(1);
			dest.writeInt(getSentStatus().getValue());
		} else {
			dest.writeInt(0);
		}

		dest.writeLong(getReceivedTime());

		dest.writeLong(getSentTime());

		ParcelUtils.writeStringToParcel(dest, getObjectName());

		ParcelUtils.writeStringToParcel(dest, getSenderUserId());

		// Content is written as a presence flag, then a type code from 100 to 700 chosen by
		// content class, then the content itself. The constructor's switch maps the same codes
		// back, so any new content class needs a code on both sides.
		if (getContent() != null) {
			dest.writeInt(1);
			if ((getContent() instanceof TextMessage)) {
				dest.writeInt(100);
				ParcelUtils.writeToParcel(dest, (TextMessage) getContent());
			} else if ((getContent() instanceof ImageMessage)) {
				dest.writeInt(200);
				ParcelUtils.writeToParcel(dest, (ImageMessage) getContent());
			} else if ((getContent() instanceof VoiceMessage)) {
				dest.writeInt(300);
				ParcelUtils.writeToParcel(dest, (VoiceMessage) getContent());
			} else if ((getContent() instanceof RichContentMessage)) {
				dest.writeInt(400);
				ParcelUtils.writeToParcel(dest, (RichContentMessage) getContent());
			} else if ((getContent() instanceof RongIMClient.DiscussionNotificationMessage)) {
				dest.writeInt(500);
				ParcelUtils.writeToParcel(dest, (RongIMClient.DiscussionNotificationMessage) getContent());
			} else if ((getContent() instanceof LocationMessage)) {
				dest.writeInt(600);
				ParcelUtils.writeToParcel(dest, (LocationMessage) getContent());
			} else if ((getContent() instanceof InformationNotificationMessage)) {
				dest.writeInt(700);
				ParcelUtils.writeToParcel(dest, (InformationNotificationMessage) getContent());
			} else {
				// An unknown content class writes code 0 with no payload. The stream stays
				// aligned, and the reader leaves the content unset.
				dest.writeInt(0);
			}
		} else {
			dest.writeInt(0);
		}

		// The category is written through getMessageCategory, so a category derived from the
		// content is stored even when the field was still empty.
		ParcelUtils.writeStringToParcel(dest, getExtra());

		ParcelUtils.writeStringToParcel(dest, getMessageCategory());

		// Booleans are written as 1 or 0, with the draft between them. This matches the read order
		// at the end of the Parcel constructor.
		dest.writeInt(this.read ? 1 : 0);
		ParcelUtils.writeStringToParcel(dest, this.draft);
		dest.writeInt(this.notified ? 1 : 0);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them. A single mismatch shifts
	 * every later read.
	 */
	public UIMessage(Parcel in) {
		this.read = false;
		this.highlightedText = null;
		if (in.readInt() == 1) {
			setConversationType(RongIMClient.ConversationType
					.setValue(in.readInt()));
		} else {
			setConversationType(null);
		}

		setTargetId(ParcelUtils.readStringFromParcel(in));

		setMessageId(in.readInt());

		if (in.readInt() == 1) {
			setMessageDirection(RongIMClient.MessageDirection
					.setValue(in.readInt()));
		} else {
			setMessageDirection(null);
		}

		setSenderUserId(ParcelUtils.readStringFromParcel(in));

		// Unlike the other nullable fields, a missing received status becomes a status with flag 0
		// rather than null. It is built from getMessageId, which is why the id must be read first.
		if (in.readInt() == 1) {
			setReceivedStatus(new RongIMClient.ReceivedStatus(in.readInt(),
					getMessageId()));
		} else {
			setReceivedStatus(new RongIMClient.ReceivedStatus(0, getMessageId()));
		}

		if (in.readInt() == 1) {
			setSentStatus(RongIMClient.SentStatus.setValue(in.readInt()));
		} else {
			setSentStatus(null);
		}

		setReceivedTime(in.readLong());

		setSentTime(in.readLong());

		setObjectName(ParcelUtils.readStringFromParcel(in));

		setSenderUserId(ParcelUtils.readStringFromParcel(in));

		if (in.readInt() == 1) {
			// Codes that are not listed, including 0, match no case. No content is set and nothing
			// more is read for it, which matches the writer sending no payload.
			switch (in.readInt()) {
			case 100:
				setContent(ParcelUtils.readFromParcel(in,
						TextMessage.class));
				break;
			case 200:
				setContent(ParcelUtils.readFromParcel(in,
						ImageMessage.class));
				break;
			case 300:
				setContent(ParcelUtils.readFromParcel(in,
						VoiceMessage.class));
				break;
			case 400:
				setContent(ParcelUtils.readFromParcel(in,
						RichContentMessage.class));
				break;
			case 500:
				setContent(ParcelUtils.readFromParcel(in,
						RongIMClient.DiscussionNotificationMessage.class));
				break;
			case 600:
				setContent(ParcelUtils.readFromParcel(in,
						LocationMessage.class));
				break;
			case 700:
				setContent(ParcelUtils.readFromParcel(in,
						InformationNotificationMessage.class));
			}

		} else {
			setContent(null);
		}

		setExtra(ParcelUtils.readStringFromParcel(in));

		this.messageCategory = ParcelUtils.readStringFromParcel(in);

		// read accepts any non-zero int, while notified needs exactly 1. writeToParcel only ever
		// writes 1 or 0, so both give the same result for its output.
		this.read = (in.readInt() != 0 ? true : false);

		this.draft = ParcelUtils.readStringFromParcel(in);

		this.notified = (in.readInt() == 1 ? true : false);
	}

	public UIMessage(io.rong.imkit.model.UIMessage msg) {
		this.read = false;
		this.highlightedText = null;
		// A null source leaves an empty message with read false and no category.
		if (msg != null) {
			setContent(msg.getContent());
			setConversationType(msg.getConversationType());
			setExtra(msg.getExtra());

			setMessageDirection(msg.getMessageDirection());

			setMessageId(msg.getMessageId());

			setObjectName(msg.getObjectName());

			setReceivedStatus(msg.getReceivedStatus());

			setReceivedTime(msg.getReceivedTime());

			setSenderUserId(msg.getSenderUserId());

			setSentStatus(msg.getSentStatus());

			setSentTime(msg.getSentTime());

			setTargetId(msg.getTargetId());

			// The category comes from the first matching instanceof check. For example, an
			// ImageMessage fails the TextMessage check and then gets message_category_image.
			if ((getContent() instanceof TextMessage)) {
				this.messageCategory = "message_category_text";
			} else if ((getContent() instanceof ImageMessage)) {
				this.messageCategory = "message_category_image";
			} else if ((getContent() instanceof VoiceMessage)) {
				this.messageCategory = "message_category_voice";
			} else if ((getContent() instanceof RichContentMessage)) {
				this.messageCategory = "message_category_image_text";
			} else if ((getContent() instanceof RongIMClient.DiscussionNotificationMessage)) {
				this.messageCategory = "message_category_discussion_notification";
			} else if ((getContent() instanceof LocationMessage)) {
				this.messageCategory = "message_category_location";
			} else if ((getContent() instanceof InformationNotificationMessage))
				this.messageCategory = "message_category_info_notification";
		}
	}

	/**
	 * Copies the fields and picks the category the same way as the kit-message constructor, but
	 * takes a plain RongIMClient.Message.
	 */
	public UIMessage(RongIMClient.Message msg) {
		this.read = false;
		this.highlightedText = null;
		if (msg != null) {
			setContent(msg.getContent());
			setConversationType(msg.getConversationType());
			setExtra(msg.getExtra());

			setMessageDirection(msg.getMessageDirection());

			setMessageId(msg.getMessageId());

			setObjectName(msg.getObjectName());

			setReceivedStatus(msg.getReceivedStatus());

			setReceivedTime(msg.getReceivedTime());

			setSenderUserId(msg.getSenderUserId());

			setSentStatus(msg.getSentStatus());

			setSentTime(msg.getSentTime());

			setTargetId(msg.getTargetId());

			if ((getContent() instanceof TextMessage)) {
				this.messageCategory = "message_category_text";
			} else if ((getContent() instanceof ImageMessage)) {
				this.messageCategory = "message_category_image";
			} else if ((getContent() instanceof VoiceMessage)) {
				this.messageCategory = "message_category_voice";
			} else if ((getContent() instanceof RichContentMessage)) {
				this.messageCategory = "message_category_image_text";
			} else if ((getContent() instanceof RongIMClient.DiscussionNotificationMessage)) {
				this.messageCategory = "message_category_discussion_notification";
			} else if ((getContent() instanceof LocationMessage)) {
				this.messageCategory = "message_category_location";
			} else if ((getContent() instanceof InformationNotificationMessage))
				this.messageCategory = "message_category_info_notification";
		}
	}

	private String getDraft() {
		return this.draft;
	}

	private void setDraft(String draft) {
		this.draft = draft;
	}

	public final int getPosition() {
		return this.position;
	}

	public final void setPosition(int p) {
		this.position = p;
	}

	/**
	 * Builds a new kit message from the inherited message fields plus the category for the
	 * content's class. Position, read, draft, notified, highlighted text and user info are not
	 * copied.
	 */
	public final io.rong.imkit.model.UIMessage toKitMessage() {
		io.rong.imkit.model.UIMessage msg = new io.rong.imkit.model.UIMessage();
		msg.setContent(getContent());
		msg.setConversationType(getConversationType());
		msg.setExtra(getExtra());
		msg.setMessageDirection(getMessageDirection());
		msg.setMessageId(getMessageId());
		msg.setObjectName(getObjectName());
		msg.setReceivedStatus(getReceivedStatus());
		msg.setReceivedTime(getReceivedTime());
		msg.setSenderUserId(getSenderUserId());
		msg.setSentStatus(getSentStatus());
		msg.setSentTime(getSentTime());
		msg.setTargetId(getTargetId());
		if ((getContent() instanceof TextMessage)) {
			msg.setMessageCategory("message_category_text");
		} else if ((getContent() instanceof ImageMessage)) {
			msg.setMessageCategory("message_category_image");
		} else if ((getContent() instanceof VoiceMessage)) {
			msg.setMessageCategory("message_category_voice");
		} else if ((getContent() instanceof RichContentMessage)) {
			msg.setMessageCategory("message_category_image_text");
		} else if ((getContent() instanceof RongIMClient.DiscussionNotificationMessage)) {
			msg.setMessageCategory("message_category_discussion_notification");
		} else if ((getContent() instanceof LocationMessage)) {
			msg.setMessageCategory("message_category_location");
		} else if ((getContent() instanceof InformationNotificationMessage)) {
			msg.setMessageCategory("message_category_info_notification");
		}
		return msg;
	}

	/**
	 * For a TextMessage, builds the highlighted text once (emoji replaced, links marked) and
	 * returns the cached value on later calls.
	 */
	public final SpannableStringBuilder getHighlightedText() {
		if (this.highlightedText != null)
			return this.highlightedText;
		String text;
		if ((getContent() instanceof TextMessage)) {
			TextMessage content = (TextMessage) getContent();
			if (!TextUtils.isEmpty(content.getContent())) {
				text = HighLightUtils.replaceEmoji(content.getContent());
				this.highlightedText = new SpannableStringBuilder(
						Util.highLightLink(HighLightUtils.loadHighLight(text)));
				return this.highlightedText;
			}
			// Empty text caches an empty builder, but this call still returns a new one. The next
			// call returns the cached builder.
			this.highlightedText = new SpannableStringBuilder("");
		}

		// Content that is not text falls through to here with nothing cached, so each call returns
		// a new empty builder.
		return new SpannableStringBuilder("");
	}

	/**
	 * For an InformationNotificationMessage, passes the message through HTMLDecoder twice,
	 * replaces emoji, highlights it and caches the result. Any other content gets a new empty
	 * builder and nothing is cached.
	 */
	private SpannableStringBuilder buildInfoText() {
		if (this.highlightedText != null)
			return this.highlightedText;
		String info;
		if ((getContent() instanceof InformationNotificationMessage)) {
			info = HTMLDecoder.decode(((InformationNotificationMessage) getContent())
					.getMessage());
			info = HTMLDecoder.decode(info);
			info = HighLightUtils.replaceEmoji(info);
			this.highlightedText = Util.highLight(HighLightUtils
					.loadHighLight(info));
			return this.highlightedText;
		}

		return new SpannableStringBuilder("");
	}

	/**
	 * Returns the TextMessage content after two passes through HTMLDecoder, or an empty string for
	 * any other content.
	 */
	private String getTextContent() {
		if ((getContent() instanceof TextMessage)) {
			String text = HTMLDecoder
					.decode(((TextMessage) getContent()).getContent());
			text = HTMLDecoder.decode(text);
			return text;
		}
		return "";
	}

	/**
	 * Looks up the placeholder by resource name through Res, so it needs a string resource named
	 * message_type_image_content.
	 */
	private String getImagePlaceholder(Context context) {
		if ((getContent() instanceof ImageMessage)) {
			return context.getResources().getString(
					Res.getInstance(context).string(
							"message_type_image_content"));
		}

		return "";
	}

	private String getVoicePlaceholder(Context context) {
		if ((getContent() instanceof VoiceMessage)) {
			return context.getResources().getString(
					Res.getInstance(context).string(
							"message_type_voice_content"));
		}

		return "";
	}

	/**
	 * Checks the content class in the same order as the category logic. Null or unknown content
	 * falls through to DefaultMessageItemProvider, because instanceof is false for null.
	 */
	public final BaseItemProvider createItemProvider(MessageContext mContext) {
		if ((getContent() instanceof TextMessage)) {
			return new TextMessageItemProvider(mContext);
		}
		if ((getContent() instanceof ImageMessage)) {
			return new ImageMessageItemProvider(mContext);
		}
		if ((getContent() instanceof VoiceMessage)) {
			return new VoiceMessageItemProvider(mContext);
		}
		if ((getContent() instanceof RichContentMessage)) {
			return new RichContentMessageItemProvider(mContext);
		}
		if ((getContent() instanceof RongIMClient.DiscussionNotificationMessage)) {
			return new DiscussionNotificationItemProvider(mContext);
		}
		if ((getContent() instanceof LocationMessage)) {
			return new LocationMessageItemProvider(mContext);
		}
		if ((getContent() instanceof InformationNotificationMessage)) {
			return new InformationNotificationItemProvider(mContext);
		}
		return new DefaultMessageItemProvider(mContext);
	}

	/**
	 * Builds a conversation whose latest message is this one. The draft is set only when it is
	 * non-empty, so an empty draft leaves the conversation's own value alone.
	 */
	private UIConversation toConversation() {
		UIConversation con = new UIConversation();
		if (!TextUtils.isEmpty(this.draft)) {
			con.setDraft(this.draft);
		}
		con.setConversationType(getConversationType());

		con.setLatestMessageId(getMessageId());

		con.setLatestMessage(getContent());

		con.setObjectName(getObjectName());

		con.setReceivedTime(getReceivedTime());

		con.setSentTime(getSentTime());

		con.setSenderUserId(getSenderUserId());

		con.setTargetId(getTargetId());

		return con;
	}

	/**
	 * Works out the category from the content on the first call where the field is empty and
	 * content exists, then keeps it. An unknown content class leaves the field empty, so the
	 * checks run again on every call.
	 */
	public final String getMessageCategory() {
		if ((TextUtils.isEmpty(this.messageCategory))
				&& (getContent() != null)) {
			if ((getContent() instanceof TextMessage)) {
				this.messageCategory = "message_category_text";
			} else if ((getContent() instanceof ImageMessage)) {
				this.messageCategory = "message_category_image";
			} else if ((getContent() instanceof VoiceMessage)) {
				this.messageCategory = "message_category_voice";
			} else if ((getContent() instanceof RichContentMessage)) {
				this.messageCategory = "message_category_image_text";
			} else if ((getContent() instanceof RongIMClient.DiscussionNotificationMessage)) {
				this.messageCategory = "message_category_discussion_notification";
			} else if ((getContent() instanceof LocationMessage)) {
				this.messageCategory = "message_category_location";
			} else if ((getContent() instanceof InformationNotificationMessage)) {
				this.messageCategory = "message_category_info_notification";
			}
		}

		return this.messageCategory;
	}

	private void setMessageCategory(String messageCategory) {
		this.messageCategory = messageCategory;
	}

	private void setHighlightedText(SpannableStringBuilder text) {
		this.highlightedText = text;
	}

	/**
	 * Each call creates a new provider instead of reusing one.
	 */
	@Override
	public final ItemProvider getItemProvider(
			MessageContext messageContext) {
		return createItemProvider(messageContext);
	}

	public final UIUserInfo getSenderInfo() {
		return this.senderInfo;
	}

	public final void setSenderInfo(UIUserInfo sender) {
		this.senderInfo = sender;
	}

	@Override
	public void setSenderUserId(String senderUserId) {
		super.setSenderUserId(senderUserId);
	}

	private ArrayList<String> getMentionedUserIds() {
		return this.mentionedUserIds;
	}

	private void setMentionedUserIds(ArrayList<String> mentionedUserIds) {
		this.mentionedUserIds = mentionedUserIds;
	}

	public final int getReceiptFlag() {
		return this.receiptFlag;
	}

	public final void setReceiptFlag(int receiptFlag) {
		this.receiptFlag = receiptFlag;
	}

	public final boolean isRead() {
		return this.read;
	}

	public final void setRead(boolean isRead) {
		this.read = isRead;
	}

	private boolean isNotified() {
		return this.notified;
	}

	private void setNotified(boolean notified) {
		this.notified = notified;
	}

	/**
	 * Required by Parcelable. createFromParcel hands off to the Parcel constructor, so it depends
	 * on that constructor's field order.
	 */
	public static final Parcelable.Creator<UIMessage> CREATOR = new Parcelable.Creator<UIMessage>() {
		@Override
		public UIMessage createFromParcel(Parcel source) {
			return new UIMessage(source);
		}

		@Override
		public UIMessage[] newArray(int size) {
			return new UIMessage[size];
		}
	};
}
