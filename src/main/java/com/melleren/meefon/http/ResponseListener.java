/*
 * Receives finished responses: POST replies get the entity, GET replies also get headers, and both
 * get the originating NetRequest.
 */
package com.melleren.meefon.http;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public interface ResponseListener
{
    void handlePostResponse(int sendTime, final HttpEntity bts,
            NetRequest netReqest) throws IOException;

    void handleGetResponse(int sendTime, HttpEntity bts, Header[] bundle,
            NetRequest netReqest) throws IOException;
}
