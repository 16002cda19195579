/*
 * Builds an outgoing login packet. After the parent's fields it writes version, account and device
 * strings with 2-byte lengths, a login-type byte, a session int, two client shorts and a mode
 * byte. Modes 0 and 3 then send two secrets, each passed through XorCipher when it is set. Every
 * other mode sends a token, a UTF-8 salt and two flag bytes. size2 adds up the same fields.
 * Account, device and, for modes 0 and 3, both secrets have no defaults, so they must be set
 * before size2 or encodeBody runs.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.data.XorCipher;

public final class LoginRequest2 extends HeaderPacket {
    private String version2;
    private String account;
    private byte loginType;
    private String device;
    private int sessionId;
    private short clientFlagA;
    private short clientFlagB;
    private byte mode;
    private String secretA;
    private String secretB;
    private String token;
    private String salt;
    private byte flagS;
    private byte flagT;

    public LoginRequest2(ResultListener listener) {
        super(listener);
        // These defaults are what gets sent for the version, token, salt, flagS and flagT when
        // their setters are not called.
        version2 = "2.7.3";
        token = "";
        salt = "";
        flagS = 1;
        flagT = 0;
        srcId = 9;
    }

    @Override
    public final int size2() {
        // Each string costs its length plus 2 for its length field. Then come 1 for loginType, 4
        // for sessionId, 2 and 2 for the client shorts, and 1 for mode. With version "2.7.3",
        // account "abc" and device "x1", this is 7+5+1+4+4+2+2+1 = 26 bytes over the parent.
        int i = super.size2() + (version2.length() + 2) + (account.length() + 2) + 1 + (device.length() + 2) + 4 + 2 + 2 + 1;
        if (mode == 0 || 3 == mode) {
            i += secretA.length() + 2 + secretB.length() + 2;
        } else {
            // In the other modes: the token with its length field, the salt bytes with theirs, and
            // the two flag bytes.
            i += token.length() + 2 + salt.getBytes().length + 2 + 1 + 1;
        }
        return i;
    }

    public final void setMode(byte mode) {
        this.mode = mode;
    }

    public final void setSessionId(int session) {
        this.sessionId = session;
    }

    public final void setClientFlagA(short s) {
        clientFlagA = s;
    }

    public final void setSecretA(String secretA) {
        // Null becomes an empty string, so secretA is never null after this call.
        String secret = secretA == null ? "" : secretA;
        byte[] data = secret.getBytes();
        // The bytes are passed through XorCipher.encrypt and then turned back into a String with
        // the platform charset. That String is what gets stored, measured and sent.
        XorCipher.encrypt(data, 0, data.length - 1, "CIPHER_KEY_PLACEHOLDER");
        this.secretA = new String(data);
    }

    @Override
    protected final int encodeBody(ByteWriter writer) {
        super.encodeBody(writer);
        writer.writeShort((short)version2.length());
        writer.writeString(version2);
        writer.writeShort((short)account.length());
        writer.writeString(account);
        // loginType stays 0 unless markLoggedIn has set it to 1.
        writer.writeByte(loginType);
        writer.writeShort((short)device.length());
        writer.writeString(device);
        writer.writeInt(sessionId);
        writer.writeShort(clientFlagA);
        writer.writeShort(clientFlagB);
        writer.writeByte(mode);
        if (mode == 0 || 3 == mode) {
            writer.writeShort((short)secretA.length());
            writer.writeString(secretA);
            writer.writeShort((short)secretB.length());
            writer.writeString(secretB);
        } else {
            writer.writeShort((short)token.length());
            writer.writeString(token);
            // The salt is sent as UTF-8 bytes, with the byte count as its length. The other
            // strings here are prefixed with String.length() instead.
            byte[] saltBytes = AppUtils.toUtf8Bytes(this.salt);
            writer.writeShort((short)saltBytes.length);
            writer.writeBytes(saltBytes);
            writer.writeByte(flagS);
            writer.writeByte(flagT);
        }
        return 0;
    }

    /**
     * Reads secretA, so setSecretA must run first; without it secretA is null and this call throws
     * NullPointerException.
     */
    public final void setSecretB(String secretB) {
        if (secretB == null) {
            secretB = "";
        }
        // Without a first secret a fixed default is sent instead
        if (secretA.length() <= 0) {
            this.secretB = "123456";
        } else {
            byte[] data = secretB.getBytes();
            XorCipher.encrypt(data, 0, data.length - 1, "CIPHER_KEY_PLACEHOLDER");
            this.secretB = new String(data);
        }
    }

    public final void setFlagS(byte flagS) {
        this.flagS = flagS;
    }

    public final void setClientFlagB(short s) {
        clientFlagB = s;
    }

    public final void markLoggedIn() {
        // Sets the login-type byte written after the account to 1. Nothing here resets it to 0.
        loginType = 1;
    }

    public final void setVersion(String version) {
        this.version2 = version;
    }

    public final void setAccount(String account) {
        this.account = account;
    }

    public final void setDevice(String device) {
        this.device = device;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final void setSalt(String salt) {
        this.salt = salt;
    }
}
