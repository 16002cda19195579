/*
 * Spreads HTTP requests across three HttpRequestQueue workers created in the constructor.
 * enqueueGet and enqueuePost build a NetRequest, bind it to the worker chosen by pickWorker, and
 * add it there. The cancel-style count methods and the network, start, stop and clear methods fan
 * one call out to every worker, and the counting ones sum what each worker returns. Connectivity
 * changes go to the SessionManager through startExtLib, while connection state and the broadcast
 * receiver come from worker 0.
 */
package com.melleren.meefon.http;

import android.content.BroadcastReceiver;

import com.melleren.extlib.ConnectionCallback;
import com.melleren.meefon.data.DataCallback;
import com.melleren.meefon.data.MsgPriority;
import com.melleren.meefon.data.SessionManager;

import java.util.Vector;

public final class RequestQueue implements ConnectionCallback
{
    private Vector       workers    = new Vector();
    private SessionManager controller = null;

    public RequestQueue(final ProgressListener session,
            final DataCallback requester, final SessionManager controller)
    {
        this.controller = controller;
        createWorkers(session, requester);
    }

    private void createWorkers(final ProgressListener session,
            final DataCallback requester)
    {
        // Always exactly three workers, numbered 0 to 2. pickWorker, isHighBandwidth, isMidBandwidth and
        // getReceiver read element 0, so this list must never be empty.
        for (int i = 0; i < 3; i++)
        {
            HttpRequestQueue worker = new HttpRequestQueue(requester,
                    session, i, this);
            workers.add(worker);
        }
    }

    /**
     * Returns the first worker with no pending requests; otherwise it returns the one with the
     * fewest, the earliest on ties. For example, counts 2, 1, 1 pick worker 1, and counts 3, 0, 5
     * return worker 1 as soon as it is reached.
     */
    private HttpRequestQueue pickWorker()
    {
        int minIndex = 0;
        int minCount = ((HttpRequestQueue) workers.elementAt(0))
                .getPendingCount();
        for (int i = 0; i < workers.size(); i++)
        {
            int count = ((HttpRequestQueue) workers.elementAt(i))
                    .getPendingCount();
            if (count <= 0)
            {
                return (HttpRequestQueue) workers.elementAt(i);
            }
            if (count < minCount)
            {
                minCount = count;
                minIndex = i;
            }
        }
        return (HttpRequestQueue) workers.elementAt(minIndex);
    }

    /**
     * Calls cancelAllByCmd for the command on every worker and returns the sum of their results.
     */
    public final int countPending(int command)
    {
        int cancelled = 0;
        for (int i = 0; i < workers.size(); i++)
        {
            cancelled += ((HttpRequestQueue) workers.elementAt(i))
                    .cancelAllByCmd(command);
        }
        return cancelled;
    }

    /**
     * Calls cancelRequests with the same arguments on every worker and returns the sum of their
     * results.
     */
    public final int countMatching(int target, int slot, boolean atFront)
    {
        int cancelled = 0;
        for (int i = 0; i < workers.size(); i++)
        {
            cancelled += ((HttpRequestQueue) workers.elementAt(i))
                    .cancelRequests(target, slot, atFront);
        }
        return cancelled;
    }

    /**
     * Calls cancelByUrl on every worker and returns the sum of their results.
     */
    public final int countUrl(String url)
    {
        int cancelled = 0;
        for (int i = 0; i < workers.size(); i++)
        {
            cancelled += ((HttpRequestQueue) workers.elementAt(i))
                    .cancelByUrl(url);
        }
        return cancelled;
    }

    @Override
    public final void onConnectivityChanged()
    {
        // Any connectivity change restarts the external library through the controller with true.
        controller.startExtLib(true);
    }

    /**
     * Forwards both arguments unchanged to every worker's sendRequest.
     */
    public final void setNetwork(NetworkType glEnable, int sgGroupStore)
    {
        for (int i = 0; i < workers.size(); i++)
        {
            ((HttpRequestQueue) workers.elementAt(i)).sendRequest(glEnable,
                    sgGroupStore);
        }
    }

    /**
     * sgGroupStore becomes the request index and slot becomes its slot. maxRetries is stored
     * through setSentBytes, while retries becomes the max-retry count. progressRequested is handed to
     * the request.
     */
    public final void enqueueGet(String url, int sgGroupStore, int command,
            MsgPriority priority, int slot, int maxRetries, int timeout,
            byte retries, boolean progressRequested)
    {
        // The worker is chosen first because the new request keeps a reference to it for timeout
        // callbacks, and the request is then added to that same worker.
        HttpRequestQueue worker = pickWorker();
        NetRequest req = new NetRequest(sgGroupStore, worker);
        req.setCmdId(command);
        req.setPriority(priority);
        req.setMethod(HttpMethod.Get);
        req.setUrl(url);
        req.setSentBytes(maxRetries);
        req.setSlot(slot);
        req.setTimeout(timeout);
        req.setMaxRetries(retries);
        req.stampSendTime();
        req.setProgressRequested(progressRequested);
        worker.addRequest(req);
    }

    /**
     * Unlike enqueueGet, this sets no timeout or sent-byte count, so they keep the constructor
     * defaults -1 and 0. data must be non-null because setBody reads its length.
     */
    public final void enqueuePost(String url, byte[] data, int sgGroupStore,
            int command, MsgPriority priority, int slot, byte retries,
            boolean progressRequested)
    {
        // For commands 49, 127 and 143, every worker runs cancelByCommand for that command before
        // the new request is queued.
        if (49 == command || 127 == command || 143 == command)
        {
            for (int i = 0; i < workers.size(); i++)
            {
                ((HttpRequestQueue) workers.elementAt(i))
                        .cancelByCommand(command);
            }
        }
        HttpRequestQueue worker = pickWorker();
        NetRequest req = new NetRequest(sgGroupStore, worker);
        req.setCmdId(command);
        req.setPriority(priority);
        req.setMethod(HttpMethod.Post);
        req.setUrl(url);
        req.setSlot(slot);
        req.setMaxRetries(retries);
        req.stampSendTime();
        req.setBody(data);
        req.setProgressRequested(progressRequested);
        worker.addRequest(req);
    }

    /**
     * Calls cancelByGroup on every worker and returns the sum of their results.
     */
    public final int countFailed(int cacheGroupId)
    {
        int canceled = 0;
        for (int i = 0; i < workers.size(); i++)
        {
            canceled += ((HttpRequestQueue) workers.elementAt(i))
                    .cancelByGroup(cacheGroupId);
        }
        return canceled;
    }

    public final void pauseAll()
    {
        for (int i = 0; i < workers.size(); i++)
        {
            ((HttpRequestQueue) workers.elementAt(i)).start();
        }
    }

    public final void resumeAll()
    {
        for (int i = 0; i < workers.size(); i++)
        {
            ((HttpRequestQueue) workers.elementAt(i)).disconnect();
        }
    }

    public final void stopAll()
    {
        for (int i = 0; i < workers.size(); i++)
        {
            ((HttpRequestQueue) workers.elementAt(i)).stop();
        }
    }

    /**
     * Reflects worker 0's isConnected only; the other workers are not consulted.
     */
    public final boolean isHighBandwidth()
    {
        return ((HttpRequestQueue) workers.elementAt(0)).isConnected();
    }

    /**
     * Reflects worker 0's isAvailable only.
     */
    public final boolean isMidBandwidth()
    {
        return ((HttpRequestQueue) workers.elementAt(0)).isAvailable();
    }

    public final SessionManager getController()
    {
        return controller;
    }

    /**
     * Calls clearQueue on every worker.
     */
    public final void flushAll()
    {
        for (int i = 0; i < workers.size(); i++)
        {
            ((HttpRequestQueue) workers.elementAt(i)).clearQueue();
        }
    }

    /**
     * Only worker 0's receiver is exposed.
     */
    public final BroadcastReceiver getReceiver()
    {
        return ((HttpRequestQueue) workers.elementAt(0)).getReceiver();
    }
}
