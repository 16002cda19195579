/*
 * Carries out the item menu choice in HoneyLetterListView: 0 opens the selected bundle, 1 deletes
 * the selected message, and 2 clears every message of its type. A deletion first updates the
 * stores and then the list that matches currentType. After that it resets the selection, the empty
 * text and the adapter before refreshView redraws. The handler relies on selectedBundle and
 * selectedMessage being set before the menu runs.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.ItemSelectListener;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.model.HoneyWordMessage;
import com.melleren.meefon.model.UserInfo;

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
        	  HoneyLetterListView.openItem(this.listView, this.listView.selectedBundle);
            return;
          case 1:
            // The selected message leaves the search store for every list type, before the
            // type-specific cleanup.
            this.listView.getSession().getBusinessLayer().getSettings().getSearchStore().removeMessage(this.listView.selectedMessage);
            switch (this.listView.currentType)
            {
            default:
              break;
            case SystemNotifyMsg:
              this.listView.systemItems.remove(this.listView.selectedBundle);
              // Besides the bundle itself, its place and group messages are removed from the
              // search store when they are present.
              if (this.listView.selectedBundle != null)
              {
                if (this.listView.selectedBundle.getPlace() != null)
                	this.listView.getBusinessLayer().getSettings().getSearchStore().removeMessage(this.listView.selectedBundle.getPlace());
                if (this.listView.selectedBundle.getGroup() != null)
                	this.listView.getBusinessLayer().getSettings().getSearchStore().removeMessage(this.listView.selectedBundle.getGroup());
              }
              // The bundle is cleared only after its place and group have been read from it.
              this.listView.selectedBundle = null;
              HoneyLetterListView.clearSelectedMessage(this.listView);
              if (this.listView.systemItems.size() == 0)
            	  this.listView.emptyText.setText(R.string.no_notice);
            	  this.listView.systemAdapter.notifyDataSetChanged();
            	  break;
            case FollowBlowWindMsg:
              this.listView.replyItems.remove(this.listView.selectedBundle);
              // Replies also remove the message through the UserInfo overload of removeMessage.
              this.listView.getBusinessLayer().getSettings().getSearchStore().removeMessage((UserInfo)this.listView.selectedMessage);
              this.listView.selectedBundle = null;
              HoneyLetterListView.clearSelectedMessage(this.listView);
              if (this.listView.replyItems.size() == 0)
            	  this.listView.emptyText.setText(R.string.no_reply);
            	  this.listView.followAdapter.notifyDataSetChanged();
            	  break;
            case HoneyWordMsg:
              this.listView.honeyWordItems.remove(this.listView.selectedBundle);
              // Honey words are removed from the help store rather than the search store.
              this.listView.getBusinessLayer().getSettings().getHelpStore().removeMessage((HoneyWordMessage)this.listView.selectedMessage);
              this.listView.selectedBundle = null;
              HoneyLetterListView.clearSelectedMessage(this.listView);
              if (this.listView.honeyWordItems.size() == 0)
            	  this.listView.emptyText.setText(R.string.no_honeyword);
            	  this.listView.honeyWordAdapter.notifyDataSetChanged();
            }
            this.listView.refreshView();
            break;
          case 2:
            // Clearing uses the selected message's type, so selectedMessage must be non-null here.
            this.listView.getSession().getBusinessLayer().getSettings().getSearchStore().clearType(this.listView.selectedMessage.getType());
            switch (this.listView.currentType)
            {
            default:
              break;
            case SystemNotifyMsg:
              this.listView.systemItems.clear();
              this.listView.selectedBundle = null;
              HoneyLetterListView.clearSelectedMessage(this.listView);
              // After clear() the size is 0, so in this branch the empty text is always set.
              if (this.listView.systemItems.size() == 0)
            	  this.listView.emptyText.setText(R.string.no_notice);
            	  this.listView.systemAdapter.notifyDataSetChanged();
            	  break;
            case FollowBlowWindMsg:
              this.listView.replyItems.clear();
              this.listView.selectedBundle = null;
              HoneyLetterListView.clearSelectedMessage(this.listView);
              if (this.listView.replyItems.size() == 0)
            	  this.listView.emptyText.setText(R.string.no_reply);
            	  this.listView.followAdapter.notifyDataSetChanged();
            	  break;
            case HoneyWordMsg:
              this.listView.honeyWordItems.clear();
              // Only the honey word list also empties the help store in full.
              this.listView.getBusinessLayer().getSettings().getHelpStore().clearAll();
              this.listView.selectedBundle = null;
              HoneyLetterListView.clearSelectedMessage(this.listView);
              if (this.listView.honeyWordItems.size() == 0)
            	  this.listView.emptyText.setText(R.string.no_honeyword);
         	  	  this.listView.honeyWordAdapter.notifyDataSetChanged();
            }
            this.listView.refreshView();
          }
      }
    
}
