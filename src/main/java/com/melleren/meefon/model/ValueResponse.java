/*
 * Decodes a response with expected id 140 by reading one value byte. Unlike FlagResponse and
 * StatusResponse2, it does not call EmptyResponse's decodeBody first.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class ValueResponse extends EmptyResponse {

    private byte value ;
    
    public ValueResponse() {
        expectedId = 140 ;
    }

    public final byte getValue() {
        return value;
    }

    @Override
    protected final int decodeBody(ByteReader reader) {
        value = reader.readByte() ;
        return 0 ;
    }

}
