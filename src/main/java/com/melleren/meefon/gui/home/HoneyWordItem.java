package com.melleren.meefon.gui.home;

import com.melleren.meefon.model.HoneyWordMessage;
import com.melleren.meefon.widget.TextItem;

/**
 * Text item that tracks a honey word message with a state, a second text, an enabled flag and a
 * progress ratio.
 */
public final class HoneyWordItem extends TextItem {
    private HoneyWordMessage content = null;
    private TextItem listener = null;
    private int state = 0;
    private String extraText = "";
    private boolean enabled = true;
    private double progressRatio = 0.0D;

    public HoneyWordItem(HoneyWordMessage paramHoneyWordMessage)
    {
      this.content = paramHoneyWordMessage;
      this.listener = null;
    }

    public final HoneyWordMessage getContent()
    {
      return this.content;
    }

    public final void setState(int paramInt)
    {
      // states 2 and 3 are kept once reached
      if ((this.state != 3) && (this.state != 2))
        this.state = paramInt;
    }

    /**
     * The ratio is done/total, capped at 1.0 when done exceeds total. For example, 3 of 8 gives
     * 0.375, and 0 of 0 gives NaN.
     */
    public final void setProgressRatio(int paramInt1, int paramInt2)
    {
      if (paramInt1 <= paramInt2)
      {
        this.progressRatio = ((double) paramInt1 / paramInt2);
        return;
      }
      this.progressRatio = 1.0D;
    }

    public final void setListener(TextItem paramTextItem)
    {
      this.listener = paramTextItem;
    }

    public final void setEnabled(boolean paramBoolean)
    {
      this.enabled = paramBoolean;
    }

    public final void setText2(String paramString)
    {
      this.extraText = paramString;
    }

    public final TextItem getListener()
    {
      return this.listener;
    }

    public final int getState()
    {
      return this.state;
    }

    public final String getText2()
    {
      return this.extraText;
    }

    public final boolean isEnabled()
    {
      return this.enabled;
    }

    public final int getPercent()
    {
      // Truncates toward zero: 0.375 gives 37, 1.0 gives 100 and NaN gives 0.
      return (int)(100.0D * this.progressRatio);
    }
}
