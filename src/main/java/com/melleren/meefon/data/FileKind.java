/*
 * Lists two file kinds, File_Unkown and File_Install_Apk.
 */
package com.melleren.meefon.data;

public enum FileKind {
	File_Unkown, File_Install_Apk
};
