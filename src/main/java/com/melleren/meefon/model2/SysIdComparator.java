package com.melleren.meefon.model2;

import com.melleren.meefon.model.BaseMessage2;

import java.util.Comparator;

/**
 * Sorts by ascending SysId; an element that is not a BaseMessage2 throws ClassCastException.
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
    BaseMessage2 message1 = (BaseMessage2)lhs;
    BaseMessage2 message2 = (BaseMessage2)rhs;
    
    return message1.getSequence() - message2.getSequence();
  }
}
