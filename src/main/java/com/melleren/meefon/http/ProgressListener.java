/*
 * Callbacks for request progress, detailed progress stages, a final ResultCode outcome, and other
 * events.
 */
package com.melleren.meefon.http;

public interface ProgressListener
{
    void onProgress(int cmdId, int status, int sgGroupResult);

    void onDetailedProgress(int cmdId, int status, int error, int errorCode,
            int stage, int sgGroupResult);

    void onResult(ResultCode errorCode, int url, int error, int errorCode1);

    void onEvent(int errorCode, int command, int sgCachable);
}
