/*
 * Serves network requests over a remote interface by turning each parcelled request into a
 * RequestConfig and running it as a UnifiedRequestTask, whose type comes from the protected type
 * field. Asynchronous sends return the task's future and report through the caller's listener.
 * getConnection instead routes the task's callbacks into a ConnectionDelegate. Synchronous sends
 * reuse getConnection, then copy status, headers and body from that delegate into one
 * NetworkResponse.
 */
package anetwork.channel.task;

import android.content.Context;
import android.os.RemoteException;

import anet.channel.bytes.ByteArray;
import anet.channel.bytes.ByteArrayPool;
import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableConnection;
import anetwork.channel.aidl.ParcelableFuture;
import anetwork.channel.aidl.ParcelableInputStream;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableRequest;
import anetwork.channel.aidl.RemoteNetwork;
import anetwork.channel.aidl.adapter.ConnectionDelegate;
import anetwork.channel.aidl.adapter.ConnectionListenerAdapter;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.global.NetworkGlobal;

import java.io.ByteArrayOutputStream;

public abstract class ChannelServiceStub extends RemoteNetwork.Stub {
    public static final int HTTP = 0;
    public static final int DGRD = 1;
    /**
     * Subclasses may change this before requests arrive; it is passed to each task, and in
     * RequestContext a value of 0 gives the HTTP tag label while any other value gives DGRD.
     */
    protected int type = DGRD;

    public ChannelServiceStub(Context context) {
        // Global network state is initialised from the context when the stub is built, ahead of
        // any request.
        NetworkGlobal.init(context);
    }

    @Override
    public NetworkResponse syncSend(ParcelableRequest request) throws RemoteException {
        return toNetworkResponse(request);
    }

    @Override
    public ParcelableFuture asyncSend(ParcelableRequest parcelableRequest, ParcelableNetworkListener networkCallback) throws RemoteException {
        RequestConfig request = new RequestConfig(parcelableRequest);
        return createTask(request, networkCallback);
    }

    private ParcelableFuture createTask(RequestConfig request, ParcelableNetworkListener networkCallback) throws RemoteException {
        UnifiedRequestTask task = new UnifiedRequestTask(request, networkCallback, this.type);
        return task.start();
    }

    @Override
    public ParcelableConnection getConnection(ParcelableRequest parcelableRequest) throws RemoteException {
        RequestConfig request = new RequestConfig(parcelableRequest);
        ConnectionDelegate endpt = new ConnectionDelegate(request);
        // The listener adapter delivers the task's callbacks to endpt; the future can only be
        // attached afterwards, because createTask starts the task and returns it.
        ParcelableFuture future = createTask(request, new ConnectionListenerAdapter(endpt, null, null));
        endpt.setFuture(future);
        return endpt;
    }

    private NetworkResponse toNetworkResponse(ParcelableRequest parcelableRequest) {
        NetworkResponse rsp = new NetworkResponse();
        try {
            // The cast holds because getConnection above always returns a ConnectionDelegate.
            ConnectionDelegate future = (ConnectionDelegate) getConnection(parcelableRequest);
            rsp.setStatusCode(future.getStatusCode());
            rsp.setResponseHeaders(future.getResponseHeaders());
            ParcelableInputStream stream = future.getInputStream();
            if (stream != null) {
                // The output buffer starts at the stream's reported length, and the body is copied
                // in 2048-byte pooled chunks until read returns -1.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream(future.getInputStream().length());
                ByteArray buffer = ByteArrayPool.Holder.INSTANCE.retrieve(2048);
                int bytesRead;
                while ((bytesRead = stream.read(buffer.getBuffer())) != -1) {
                    bytes.write(buffer.getBuffer(), 0, bytesRead);
                }
                rsp.setBytes(bytes.toByteArray());
                rsp.setStatisticData(future.getStatisticData());
            }
        } catch (RemoteException e) {
            rsp.setStatusCode(-103);
        } catch (Exception e) {
            rsp.setStatusCode(-201);
        }
        return rsp;
    }
}
