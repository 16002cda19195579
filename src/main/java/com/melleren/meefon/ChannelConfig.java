package com.melleren.meefon;

public final class ChannelConfig {
	/**
	 * Default id, replaced by the ChannelId meta-data value when MainService is created.
	 */
	public static int channelId = 400;

	/**
	 * Server addresses, replaced by the LoginUrl and StatsUrl meta-data values when MainService is
	 * created and the manifest holds them.
	 */
	public static String loginUrl = "http://login.service.example/MobileProtocol/portal";
	public static String statsUrl = "http://analytics.service.example/TrackLog/portal";
}
