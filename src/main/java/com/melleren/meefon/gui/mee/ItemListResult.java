/*
 * Serializable holder pairing a raw list of items with an integer count.
 */
package com.melleren.meefon.gui.mee;

import java.io.Serializable;
import java.util.List;

public final class ItemListResult
  implements Serializable
{
  public List items;
  public int count;
}
