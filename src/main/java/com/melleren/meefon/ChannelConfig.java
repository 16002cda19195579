package com.melleren.meefon;

public final class ChannelConfig {
	/**
	 * Default id, replaced by the ChannelId meta-data value when MainService is created.
	 */
	public static int channelId = 400;
}
