/*
 * Decodes its body after EmptyResponse's part, reading three strings, each as a 2-byte length and
 * then that many bytes. The getters return the stored values.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

/**
 * Response with code 156. Body order: count, title, subtitle, detail, enabled byte.
 */
public final class InfoResponse extends EmptyResponse {

    private int count ;

    private String detail ;
    
    private String title ;

    private String subtitle ;
    
    private boolean enabled ;
    
    public InfoResponse() {
        expectedId = 156 ;
    }
    
    @Override
    protected final int decodeBody(ByteReader reader) {
        super.decodeBody(reader);
        count = reader.readInt() ;
        // The length is read first as the argument, so each short is consumed right before its
        // string.
        title = reader.readString(reader.readShort());
        subtitle = reader.readString(reader.readShort());
        detail = reader.readString(reader.readShort());
        // Only a byte equal to 1 sets enabled; 0, 2 or any other value leaves it false.
        enabled = (reader.readByte() == 1) ;
        return 0 ;
    }

    public final String getTitle() {
        return title;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final String getDetail() {
        return detail;
    }

    public final int getCount() {
        return count;
    }

}
