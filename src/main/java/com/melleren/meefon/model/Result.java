/*
 * Carries the outcome of an operation: a message, a title, a numeric result code, an index, a
 * level and a short code, each with plain accessors.
 */
package com.melleren.meefon.model;

public final class Result {

    private String message  ;

    private String title ;

    private int resultCode ;

    private int index ;

    private short level ;

    private short code ;

    public Result() {
        message = null ;
        title = null ;
        // resultCode starts at -1, so a Result never given a code reads -1; code is not set here
        // and keeps Java's default of 0.
        resultCode = -1 ;
        index = 0 ;
        level = 0 ;
    }
    
    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setMessage(String message) {
        this.message = message ;
    }
    
    public final void setCode(short code) {
        this.code = code;
    }

    public final short getCode() {
        return code;
    }

    public final void setResultCode(int resultCode) {
        this.resultCode = resultCode ;
    }
    
    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setLevel(short level) {
        this.level = level;
    }

    public final String getMessage() {
        // Never returns null: an unset message reads as an empty string, while getTitle can still
        // return null.
        return message != null ? message : "" ;
    }
    
    public final short getLevel() {
        return level;
    }

    public final String getTitle() {
        return title;
    }

    public final int getResultCode() {
        return resultCode ;
    }
    
}
