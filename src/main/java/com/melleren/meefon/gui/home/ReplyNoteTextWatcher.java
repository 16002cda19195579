/*
 * Keeps a reply note's remaining-character counter in step with its text, against a 140-character
 * limit. After each edit it writes the remainder into the note view's maxLength field and
 * countView.
 */
package com.melleren.meefon.gui.home;

import android.text.Editable;
import android.text.TextWatcher;

final class ReplyNoteTextWatcher implements TextWatcher {

   ReplyNoteTextWatcher(ReplyNoteView v) {
      noteView = v;
   }

   final ReplyNoteView noteView;

   @Override
   public void afterTextChanged(final Editable s) {
      final String content = s.toString();
      if(content == null || "".equals(content)){
         // For empty text the counter shows 140, and maxLength is not updated.
         noteView.countView.setText(String.valueOf("140"));
      }else{
         final int num  = content.length();
         // maxLength can go negative. For example, 150 characters gives -10.
         noteView.maxLength = 140 - num;
         if(noteView.maxLength < 0){
            // A negative remainder is shown as "0".
            noteView.countView.setText("0");
         } else {
            noteView.countView.setText(String.valueOf(noteView.maxLength));
         }
      }
   }

   @Override
   public void beforeTextChanged(final CharSequence s, final int start, final int count,
         final int after) {}

   @Override
   public void onTextChanged(final CharSequence s, final int start, final int before,
         final int count) {}

}
