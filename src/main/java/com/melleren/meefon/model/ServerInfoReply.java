/*
 * Decodes a short-prefixed host, then port, maxPlayers and version as shorts, then an optional
 * motd string.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class ServerInfoReply extends ServerMessage {
   private String host;
   private short  port;
   private short  maxPlayers;
   private short  version;
   private String motd     = null;

   public ServerInfoReply() {
      expectedId = 62;
   }

   @Override
   protected final int decodeBody(final ByteReader byteReader) {
      short stringLen = byteReader.readShort();
      host = byteReader.readString(stringLen);
      // port is a signed short, so a port above 32767 reads as a negative value.
      port = byteReader.readShort();
      maxPlayers = byteReader.readShort();
      version = byteReader.readShort();

      // The trailing string is read only when at least two bytes remain for its length; otherwise
      // motd stays null.
      if (byteReader.remaining() >= 2) {
         stringLen = byteReader.readShort();
         motd = byteReader.readString(stringLen);
      }
      return 0;
   }

   public final String getHost() {
      return host;
   }

   public final short getPort() {
      return port;
   }

   public final short getVersion() {
      return version;
   }

   public final String getMotd() {
      return motd;
   }
}
