/*
 * Serializable holder of share parameters: a type byte, a title and content text, two ImageType
 * targets and an UploadType source, all public and mutable.
 */
package com.melleren.meefon.gui.findfreind;

import java.io.Serializable;

import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.data.UploadType;

public final class ShareInfo implements Serializable {
	public byte type;
	public String content;
	public ImageType primaryTarget;
	public ImageType secondaryTarget;
	public UploadType source;
	public String title;
}
