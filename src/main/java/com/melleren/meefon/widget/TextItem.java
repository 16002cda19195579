/*
 * A serializable text holder ordered lexicographically, used as the item type by IconAdapter.
 */
package com.melleren.meefon.widget;

import java.io.Serializable;

public class TextItem
  implements Serializable, Comparable
{
  private boolean selected = true;
  private String text = "";

  /**
   * Uses this.text for its own side but getText() for the other item, so a subclass override of
   * getText changes only the other side.
   */
  public int compareTo(Object paramObject)
  {
    TextItem localTextItem = (TextItem)paramObject;
    // A null own text throws IllegalArgumentException instead of comparing.
    if (this.text == null)
      throw new IllegalArgumentException();
    return this.text.compareTo(localTextItem.getText());
  }

  public String getText()
  {
    return this.text;
  }

  public void setText(String paramString)
  {
    this.text = paramString;
  }
}
