/*
 * Records that an ImageBinder's bitmap is held by a page and, when tag is non-null, by a target
 * view on it.
 */
package com.melleren.meefon.model2;

import com.melleren.meefon.gui.BaseView;

final class ViewBinding
{
  final ImageBinder owner;
  public BaseView view = null;
  public Object tag = null;

  public ViewBinding(ImageBinder owner, BaseView view, Object tag)
  {
    this.owner = owner;
    this.view = view;
    this.tag = tag;
  }
}
