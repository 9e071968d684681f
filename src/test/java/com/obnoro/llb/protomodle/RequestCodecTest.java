/*
 * Checks that a Request with a nested head and a serialized SysGetVersionReq body survives a Wire
 * encode and decode. The outer message is compared whole, then its body bytes are parsed again as
 * the inner type.
 */
package com.obnoro.llb.protomodle;

import static org.junit.Assert.assertEquals;

import com.squareup.wire2.Wire;

import org.junit.Test;

import okio.ByteString;

public class RequestCodecTest {

    /** A request built as net/SysApi.checkUpdate builds it reads back with the same head and body. */
    @Test
    public void sysUpdateRequestRoundTrip() throws Exception {
        final SysGetVersionReq.Builder body = new SysGetVersionReq.Builder();
        body.version = "1.0";
        body.channel = "7";
        final Request.RequestHead head = new Request.RequestHead.Builder()
                .cmdId(CmdType.CMD_SYSUPDATE.getValue()).requestId(12).uid(3).sessionId("sid")
                .phoneGuid("guid").qua(new Request.QUA.Builder().versionName("1.0").build())
                .net(new Request.Net.Builder().netType(NetType.WIFI).nacMode(10).build())
                .areacode(0).build();
        // The body travels as raw bytes, so the outer Request knows nothing of its type.
        final Request request = new Request.Builder().head(head)
                .body(ByteString.of(body.build().toByteArray())).build();

        final Request read = new Wire().parseFrom(request.toByteArray(), Request.class);

        assertEquals(request, read);
        assertEquals(NetType.WIFI, read.head.net.netType);
        // Only the caller knows the body type, so it is decoded here as SysGetVersionReq.
        final SysGetVersionReq readBody = new Wire().parseFrom(read.body.toByteArray(), SysGetVersionReq.class);
        assertEquals("1.0", readBody.version);
        assertEquals("7", readBody.channel);
    }
}
