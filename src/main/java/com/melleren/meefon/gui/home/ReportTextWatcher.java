/*
 * Updates a report form's character counter after each edit, showing how many of the 140
 * characters are left.
 */
package com.melleren.meefon.gui.home;

import android.text.Editable;
import android.text.TextWatcher;

final class ReportTextWatcher implements TextWatcher {

   ReportTextWatcher(ReportView v){
      reportView = v;
   }
   final ReportView reportView;
   @Override
   public void afterTextChanged(final Editable s) {
      String content = s.toString();
      if((content == null) || "".equals(content)){
         reportView.charCountView.setText("140");
      }else{
         // For example, 100 characters gives 40 left.
         int count = 140 - content.length();
         // Zero and any overflow both show "0". A 160-character text gives -20, which is shown as
         // 0.
         if(count <= 0){
            reportView.charCountView.setText("0");
         } else
            reportView.charCountView.setText(String.valueOf(count));
      }
   }

   @Override
   public void beforeTextChanged(final CharSequence s, final int start, 
         final int count, final int after) {}

   @Override
   public void onTextChanged(final CharSequence s, final int start, 
         final int before, final int count) {}

}
