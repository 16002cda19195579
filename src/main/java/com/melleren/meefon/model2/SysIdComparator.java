package com.melleren.meefon.model2;

import com.melleren.meefon.data.model.BaseMessage;

import java.util.Comparator;

/**
 * Sorts by ascending SysId; an element that is not a BaseMessage throws ClassCastException.
 */
final class SysIdComparator
  implements Comparator
{
  final HoneyWordModel model;

  SysIdComparator(HoneyWordModel model)
  {
    this.model = model;
  }

  @Override
  public int compare(Object lhs, Object rhs)
  {
    BaseMessage message1 = (BaseMessage)lhs;
    BaseMessage message2 = (BaseMessage)rhs;
    
    return message1.getSysId() - message2.getSysId();
  }
}
