/*
 * A list adapter that turns TextItem entries into row views, choosing one row class for the whole
 * list from the layoutType given at construction. Each call reuses the recycled view when one is
 * given; otherwise it creates that type's row and then passes the item to it with setTextItem.
 * Before binding, type 16 derives a per-item grouping label from the previous item, and type 26
 * links each HoneyWordItem to the previous item.
 */
package com.melleren.meefon.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.melleren.meefon.R;
import com.melleren.meefon.model.BundleData;
import com.melleren.meefon.gui.findfreind.AuctioinTopListItem;
import com.melleren.meefon.gui.findfreind.BlowerItemView;
import com.melleren.meefon.gui.findfreind.MeeReplyListItem;
import com.melleren.meefon.gui.garden.MeeBlessingItemView;
import com.melleren.meefon.gui.garden.OnGoingItemView;
import com.melleren.meefon.gui.garden.AvatarItemView;
import com.melleren.meefon.gui.home.ChatItemView;
import com.melleren.meefon.gui.home.HoneyWordItem;
import com.melleren.meefon.gui.home.ConversationItemView;
import com.melleren.meefon.gui.home.RecommendFriendItemView;
import com.melleren.meefon.gui.home.NotificationItemView;
import com.melleren.meefon.gui.home.MeeFriendsListItem;
import com.melleren.meefon.gui.home.MoreEmotionListItem;
import com.melleren.meefon.gui.home.MyFriendListItem;
import com.melleren.meefon.gui.home.ProfileListItemView;
import com.melleren.meefon.gui.mee.AvatarListView;
import com.melleren.meefon.gui.postCard.MeePostCardListItem;
import com.melleren.meefon.gui.postCard.PostcardListItemView;
import com.melleren.meefon.gui.postCard.SelectFriendListItem;
import com.melleren.meefon.gui.postCard.SelectPhoneFriendListItem;

import java.util.List;

public final class IconAdapter
extends ArrayAdapter
{
	private Context context;
	/**
	 * Fixed for the adapter's lifetime, so recycled views come from earlier calls with the same
	 * type, which keeps the casts in getView matching.
	 */
	private int layoutType;

	public IconAdapter(Context paramContext, int layoutType, List paramList)
	{
		// Resource id 0 is passed because getView builds rows itself instead of inflating the
		// adapter's resource.
		super(paramContext, 0, paramList);
		this.context = paramContext;
		this.layoutType = layoutType;
	}

	/**
	 * arg1 is the row position in the adapter's list.
	 */
	public final View getView(int arg1, View paramView, ViewGroup paramViewGroup)
	{
		// Every list element must be a TextItem, whatever the layout type.
		TextItem localTextItem = (TextItem)getItem(arg1);
		IconTextView localObject = null;

		// Types 1, 3, 12 and 18 share BlowerItemView. Unlisted types such as 4, 6 to 10, 13 and 28
		// fall to the default.
		switch(layoutType) {
		case 1:
		case 3:
		case 12:
		case 18:
			if(paramView == null)
				localObject = new BlowerItemView(this.context);
			else
				localObject = (IconTextView)paramView;
			break;
		case 2:
			if(paramView == null)
				localObject = new MeeFriendsListItem(this.context);
			else
				localObject = (IconTextView)paramView;
			break;
		case 5:
			if(paramView == null)
				localObject = new MeeReplyListItem(this.context);
			else
				localObject = (IconTextView)paramView;
			break;
		case 11:
			if(paramView == null)
				localObject = new SelectFriendListItem(this.context);
			else
				localObject = (IconTextView)paramView;
			break;
		case 14:
			if(paramView == null)
				localObject = new ConversationItemView(this.context);
			else
				localObject = (IconTextView)paramView;
			break;
		case 15:
			if(paramView == null)
				localObject = new NotificationItemView(this.context);
			else
				localObject = (IconTextView)paramView;
			break;
		case 16:
			if(paramView == null)
				localObject = new ProfileListItemView(this.context);
			else
				localObject = (IconTextView)paramView;
			// the label is shown only on the first of consecutive items that share it
			String str3 = ((BundleData)localTextItem).getNickname();
		    // Every item in a type-16 list must be a BundleData with a non-null nickname, or the
		    // cast or the equals call throws. For example, nicknames A, A, B give A, empty, B. A
		    // null previous item also keeps the nickname. The previous item comes from the adapter
		    // data, not from the previous view, so the result does not depend on which rows are on
		    // screen.
		    if (arg1 > 0)
		    {
		      TextItem localBundle2 = (TextItem)getItem(arg1 - 1);
		      if (localBundle2 == null)
		        ((BundleData)localTextItem).setAvatarUrl(str3);
		      else if (str3.equals(((BundleData)localBundle2).getNickname()))
		        ((BundleData)localTextItem).setAvatarUrl("");
		      else
		        ((BundleData)localTextItem).setAvatarUrl(str3);
		    }
		    else {
		    	((BundleData)localTextItem).setAvatarUrl(str3);
		    }
			break;
		case 17:
			if(paramView == null)
				localObject = new MyFriendListItem(this.context);
			else
				localObject = (IconTextView)paramView;
			break;
		case 19:
			if(paramView == null)
				localObject = new PostcardListItemView(this.context);
			else
				localObject = (IconTextView)paramView;
			break;
		case 20:
			if(paramView == null)
				localObject = new MeePostCardListItem(this.context);
			else
				localObject = (IconTextView)paramView;
			break;
		case 21:
			if(paramView == null)
				localObject = new SelectPhoneFriendListItem(this.context);
			else
				localObject = (IconTextView)paramView;
			break;
		case 22:
			if(paramView == null)
				localObject = new RecommendFriendItemView(this.context);
			else
				localObject = (IconTextView)paramView;
			break;
		case 23:
			if(paramView == null)
				localObject = new AvatarListView(this.context);
			else
				localObject = (IconTextView)paramView;
			break;
		case 24:
			if(paramView == null)
				localObject = new OnGoingItemView(this.context);
			else
				localObject = (IconTextView)paramView;
			break;
		case 25:
			if(paramView == null)
				localObject = new AvatarItemView(this.context);
			else
				localObject = (IconTextView)paramView;
			break;
		case 26:
			if(paramView == null)
				localObject = new ChatItemView(this.context);
			else
				localObject = (IconTextView)paramView;
			// Each HoneyWordItem is linked to the previous row's item; row 0 gets null.
			if(localTextItem instanceof HoneyWordItem) {
				if(arg1 > 0) {
					((HoneyWordItem) localTextItem).setListener((TextItem)getItem(arg1 - 1));
				} else {
					((HoneyWordItem) localTextItem).setListener((TextItem)null);
				}
			}
			break;
		case 27:
			if(paramView == null)
				localObject = new MeeBlessingItemView(this.context);
			else
				localObject = (IconTextView)paramView;
			break;
		case 29:
			if(paramView == null)
				localObject = new AuctioinTopListItem(this.context);
			else
				localObject = (IconTextView)paramView;
			break;
		case 30:
			if(paramView == null) {
				// Inflated with no parent; bindViews runs once on the new row only, since recycled
				// rows were bound when they were created.
				localObject = (MoreEmotionListItem)LayoutInflater.from(context).inflate(R.layout.more_emotion_list_item_layout, null);
				((MoreEmotionListItem)localObject).bindViews();
			} else {
				localObject = (IconTextView)paramView;
			}
			break;
		default:
			// The recycled view is ignored here, so a new row is built on every call.
			localObject = new IconTextView(this.context);
			break;
		}

		// Reused rows get setTextItem too, so each row class must overwrite all content from the
		// previous item.
		localObject.setTextItem(localTextItem);
		return localObject;
	}
}
