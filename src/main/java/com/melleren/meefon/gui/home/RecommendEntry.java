/*
 * Serializable holder pairing a recommended account with an extra item and a checked flag that
 * starts false.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.model.ItemInfo;

import java.io.Serializable;

public final class RecommendEntry implements Serializable{

   public AccountInfo user;

   public ItemInfo extra;
   
   public boolean checked = false;
}
