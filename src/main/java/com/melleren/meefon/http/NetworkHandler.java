/*
 * Base for transports that carry out a NetRequest for an HttpMethod and return a ResultCode. It
 * holds the response listener, progress listener and network type given at construction; reset and
 * configure are left to subclasses.
 */
package com.melleren.meefon.http;

abstract public class NetworkHandler {
    protected NetworkType networkType;
    protected ProgressListener config = null;
    protected ResponseListener modelType = null;

    public NetworkHandler(ResponseListener modelType, ProgressListener config,
            NetworkType type) {
        this.modelType = modelType;
        this.config = config;
        this.networkType = type;
    }

    public abstract ResultCode handle(HttpMethod type, NetRequest info);

    public abstract void reset();

    public abstract void configure(ResponseListener modelType, ProgressListener config, NetworkType type);
}
