package com.melleren.meefon.gui.garden;

class JsToJava {
  final MeeDigestView digestView; 
   JsToJava(MeeDigestView view)
   {
     this.digestView = view;
   }

  /**
   * Called from page script: it stops the back-key timer, then posts a runnable after 30 ms.
   */
  public void backtoprev()
   {
     digestView.cancelTimer();
     digestView.getSession().postDelayed(new MeeDigestJsRunnable(this), 30L);
   }

  public void payerror()
   {
     backtoprev();
   }
 }
