/*
 * Names the kinds of upload: an unknown default, then small and big variants of two categories.
 */
package com.melleren.meefon.data;

public enum UploadType{
	UL_UnKown_Type,
	UL_HairSmall,
	UL_HairBig,
	UL_ChatSmall,
	UL_ChatBig,
}
