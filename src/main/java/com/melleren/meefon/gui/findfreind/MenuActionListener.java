/*
 * Runs the context-menu actions for the AccountInfo held in the owner's selectedItem, chosen by
 * menu id 0 to 3; other ids do nothing. It relies on that selection having been set by the list
 * listeners before the menu appears. The target view is chosen by comparing the entry's level with
 * the member id or by looking up its relation type.
 */
package com.melleren.meefon.gui.findfreind;

import com.melleren.meefon.data.RelationType;
import com.melleren.meefon.gui.ItemSelectListener;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.home.PropInfo;

final class MenuActionListener implements ItemSelectListener {
	final MeeTraceView owner;
	
	MenuActionListener(final MeeTraceView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onItemSelected3(final MenuItem2 menuEntry) {
		switch (menuEntry.getId()) {
			case 0: {
				this.owner.getSession();
				UiController.openView(11, 1, this.owner.selectedItem, 14, this.owner);
				break;
			}
			case 1: {
				// Id 1 opens view 33 when the entry's level equals the current member id, and view
				// 10 for anyone else.
				if (this.owner.getBusinessLayer().getMemberId() == this.owner.selectedItem.getLevel()) {
					this.owner.getSession();
					UiController.openView(33, 1, this.owner.selectedItem, this.owner);
				}
				else {
					this.owner.getSession();
					UiController.openView(10, 1, this.owner.selectedItem, this.owner);
				}
				break;
			}
			case 2: {
				final RelationType relation = this.owner.getSession().getBusinessLayer().getRelation(this.owner.selectedItem.getLevel());
				// Id 2 calls addFriend directly for a HoneyToMeRelation. Any other relation,
				// including null, opens view 69 instead.
				if (RelationType.HoneyToMeRelation == relation) {
					this.owner.addFriend();
				}
				else {
					this.owner.getSession();
					UiController.openView(69, 1, this.owner.selectedItem, this.owner);
				}
				break;
			}
			case 3: {
				// Id 3 copies the entry's fields into a PropInfo for view 35, encoding isActive as
				// byte 1 or 0.
				final PropInfo obj = new PropInfo(this.owner.selectedItem.getLevel(), this.owner.selectedItem.getNameA(), this.owner.selectedItem.getNickname(), this.owner.selectedItem.getStatus(), (byte) (this.owner.selectedItem.isActive() ? 1 : 0), this.owner.selectedItem.getWeight(), this.owner.selectedItem.getNameB());
				this.owner.getSession();
				UiController.openView(35, 1, obj, this.owner);
				break;
			}
			default:
				break;
		}
	}
}
