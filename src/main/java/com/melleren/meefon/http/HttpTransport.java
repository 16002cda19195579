/*
 * Sends one GET or POST per call over a pooled Apache HttpClient and maps the outcome to a
 * ResultCode. The constructor builds the connection pool and the client. It then calls configure,
 * which sets timeouts and picks a proxy from the network type; configure can be called again later
 * to switch listeners and network. handle builds the request and executes it, then passes the
 * response to the response listener. It follows a 302 by rewriting the request URL and calling
 * itself, and on any failure it aborts the request to release its connection.
 */
package com.melleren.meefon.http;

import com.melleren.meefon.widget.Logger;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTP 网络模块 设计成无状态模式。每次调用，独立完成网络数据传输，必需完成整个网络事务，成功或失败。
 */
public final class HttpTransport extends NetworkHandler {
    /**
     * Shared by every handle call; its thread-safe pool lets several requests run at once, up to
     * ten connections.
     */
    private HttpClient httpClient = null;
    HttpParams params = null;
    ClientConnectionManager connManager = null;

    public HttpTransport(ResponseListener listener, ProgressListener config,
                         NetworkType type) {
        super(listener, config, type);

        params = new BasicHttpParams();
        // The pool reads its connection limit when it is created, so the limit is set here.
        ConnManagerParams.setMaxTotalConnections(params, 10);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));

        connManager = new ThreadSafeClientConnManager(params, schemeRegistry);
        httpClient = new DefaultHttpClient(connManager, params);
        // Must run after httpClient exists, since configure writes into the client's parameters.
        configure(listener, config, type);
    }

    @Override
    public final ResultCode handle(HttpMethod method, NetRequest request) {
        // A null request returns Unkown before anything is sent, so no listener is called.
        if (null == request) {
            return ResultCode.Unkown;
        }

        ResultCode ret = ResultCode.Ok;
        HttpResponse response = null;
        HttpPost httpPost = null;
        HttpGet httpGet = null;
        try {
            if (method == HttpMethod.Get) {
                httpGet = new HttpGet(request.getUrl());
                request.setRequest(httpGet);

                // The range starts at getSentBytes and spans getTimeout bytes: 100 and 50 give
                // bytes=100-149.
                int sentPosition = request.getSentBytes();
                httpGet.setHeader("Range", "bytes=" + sentPosition + "-"
                        + (sentPosition + request.getTimeout() - 1));

                response = httpClient.execute(httpGet);

                // A null response is turned into an IOException, so it reports HttpException like
                // other I/O failures.
                if (response == null) {
                    throw new IOException();
                }
            } else if (method == HttpMethod.Post) {
                httpPost = new HttpPost(request.getUrl());
                request.setRequest(httpPost);

                // 添加所有服务端需要的头消息
                httpPost.addHeader("User-Agent", "meefon 1.0");
                httpPost.addHeader("Connection", "Keep-Alive");
                httpPost.addHeader("Cache-Control", "no-cache");
                httpPost.addHeader("Content-Type", "application/octet-stream");
                httpPost.addHeader("Accept-Character", "utf-8");
                httpPost.addHeader("Accept", "*/*");

                byte[] body = request.getBody();
                // The entity writes the body in chunks and reports upload progress through this
                // transport's progress listener.
                httpPost.setEntity(new RequestBodyEntity(this, body, request));
                response = httpClient.execute(httpPost);

                if (response == null) {
                    throw new IOException();
                }
            } else {
                ret = ResultCode.NotSupported;
            }

        } catch (ClientProtocolException e) {
            // ClientProtocolException, SocketTimeoutException and ConnectException are subclasses
            // of IOException, so they are caught before it to keep their own codes.
            ret = ResultCode.UrlErr;
            Logger.log(e.getMessage());
        } catch (SocketTimeoutException e) {
            ret = ResultCode.ResponseTimeOut;
            Logger.log(e.getMessage());
        }

        catch (ConnectException e) {
            ret = ResultCode.ConnectFail;
            Logger.log(e.getMessage());
        } catch (IOException e) {
            ret = ResultCode.HttpException;
            Logger.log(e.getMessage());
        }

        catch (NullPointerException e) {
            // A NullPointerException while building or sending, such as from a request with a null
            // URL, is reported as NeedRequest.
            ret = ResultCode.NeedRequest;
            Logger.log("send http msg NullPointerException!");
        }

        // Ok survives only when a GET or POST returned a non-null response, so response can be
        // used here.
        if (ResultCode.Ok == ret) {
            if (HttpStatus.SC_MOVED_TEMPORARILY == response.getStatusLine()
                    .getStatusCode()) {
                Header locationHeader = response.getFirstHeader("Location");
                if(locationHeader != null){
                	try {
                        URI location = new URI(request.getUrl());
                        URI target = location.resolve(new URI(locationHeader
                                .getValue()));
                        request.setUrl(target.toString());
                        if (method == HttpMethod.Get) {
                            httpGet.abort();
                        } else {
                            httpPost.abort();
                        }
                        // The repeated call sends the request again and handles the new response
                        // itself. This call then returns its result at once, without passing the 302 on.
                        ResultCode repeatRet = handle(method, request);
                        Logger.log("send http msg for repeat url!");
                        return repeatRet;
                    } catch (URISyntaxException e) {
                        // A malformed URL leaves the 302 response to be handed to the listener
                        // below like any other.
                        Logger.log(e.getMessage());
                    }
                }
            }

            try {
                // Command id 10201 goes to handleGetResponse, which also receives the headers.
                // Every other id goes to handlePostResponse, whatever the HTTP method.
                if(10201 == request.getCmdId())
                {
                	// 7.处理接收到的HTTP消息
                    modelType.handleGetResponse(response.getStatusLine().getStatusCode(),
                            response.getEntity(), response.getAllHeaders(), request);
                }
                else {
                    // 7.处理接收到的HTTP消息
                    modelType.handlePostResponse(response.getStatusLine().getStatusCode(),
                            response.getEntity(), request);
                }
            } catch (NetworkException e) {
                // A listener failure turns an Ok result into an error, so the abort below also
                // runs for it.
                ret = ResultCode.HttpMsgErr;
                Logger.log(e.getMessage());
            } catch (IOException e) {
                ret = ResultCode.HttpException;
                Logger.log(e.getMessage());
            }
        }

        // 8.释放连接
        if (ResultCode.Ok != ret) {
            // Aborting releases the request's connection. The null checks cover failures thrown
            // before the request object was built.
            if (method == HttpMethod.Get && httpGet != null) {
                httpGet.abort();
            } else if (method == HttpMethod.Post && httpPost != null) {
                httpPost.abort();
            }
        }

        return ret;
    }

    @Override
    public final void reset() {
        // Shuts down the shared connection pool used by every handle call.
        httpClient.getConnectionManager().shutdown();
    }

    @Override
    public final void configure(ResponseListener listener,
                                ProgressListener config, NetworkType type) {
        // Storing the listeners here means later handle calls report to the new ones.
        this.networkType = type;
        this.modelType = listener;
        this.config = config;

        HttpParams params = httpClient.getParams();
        // A read that waits 30 s raises SocketTimeoutException, which handle reports as
        // ResponseTimeOut.
        ConnManagerParams.setMaxTotalConnections(params, 10);
        ConnManagerParams.setTimeout(params, 10000);
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        HttpConnectionParams.setSocketBufferSize(params, 4096);

        HttpClientParams.setRedirecting(params, true);
        // Without Expect: 100-continue, a POST body is sent straight after the headers instead of
        // waiting for the server's go-ahead.
        params.setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE,
                false);

        // WAP network types send all traffic through a fixed gateway proxy on port 80; one address
        // serves three types, and another serves CTWAP.
        if (NetworkType.CMWAP == this.networkType
                || NetworkType.G3WAP == this.networkType
                || NetworkType.UNIWAP == this.networkType) {
            HttpHost proxy = new HttpHost("10.0.0.172", 80);
            httpClient.getParams().setParameter(
                    ConnRoutePNames.DEFAULT_PROXY, proxy);
        } else if (NetworkType.CTWAP == this.networkType) {
            HttpHost proxy = new HttpHost("10.0.0.200", 80);
            httpClient.getParams().setParameter(
                    ConnRoutePNames.DEFAULT_PROXY, proxy);
        } else {
            // Removing the proxy matters when configure is called again after a WAP type, since
            // the old proxy would otherwise stay.
            httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        }
    }
}
