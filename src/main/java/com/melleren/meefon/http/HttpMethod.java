/*
 * Names the HTTP verbs a queued request can be sent with.
 */
package com.melleren.meefon.http;

public enum HttpMethod {
	Get, Post, Head
}
