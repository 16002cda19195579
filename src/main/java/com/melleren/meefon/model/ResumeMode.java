/*
 * Two download modes; DownloadTaskRequest defaults to RESUME.
 */
package com.melleren.meefon.model;

public enum ResumeMode {
	RESUME,
	NON_RESUME
}
