package com.melleren.meefon.http;

/**
 * Packet Type Definition!
 */
enum PacketType {

	BODY_MSG_GET_PICTURE_TYPE,

	BODY_MSG_CHUNK_PICTURE_TYPE,
}
