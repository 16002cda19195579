/*
 * Mutable pair of an integer state and a download listener, both public.
 */
package com.melleren.meefon.gui.download;

final class DownloadHolder
{

    public int state					= 0;

    public DownloadListener2 listener 	= null;
}
