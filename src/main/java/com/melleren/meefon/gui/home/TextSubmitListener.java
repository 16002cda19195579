/*
 * Callback that receives submitted text through onSubmit.
 */
package com.melleren.meefon.gui.home;

interface TextSubmitListener {
    public void onSubmit(final String text);
}
