package com.melleren.meefon.gui.home;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.ItemSelectListener;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.model.HoneyWordMessage;
import com.melleren.meefon.model.UserInfo;

/**
 * Carries out the popup menu on the honey letter list: 0 opens the selected item, 1 deletes it, 2
 * deletes every message of its type.
 */
final class HoneyLetterActionHandler implements ItemSelectListener {
    final HoneyLetterListView listView;

    HoneyLetterActionHandler(HoneyLetterListView listView) {
        this.listView = listView;
      }

    @Override
    public final void onItemSelected3(MenuItem2 item) {
        switch (item.getId())
        {
          default:
            return;
          case 0:
        	  this.listView.openItem(this.listView.selectedItem);
            return;
          case 1:
            // selectedMessage is removed from the notice store for every message type, before the
            // per-type cleanup.
            this.listView.getSession().getBusinessLayer().getMessageManager().getNoticeStore().removeMessage(this.listView.selectedMessage);
            switch (this.listView.messageType)
            {
            default:
              break;
            case SystemNotifyMsg:
              // The list entry goes first. Its message and related message are then removed from
              // the store when present.
              this.listView.notices.remove(this.listView.selectedItem);
              if (this.listView.selectedItem != null)
              {
                if (this.listView.selectedItem.getMessage() != null)
                	this.listView.getBusinessLayer().getMessageManager().getNoticeStore().removeMessage(this.listView.selectedItem.getMessage());
                if (this.listView.selectedItem.getRelatedMessage() != null)
                	this.listView.getBusinessLayer().getMessageManager().getNoticeStore().removeMessage(this.listView.selectedItem.getRelatedMessage());
              }
              this.listView.selectedItem = null;
              this.listView.updateSelection();
              // Only the empty text depends on this size check. The adapter below is notified in
              // every case.
              if (this.listView.notices.size() == 0)
            	  this.listView.emptyText.setText(R.string.no_notice);
            	  this.listView.noticeAdapter.notifyDataSetChanged();
            	  break;
            case FollowBlowWindMsg:
              this.listView.replies.remove(this.listView.selectedItem);
              // In this mode selectedMessage must be a UserInfo, or the cast throws
              // ClassCastException.
              this.listView.getBusinessLayer().getMessageManager().getNoticeStore().removeReply((UserInfo)this.listView.selectedMessage);
              this.listView.selectedItem = null;
              this.listView.updateSelection();
              if (this.listView.replies.size() == 0)
            	  this.listView.emptyText.setText(R.string.no_reply);
            	  this.listView.replyAdapter.notifyDataSetChanged();
            	  break;
            case HoneyWordMsg:
              this.listView.honeyWords.remove(this.listView.selectedItem);
              // Here selectedMessage must be a HoneyWordMessage, or the cast throws.
              this.listView.getBusinessLayer().getMessageManager().getHoneyWordStore().removeHoneyWord((HoneyWordMessage)this.listView.selectedMessage);
              this.listView.selectedItem = null;
              this.listView.updateSelection();
              if (this.listView.honeyWords.size() == 0)
            	  this.listView.emptyText.setText(R.string.no_honeyword);
            	  this.listView.honeyWordAdapter.notifyDataSetChanged();
            }
            // The view is refreshed after every delete, even when the message type matches no
            // case.
            this.listView.refreshView();
            break;
          case 2:
            // Needs a non-null selectedMessage. Its type decides which messages are cleared from
            // the notice store.
            this.listView.getSession().getBusinessLayer().getMessageManager().getNoticeStore().clearMessages(this.listView.selectedMessage.getType());
            switch (this.listView.messageType)
            {
            default:
              break;
            case SystemNotifyMsg:
              // After clear() the list is empty, so the empty text is always set.
              this.listView.notices.clear();
              this.listView.selectedItem = null;
              this.listView.updateSelection();
              if (this.listView.notices.size() == 0)
            	  this.listView.emptyText.setText(R.string.no_notice);
            	  this.listView.noticeAdapter.notifyDataSetChanged();
            	  break;
            case FollowBlowWindMsg:
              this.listView.replies.clear();
              this.listView.selectedItem = null;
              this.listView.updateSelection();
              if (this.listView.replies.size() == 0)
            	  this.listView.emptyText.setText(R.string.no_reply);
            	  this.listView.replyAdapter.notifyDataSetChanged();
            	  break;
            case HoneyWordMsg:
              this.listView.honeyWords.clear();
              // Only the honey word case also clears a second store.
              this.listView.getBusinessLayer().getMessageManager().getHoneyWordStore().clearHoneyWords();
              this.listView.selectedItem = null;
              this.listView.updateSelection();
              if (this.listView.honeyWords.size() == 0)
            	  this.listView.emptyText.setText(R.string.no_honeyword);
         	  	  this.listView.honeyWordAdapter.notifyDataSetChanged();
            }
            this.listView.refreshView();
          }
      }
    
}
