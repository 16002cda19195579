/*
 * Plain holder that pairs a label's text with a count, both visible within the package.
 */
package com.melleren.meefon.gui.postCard;

final class PostcardLabel {
	String text;
	int count;
}
