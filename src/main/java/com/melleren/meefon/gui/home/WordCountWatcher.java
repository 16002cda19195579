/*
 * Keeps a 140-character countdown for the blower text: after each edit it stores the characters
 * remaining in BlowerView.maxLength and shows that number in countText.
 */
package com.melleren.meefon.gui.home;

import android.text.Editable;
import android.text.TextWatcher;

// Referenced classes of package com.melleren.meefon.gui.home:
//            BlowerView

final class WordCountWatcher
    implements TextWatcher
{

    final BlowerView view;

    WordCountWatcher(BlowerView blowerview)
    {
        view = blowerview;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        String s = editable.toString();
        if(s != null)
        {
            int i = s.length();
            // Example: 150 characters give maxLength -10, which stays in the field but shows as 0;
            // 20 characters show 120.
            view.maxLength = 140 - i;
            if(view.maxLength < 0)
                view.countText.setText("0");
            else
                view.countText.setText(String.valueOf(view.maxLength));
        } else
        {
            view.countText.setText(String.valueOf("140"));
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
}
