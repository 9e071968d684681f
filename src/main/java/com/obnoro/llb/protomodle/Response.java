/*
 * Models a server reply as nested Wire protobuf messages. A Response carries a required
 * ResponseHead and a required byte body. The head carries ids, a status code, text fields and a
 * repeated list of IPData. Each IPData groups a repeated list of IPDataAddress ip/port pairs under
 * an IPDataType. All four types share one pattern: final public fields tagged with @ProtoField, a
 * public constructor taking every field, and a nested Builder whose build() checks required fields
 * and passes itself to a private constructor. Each type also has field-by-field equals and
 * hashCode, with the hash cached in the inherited hashCode field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

/**
 * Top-level reply whose head and body are both labelled REQUIRED; the nested classes below define
 * the structure of the head.
 */
@SuppressWarnings("serial")
public final class Response extends Message {

    /**
     * Pinned to 0 here and in every nested message, so Java serialization compatibility is not
     * tied to a computed id.
     */
    private static final long serialVersionUID = 0L;

    /**
     * Declared default for body only; the constructors store whatever they receive, so this empty
     * ByteString is never substituted for a missing body.
     */
    public static final ByteString DEFAULT_BODY = ByteString.EMPTY;

    /**
     * Header of a reply with four REQUIRED int fields (requestId, cmdId, areacode, ret), one
     * repeated IPData list and five optional fields.
     */
    public static final class ResponseHead extends Message {

        private static final long serialVersionUID = 0L;

        /**
         * Per-field defaults as declared for the protocol; the constructors store arguments as
         * given, so an unset optional field stays null rather than taking these values.
         */
        public static final Integer DEFAULT_REQUESTID = 0;
        public static final Integer DEFAULT_CMDID = 0;
        public static final Integer DEFAULT_AREACODE = 0;
        public static final List<IPData> DEFAULT_IPDATA = Collections.emptyList();
        public static final Integer DEFAULT_RET = 0;
        public static final String DEFAULT_RETMSG = "";
        public static final String DEFAULT_PHONEGUID = "";
        public static final String DEFAULT_CLIENTIP = "";
        public static final Integer DEFAULT_ENCRYPTWITHPACK = 0;
        public static final Integer DEFAULT_SVRTIMESTAMP = 0;

        /**
         * Tags 1 to 10 are the field numbers on the wire; renumbering or reusing one breaks
         * decoding of data encoded with the old numbers.
         */
        @ProtoField(label = Label.REQUIRED, type = Datatype.INT32, tag = 1)
        public final Integer requestId;

        @ProtoField(label = Label.REQUIRED, type = Datatype.INT32, tag = 2)
        public final Integer cmdId;

        @ProtoField(label = Label.REQUIRED, type = Datatype.INT32, tag = 3)
        public final Integer areacode;

        /**
         * REPEATED message field with no REQUIRED label, so an empty list is a valid value here.
         */
        @ProtoField(label = Label.REPEATED, messageType = IPData.class, tag = 4)
        public final List<IPData> ipData;

        @ProtoField(label = Label.REQUIRED, type = Datatype.INT32, tag = 5)
        public final Integer ret;

        @ProtoField(type = Datatype.STRING, tag = 6)
        public final String retmsg;

        @ProtoField(type = Datatype.STRING, tag = 7)
        public final String phoneGuid;

        @ProtoField(type = Datatype.STRING, tag = 8)
        public final String clientIp;

        @ProtoField(type = Datatype.INT32, tag = 9)
        public final Integer encryptWithPack;

        /**
         * Declared UINT32 but held in a signed Integer, so a value above 2147483647 reads back
         * negative; for example, 3000000000 appears as -1294967296.
         */
        @ProtoField(type = Datatype.UINT32, tag = 10)
        public final Integer svrTimestamp;

        /**
         * Assigns each argument as given except ipData, which goes through the inherited
         * immutableCopyOf; the Builder path delegates here too, so both paths store the list the
         * same way.
         */
        public ResponseHead(Integer requestId, Integer cmdId, Integer areacode,
                List<IPData> ipData, Integer ret, String retmsg, String phoneGuid, String clientIp,
                Integer encryptWithPack, Integer svrTimestamp) {
            this.requestId = requestId;
            this.cmdId = cmdId;
            this.areacode = areacode;
            this.ipData = immutableCopyOf(ipData);
            this.ret = ret;
            this.retmsg = retmsg;
            this.phoneGuid = phoneGuid;
            this.clientIp = clientIp;
            this.encryptWithPack = encryptWithPack;
            this.svrTimestamp = svrTimestamp;
        }

        /**
         * Reached only from Builder.build(), after the required-field check has run.
         */
        private ResponseHead(Builder builder) {
            this(builder.requestId, builder.cmdId, builder.areacode, builder.ipData, builder.ret,
                    builder.retmsg, builder.phoneGuid, builder.clientIp, builder.encryptWithPack,
                    builder.svrTimestamp);
            // Must follow the this() call, because Java requires a delegating constructor call to
            // be the first statement.
            setBuilder(builder);
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            // The instanceof test also rejects null, so equals(null) returns false before any
            // field is touched.
            if (!(other instanceof ResponseHead)) {
                return false;
            }
            ResponseHead o = (ResponseHead) other;
            // All ten fields must match through the inherited two-argument equals; ipData compares
            // as a List, so the same IPData entries in a different order make two heads unequal.
            return equals(requestId, o.requestId) && equals(cmdId, o.cmdId)
                    && equals(areacode, o.areacode) && equals(ipData, o.ipData)
                    && equals(ret, o.ret) && equals(retmsg, o.retmsg)
                    && equals(phoneGuid, o.phoneGuid) && equals(clientIp, o.clientIp)
                    && equals(encryptWithPack, o.encryptWithPack)
                    && equals(svrTimestamp, o.svrTimestamp);
        }

        @Override
        public int hashCode() {
            // The cache lives in the inherited hashCode field, and 0 means not computed yet, so a
            // head whose hash truly comes out as 0 is recomputed on every call.
            int result = hashCode;
            if (result == 0) {
                // Worked example: requestId 5, cmdId 2 and areacode null give 5, then 5*37+2 =
                // 187, then 187*37+0 = 6919; an Integer hashes to its int value.
                result = requestId != null ? requestId.hashCode() : 0;
                result = result * 37 + (cmdId != null ? cmdId.hashCode() : 0);
                result = result * 37 + (areacode != null ? areacode.hashCode() : 0);
                // A null list contributes 1, which is also what List.hashCode returns for an empty
                // list, so null and empty ipData add the same amount.
                result = result * 37 + (ipData != null ? ipData.hashCode() : 1);
                result = result * 37 + (ret != null ? ret.hashCode() : 0);
                result = result * 37 + (retmsg != null ? retmsg.hashCode() : 0);
                result = result * 37 + (phoneGuid != null ? phoneGuid.hashCode() : 0);
                result = result * 37 + (clientIp != null ? clientIp.hashCode() : 0);
                result = result * 37 + (encryptWithPack != null ? encryptWithPack.hashCode() : 0);
                result = result * 37 + (svrTimestamp != null ? svrTimestamp.hashCode() : 0);
                hashCode = result;
            }
            return result;
        }

        /**
         * Mutable collector with public fields and chained setters; every field starts null and
         * only build() turns the collected values into a ResponseHead.
         */
        public static final class Builder extends Message.Builder<ResponseHead> {

            public Integer requestId;
            public Integer cmdId;
            public Integer areacode;
            public List<IPData> ipData;
            public Integer ret;
            public String retmsg;
            public String phoneGuid;
            public String clientIp;
            public Integer encryptWithPack;
            public Integer svrTimestamp;

            public Builder() {
            }

            /**
             * Seeds the builder from an existing head so a caller can change a few fields and
             * build a new one; a null message leaves every field null, like the no-argument
             * constructor.
             */
            public Builder(ResponseHead message) {
                super(message);
                if (message == null) {
                    return;
                }
                this.requestId = message.requestId;
                this.cmdId = message.cmdId;
                this.areacode = message.areacode;
                // Only the list goes through copyOf; the other fields are plain reference
                // assignments of Integer and String values.
                this.ipData = copyOf(message.ipData);
                this.ret = message.ret;
                this.retmsg = message.retmsg;
                this.phoneGuid = message.phoneGuid;
                this.clientIp = message.clientIp;
                this.encryptWithPack = message.encryptWithPack;
                this.svrTimestamp = message.svrTimestamp;
            }

            public Builder requestId(Integer requestId) {
                this.requestId = requestId;
                return this;
            }

            public Builder cmdId(Integer cmdId) {
                this.cmdId = cmdId;
                return this;
            }

            public Builder areacode(Integer areacode) {
                this.areacode = areacode;
                return this;
            }

            /**
             * Unlike the scalar setters, this one passes the list through the inherited
             * checkForNulls before storing it.
             */
            public Builder ipData(List<IPData> ipData) {
                this.ipData = checkForNulls(ipData);
                return this;
            }

            public Builder ret(Integer ret) {
                this.ret = ret;
                return this;
            }

            public Builder retmsg(String retmsg) {
                this.retmsg = retmsg;
                return this;
            }

            public Builder phoneGuid(String phoneGuid) {
                this.phoneGuid = phoneGuid;
                return this;
            }

            public Builder clientIp(String clientIp) {
                this.clientIp = clientIp;
                return this;
            }

            public Builder encryptWithPack(Integer encryptWithPack) {
                this.encryptWithPack = encryptWithPack;
                return this;
            }

            public Builder svrTimestamp(Integer svrTimestamp) {
                this.svrTimestamp = svrTimestamp;
                return this;
            }

            @Override
            public ResponseHead build() {
                // The inherited checkRequiredFields runs before the private constructor, against
                // this class's four REQUIRED scalars: requestId, cmdId, areacode and ret.
                checkRequiredFields();
                return new ResponseHead(this);
            }
        }
    }

    /**
     * One group of addresses: a REQUIRED IPDataType and a repeated list of IPDataAddress entries.
     */
    public static final class IPData extends Message {

        private static final long serialVersionUID = 0L;

        /**
         * Declared default for type only; the constructors do not substitute it when type is null.
         */
        public static final IPDataType DEFAULT_TYPE = IPDataType.IPDATA_TYPE_API;
        public static final List<IPDataAddress> DEFAULT_ADDRLIST = Collections.emptyList();

        @ProtoField(label = Label.REQUIRED, type = Datatype.ENUM, tag = 1)
        public final IPDataType type;

        @ProtoField(label = Label.REPEATED, messageType = IPDataAddress.class, tag = 2)
        public final List<IPDataAddress> addrList;

        /**
         * addrList goes through immutableCopyOf, as ipData does in ResponseHead; type is stored as
         * given.
         */
        public IPData(IPDataType type, List<IPDataAddress> addrList) {
            this.type = type;
            this.addrList = immutableCopyOf(addrList);
        }

        private IPData(Builder builder) {
            this(builder.type, builder.addrList);
            setBuilder(builder);
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            if (!(other instanceof IPData)) {
                return false;
            }
            IPData o = (IPData) other;
            // addrList compares as a List, so order matters: the same addresses in another order
            // make two IPData unequal.
            return equals(type, o.type) && equals(addrList, o.addrList);
        }

        @Override
        public int hashCode() {
            int result = hashCode;
            if (result == 0) {
                result = type != null ? type.hashCode() : 0;
                // With type hashing to h, a null or empty addrList gives h*37+1, because both
                // cases contribute 1.
                result = result * 37 + (addrList != null ? addrList.hashCode() : 1);
                hashCode = result;
            }
            return result;
        }

        public static final class Builder extends Message.Builder<IPData> {

            public IPDataType type;
            public List<IPDataAddress> addrList;

            public Builder() {
            }

            public Builder(IPData message) {
                super(message);
                if (message == null) {
                    return;
                }
                this.type = message.type;
                // The list goes through copyOf while type is assigned directly, mirroring how
                // ResponseHead.Builder treats ipData.
                this.addrList = copyOf(message.addrList);
            }

            public Builder type(IPDataType type) {
                this.type = type;
                return this;
            }

            public Builder addrList(List<IPDataAddress> addrList) {
                // Applies checkForNulls to the list, as ResponseHead.Builder.ipData does.
                this.addrList = checkForNulls(addrList);
                return this;
            }

            @Override
            public IPData build() {
                checkRequiredFields();
                return new IPData(this);
            }
        }
    }

    /**
     * A single endpoint: a REQUIRED string ip and a REQUIRED int port; with no list fields, its
     * constructor stores both arguments directly.
     */
    public static final class IPDataAddress extends Message {

        private static final long serialVersionUID = 0L;

        public static final String DEFAULT_IP = "";
        public static final Integer DEFAULT_PORT = 0;

        @ProtoField(label = Label.REQUIRED, type = Datatype.STRING, tag = 1)
        public final String ip;

        @ProtoField(label = Label.REQUIRED, type = Datatype.INT32, tag = 2)
        public final Integer port;

        public IPDataAddress(String ip, Integer port) {
            this.ip = ip;
            this.port = port;
        }

        private IPDataAddress(Builder builder) {
            this(builder.ip, builder.port);
            setBuilder(builder);
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            if (!(other instanceof IPDataAddress)) {
                return false;
            }
            IPDataAddress o = (IPDataAddress) other;
            return equals(ip, o.ip) && equals(port, o.port);
        }

        @Override
        public int hashCode() {
            int result = hashCode;
            if (result == 0) {
                result = ip != null ? ip.hashCode() : 0;
                // Example: ip null and port 8080 give 0*37+8080 = 8080; ip "a" (hash 97) and port
                // 1 give 97*37+1 = 3590.
                result = result * 37 + (port != null ? port.hashCode() : 0);
                hashCode = result;
            }
            return result;
        }

        public static final class Builder extends Message.Builder<IPDataAddress> {

            public String ip;
            public Integer port;

            public Builder() {
            }

            public Builder(IPDataAddress message) {
                super(message);
                if (message == null) {
                    return;
                }
                this.ip = message.ip;
                this.port = message.port;
            }

            public Builder ip(String ip) {
                this.ip = ip;
                return this;
            }

            public Builder port(Integer port) {
                this.port = port;
                return this;
            }

            @Override
            public IPDataAddress build() {
                // Both ip and port are labelled REQUIRED, so both come under this check.
                checkRequiredFields();
                return new IPDataAddress(this);
            }
        }
    }

    /**
     * No Datatype is given, and the field's declared type is the nested ResponseHead message.
     */
    @ProtoField(label = Label.REQUIRED, tag = 1)
    public final ResponseHead head;

    /**
     * The body bytes are opaque here, since nothing in this class interprets them; the head's
     * fields travel alongside them.
     */
    @ProtoField(label = Label.REQUIRED, type = Datatype.BYTES, tag = 2)
    public final ByteString body;

    /**
     * Assigns both references exactly as given, with no list handling needed since neither field
     * is repeated.
     */
    public Response(ResponseHead head, ByteString body) {
        this.head = head;
        this.body = body;
    }

    private Response(Builder builder) {
        this(builder.head, builder.body);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Response)) {
            return false;
        }
        Response o = (Response) other;
        // head compares through ResponseHead.equals, so two replies whose heads and bytes match
        // are equal even when they are different objects.
        return equals(head, o.head) && equals(body, o.body);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Calling head.hashCode() also fills the head's own cache, so hashing a Response
            // computes at most one head hash per head instance.
            result = head != null ? head.hashCode() : 0;
            result = result * 37 + (body != null ? body.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<Response> {

        public ResponseHead head;
        public ByteString body;

        public Builder() {
        }

        /**
         * Takes both references straight from message; unlike the list fields in the nested
         * builders, neither goes through copyOf.
         */
        public Builder(Response message) {
            super(message);
            if (message == null) {
                return;
            }
            this.head = message.head;
            this.body = message.body;
        }

        public Builder head(ResponseHead head) {
            this.head = head;
            return this;
        }

        public Builder body(ByteString body) {
            this.body = body;
            return this;
        }

        @Override
        public Response build() {
            // head and body are both REQUIRED, so both are subject to this check before the
            // private constructor runs.
            checkRequiredFields();
            return new Response(this);
        }
    }
}
