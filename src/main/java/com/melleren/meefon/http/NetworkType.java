/*
 * Connection kinds that NetworkManager sorts into WAP, direct and Wi-Fi.
 */
package com.melleren.meefon.http;

public enum NetworkType {
	UNKNOWN,
	CMWAP,
	G3WAP,
	UNIWAP,
	CTWAP,
	NET,
	WIFI
}
