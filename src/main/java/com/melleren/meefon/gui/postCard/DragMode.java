/*
 * Names the gesture that a touch on the postcard preview is currently performing.
 */
package com.melleren.meefon.gui.postCard;

enum DragMode {
	Unkown, Image_Drag, Text_Drag, Text_Size_Change;
}
