/*
 * Defines an immutable protocol-buffer request envelope on the wire2 Message base: Request pairs a
 * required RequestHead with an opaque byte body, and RequestHead carries the QUA and Net messages,
 * the optional Terminal and TerminalExtra messages, and scalar ids and timestamps. Every message
 * type has public final fields annotated with tag and datatype, a positional constructor, and a
 * nested Builder whose setters chain. Because a head takes finished nested instances, callers
 * build innermost first: QUA and Net, then RequestHead, then Request. In each type, equals and
 * hashCode read exactly the same set of fields, and hashCode caches its result in the inherited
 * hashCode field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import okio.ByteString;

import static com.squareup.wire2.Message.Datatype.BOOL;
import static com.squareup.wire2.Message.Datatype.BYTES;
import static com.squareup.wire2.Message.Datatype.ENUM;
import static com.squareup.wire2.Message.Datatype.INT32;
import static com.squareup.wire2.Message.Datatype.INT64;
import static com.squareup.wire2.Message.Datatype.STRING;
import static com.squareup.wire2.Message.Datatype.UINT32;
import static com.squareup.wire2.Message.Label.REQUIRED;

/**
 * Top-level message; the body is carried as raw bytes that nothing in this class parses or checks.
 */
public final class Request extends Message {

  /**
   * Declared default for body; neither constructor substitutes it, so a Request built without a
   * body holds null rather than ByteString.EMPTY.
   */
  public static final ByteString DEFAULT_BODY = ByteString.EMPTY;

  /**
   * Fixed at zero; changing it makes instances written earlier by Java serialization fail to
   * deserialize.
   */
  private static final long serialVersionUID = 0L;

  /**
   * No datatype is given, as with every nested-message field in this document; only scalar, bytes
   * and enum fields name one.
   */
  @ProtoField(tag = 1, label = REQUIRED)
  public final RequestHead head;

  /**
   * Optional tag 2, so a builder with a null body still passes build.
   */
  @ProtoField(tag = 2, type = BYTES)
  public final ByteString body;

  /**
   * Stores both references as given, with no required-field check and no defaults; only
   * Builder.build runs checkRequiredFields.
   */
  public Request(RequestHead head, ByteString body) {
    this.head = head;
    this.body = body;
  }

  /**
   * Reached only from Builder.build; Java requires this(...) first, so both fields are assigned
   * before the builder is passed to setBuilder.
   */
  private Request(Builder builder) {
    this(builder.head, builder.body);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    // Identity shortcut first; the instanceof test that follows is false for null and for other
    // types, so neither reaches the cast.
    if (other == this) return true;
    if (!(other instanceof Request)) return false;
    Request o = (Request) other;
    // Uses the two-argument equals inherited from Message on each field; head and body are also
    // the only inputs to hashCode, which keeps equal messages at equal hashes.
    return equals(head, o.head)
        && equals(body, o.body);
  }

  @Override
  public int hashCode() {
    // Zero in the cached field means not yet computed; a message whose hash really is zero, such
    // as one with head and body both null (0*37+0 = 0), is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = head != null ? head.hashCode() : 0;
      // Each field folds in as result*37 + fieldHash with silent int overflow; a head hashing to 2
      // and a body hashing to 5 give 2*37+5 = 79.
      result = result * 37 + (body != null ? body.hashCode() : 0);
      // The cache never goes stale because every field it covers is final.
      hashCode = result;
    }
    return result;
  }

  /**
   * Mutable staging area for a Request; fields can be set directly or through the chained setters,
   * and build copies them into a new immutable instance.
   */
  public static final class Builder extends Message.Builder<Request> {

    public RequestHead head;
    public ByteString body;

    public Builder() {
    }

    /**
     * Seeds a builder from an existing message for copy-and-modify; the head and body references
     * are shared, not duplicated. A null message leaves both fields null.
     */
    public Builder(Request message) {
      super(message);
      if (message == null) return;
      this.head = message.head;
      this.body = message.body;
    }

    /**
     * Assigns and returns this so calls chain, as in new Builder().head(h).body(b).build().
     */
    public Builder head(RequestHead head) {
      this.head = head;
      return this;
    }

    public Builder body(ByteString body) {
      this.body = body;
      return this;
    }

    @Override
    public Request build() {
      // Runs before any Request exists; head is the only REQUIRED field in this type.
      checkRequiredFields();
      return new Request(this);
    }
  }

  /**
   * Header stored in Request.head: six REQUIRED fields on tags 1 to 6 (requestId, cmdId,
   * phoneGuid, qua, net, areacode) and nine optional ones on tags 7 to 15.
   */
  public static final class RequestHead extends Message {

    /**
     * One default constant per scalar field, eleven in all; the constructor does not apply them,
     * so an unset field stays null.
     */
    public static final String DEFAULT_VALIDFIELD = "";

    public static final Integer DEFAULT_REQUESTID = 0;

    public static final Integer DEFAULT_CMDID = 0;

    public static final String DEFAULT_PHONEGUID = "";

    public static final Integer DEFAULT_AREACODE = 0;

    public static final Integer DEFAULT_UID = 0;

    public static final String DEFAULT_SESSIONID = "";

    public static final Integer DEFAULT_ENCRYPTWITHPACK = 0;

    public static final Integer DEFAULT_ISFOREGROUND = 0;

    public static final Integer DEFAULT_SVRTIMESTAMP = 0;

    public static final Integer DEFAULT_CLIENTTIMESTAMP = 0;

    private static final long serialVersionUID = 0L;

    /**
     * Tag numbers are each field's identity on the wire; renumbering or reusing one breaks
     * decoding against peers that use the existing numbers.
     */
    @ProtoField(tag = 1, type = INT32, label = REQUIRED)
    public final Integer requestId;

    @ProtoField(tag = 2, type = INT32, label = REQUIRED)
    public final Integer cmdId;

    @ProtoField(tag = 3, type = STRING, label = REQUIRED)
    public final String phoneGuid;

    /**
     * A nested message that is still REQUIRED, like net below, so a QUA instance must exist before
     * this head is built.
     */
    @ProtoField(tag = 4, label = REQUIRED)
    public final QUA qua;

    @ProtoField(tag = 5, label = REQUIRED)
    public final Net net;

    @ProtoField(tag = 6, type = INT32, label = REQUIRED)
    public final Integer areacode;

    @ProtoField(tag = 7)
    public final Terminal terminal;

    /**
     * Declared UINT32 but held in a signed Integer: values above 2147483647 read back negative in
     * Java, so 4294967295 appears as -1; Integer.toUnsignedLong recovers the unsigned number.
     */
    @ProtoField(tag = 8, type = UINT32)
    public final Integer uid;

    @ProtoField(tag = 9, type = STRING)
    public final String sessionId;

    @ProtoField(tag = 10, type = INT32)
    public final Integer encryptWithPack;

    @ProtoField(tag = 11, type = INT32)
    public final Integer isForeground;

    @ProtoField(tag = 12)
    public final TerminalExtra terminalExtra;

    /**
     * Same unsigned-in-Integer rule as uid applies to both timestamp fields.
     */
    @ProtoField(tag = 13, type = UINT32)
    public final Integer svrTimestamp;

    @ProtoField(tag = 14, type = UINT32)
    public final Integer clientTimestamp;

    @ProtoField(tag = 15, type = STRING)
    public final String validField;

    /**
     * Assigns all fifteen fields with no checks or defaults; several neighbours share the Integer
     * or String type, so a transposed pair of arguments still compiles and must be caught by
     * keeping the order in step with the builder constructor below.
     */
    public RequestHead(Integer requestId, Integer cmdId, String phoneGuid, QUA qua, Net net,
        Integer areacode, Terminal terminal, Integer uid, String sessionId,
        Integer encryptWithPack, Integer isForeground, TerminalExtra terminalExtra,
        Integer svrTimestamp, Integer clientTimestamp, String validField) {
      this.requestId = requestId;
      this.cmdId = cmdId;
      this.phoneGuid = phoneGuid;
      this.qua = qua;
      this.net = net;
      this.areacode = areacode;
      this.terminal = terminal;
      this.uid = uid;
      this.sessionId = sessionId;
      this.encryptWithPack = encryptWithPack;
      this.isForeground = isForeground;
      this.terminalExtra = terminalExtra;
      this.svrTimestamp = svrTimestamp;
      this.clientTimestamp = clientTimestamp;
      this.validField = validField;
    }

    private RequestHead(Builder builder) {
      // Passes builder fields positionally in the public constructor's parameter order, which
      // follows the tag order.
      this(builder.requestId, builder.cmdId, builder.phoneGuid, builder.qua, builder.net, builder.areacode, builder.terminal, builder.uid, builder.sessionId, builder.encryptWithPack, builder.isForeground, builder.terminalExtra, builder.svrTimestamp, builder.clientTimestamp, builder.validField);
      setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
      if (other == this) return true;
      if (!(other instanceof RequestHead)) return false;
      RequestHead o = (RequestHead) other;
      // Compares all fifteen fields, the same fifteen that hashCode reads.
      return equals(requestId, o.requestId)
          && equals(cmdId, o.cmdId)
          && equals(phoneGuid, o.phoneGuid)
          && equals(qua, o.qua)
          && equals(net, o.net)
          && equals(areacode, o.areacode)
          && equals(terminal, o.terminal)
          && equals(uid, o.uid)
          && equals(sessionId, o.sessionId)
          && equals(encryptWithPack, o.encryptWithPack)
          && equals(isForeground, o.isForeground)
          && equals(terminalExtra, o.terminalExtra)
          && equals(svrTimestamp, o.svrTimestamp)
          && equals(clientTimestamp, o.clientTimestamp)
          && equals(validField, o.validField);
    }

    @Override
    public int hashCode() {
      // Same zero-means-unset cache as Request.hashCode; the fifteen fields fold in tag order, so
      // requestId 1 and cmdId 2 give 1*37+2 = 39 before phoneGuid is added.
      int result = hashCode;
      if (result == 0) {
        result = requestId != null ? requestId.hashCode() : 0;
        result = result * 37 + (cmdId != null ? cmdId.hashCode() : 0);
        result = result * 37 + (phoneGuid != null ? phoneGuid.hashCode() : 0);
        result = result * 37 + (qua != null ? qua.hashCode() : 0);
        result = result * 37 + (net != null ? net.hashCode() : 0);
        result = result * 37 + (areacode != null ? areacode.hashCode() : 0);
        result = result * 37 + (terminal != null ? terminal.hashCode() : 0);
        result = result * 37 + (uid != null ? uid.hashCode() : 0);
        result = result * 37 + (sessionId != null ? sessionId.hashCode() : 0);
        result = result * 37 + (encryptWithPack != null ? encryptWithPack.hashCode() : 0);
        result = result * 37 + (isForeground != null ? isForeground.hashCode() : 0);
        result = result * 37 + (terminalExtra != null ? terminalExtra.hashCode() : 0);
        result = result * 37 + (svrTimestamp != null ? svrTimestamp.hashCode() : 0);
        result = result * 37 + (clientTimestamp != null ? clientTimestamp.hashCode() : 0);
        result = result * 37 + (validField != null ? validField.hashCode() : 0);
        hashCode = result;
      }
      return result;
    }

    /**
     * Staging area for a RequestHead; nested qua, net, terminal and terminalExtra must be set to
     * finished instances, not builders.
     */
    public static final class Builder extends Message.Builder<RequestHead> {

      public Integer requestId;

      public Integer cmdId;

      public String phoneGuid;

      public QUA qua;

      public Net net;

      public Integer areacode;

      public Terminal terminal;

      public Integer uid;

      public String sessionId;

      public Integer encryptWithPack;

      public Integer isForeground;

      public TerminalExtra terminalExtra;

      public Integer svrTimestamp;

      public Integer clientTimestamp;

      public String validField;

      public Builder() {
      }

      /**
       * Copies every field reference from the message, sharing its nested message instances; a
       * null message leaves the builder empty.
       */
      public Builder(RequestHead message) {
        super(message);
        if (message == null) return;
        this.requestId = message.requestId;
        this.cmdId = message.cmdId;
        this.phoneGuid = message.phoneGuid;
        this.qua = message.qua;
        this.net = message.net;
        this.areacode = message.areacode;
        this.terminal = message.terminal;
        this.uid = message.uid;
        this.sessionId = message.sessionId;
        this.encryptWithPack = message.encryptWithPack;
        this.isForeground = message.isForeground;
        this.terminalExtra = message.terminalExtra;
        this.svrTimestamp = message.svrTimestamp;
        this.clientTimestamp = message.clientTimestamp;
        this.validField = message.validField;
      }

      /**
       * Setters store values without range or null checks; only build checks anything, and only
       * for REQUIRED fields.
       */
      public Builder requestId(Integer requestId) {
        this.requestId = requestId;
        return this;
      }

      public Builder cmdId(Integer cmdId) {
        this.cmdId = cmdId;
        return this;
      }

      public Builder phoneGuid(String phoneGuid) {
        this.phoneGuid = phoneGuid;
        return this;
      }

      public Builder qua(QUA qua) {
        this.qua = qua;
        return this;
      }

      public Builder net(Net net) {
        this.net = net;
        return this;
      }

      public Builder areacode(Integer areacode) {
        this.areacode = areacode;
        return this;
      }

      public Builder terminal(Terminal terminal) {
        this.terminal = terminal;
        return this;
      }

      public Builder uid(Integer uid) {
        this.uid = uid;
        return this;
      }

      public Builder sessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
      }

      public Builder encryptWithPack(Integer encryptWithPack) {
        this.encryptWithPack = encryptWithPack;
        return this;
      }

      public Builder isForeground(Integer isForeground) {
        this.isForeground = isForeground;
        return this;
      }

      public Builder terminalExtra(TerminalExtra terminalExtra) {
        this.terminalExtra = terminalExtra;
        return this;
      }

      public Builder svrTimestamp(Integer svrTimestamp) {
        this.svrTimestamp = svrTimestamp;
        return this;
      }

      public Builder clientTimestamp(Integer clientTimestamp) {
        this.clientTimestamp = clientTimestamp;
        return this;
      }

      public Builder validField(String validField) {
        this.validField = validField;
        return this;
      }

      @Override
      public RequestHead build() {
        // Runs before the head exists; the six REQUIRED fields are the ones declared with label
        // REQUIRED above.
        checkRequiredFields();
        return new RequestHead(this);
      }
    }
  }

  /**
   * Fourteen optional fields, thirteen Strings and one INT32 versionCode; none is labelled
   * REQUIRED.
   */
  public static final class QUA extends Message {

    /**
     * One default per field, fourteen in all, none applied by the constructor.
     */
    public static final String DEFAULT_ALIAS = "";

    public static final String DEFAULT_VERSIONNAME = "";

    public static final String DEFAULT_VERSIONSTATUS = "";

    public static final String DEFAULT_BUILDNO = "";

    public static final String DEFAULT_ROM = "";

    public static final String DEFAULT_ROOTSTATUS = "";

    public static final String DEFAULT_RESOLUTION = "";

    public static final String DEFAULT_BRAND = "";

    public static final String DEFAULT_MODEL = "";

    public static final String DEFAULT_MANUFACTURER = "";

    public static final String DEFAULT_PRODUCT = "";

    public static final String DEFAULT_CHANNELID = "";

    public static final String DEFAULT_QUAVERSION = "";

    public static final Integer DEFAULT_VERSIONCODE = 0;

    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, type = STRING)
    public final String alias;

    @ProtoField(tag = 2, type = STRING)
    public final String versionName;

    @ProtoField(tag = 3, type = STRING)
    public final String versionStatus;

    @ProtoField(tag = 4, type = STRING)
    public final String buildNo;

    @ProtoField(tag = 5, type = STRING)
    public final String rom;

    @ProtoField(tag = 6, type = STRING)
    public final String rootStatus;

    @ProtoField(tag = 7, type = STRING)
    public final String resolution;

    @ProtoField(tag = 8, type = STRING)
    public final String brand;

    @ProtoField(tag = 9, type = STRING)
    public final String model;

    @ProtoField(tag = 10, type = STRING)
    public final String manufacturer;

    @ProtoField(tag = 11, type = STRING)
    public final String product;

    @ProtoField(tag = 12, type = STRING)
    public final String channelId;

    @ProtoField(tag = 13, type = STRING)
    public final String quaVersion;

    /**
     * Plain INT32, so negative values keep their Java sign, unlike the UINT32 fields in
     * RequestHead.
     */
    @ProtoField(tag = 14, type = INT32)
    public final Integer versionCode;

    /**
     * Thirteen of the fourteen parameters are String, so a swapped argument compiles silently;
     * keep this order matched to the builder constructor and to tag order.
     */
    public QUA(String alias, String versionName, String versionStatus, String buildNo, String rom,
        String rootStatus, String resolution, String brand, String model, String manufacturer,
        String product, String channelId, String quaVersion, Integer versionCode) {
      this.alias = alias;
      this.versionName = versionName;
      this.versionStatus = versionStatus;
      this.buildNo = buildNo;
      this.rom = rom;
      this.rootStatus = rootStatus;
      this.resolution = resolution;
      this.brand = brand;
      this.model = model;
      this.manufacturer = manufacturer;
      this.product = product;
      this.channelId = channelId;
      this.quaVersion = quaVersion;
      this.versionCode = versionCode;
    }

    private QUA(Builder builder) {
      // Positional call in the public constructor's parameter order.
      this(builder.alias, builder.versionName, builder.versionStatus, builder.buildNo, builder.rom, builder.rootStatus, builder.resolution, builder.brand, builder.model, builder.manufacturer, builder.product, builder.channelId, builder.quaVersion, builder.versionCode);
      setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
      if (other == this) return true;
      if (!(other instanceof QUA)) return false;
      QUA o = (QUA) other;
      // Compares all fourteen fields; hashCode reads the same fourteen.
      return equals(alias, o.alias)
          && equals(versionName, o.versionName)
          && equals(versionStatus, o.versionStatus)
          && equals(buildNo, o.buildNo)
          && equals(rom, o.rom)
          && equals(rootStatus, o.rootStatus)
          && equals(resolution, o.resolution)
          && equals(brand, o.brand)
          && equals(model, o.model)
          && equals(manufacturer, o.manufacturer)
          && equals(product, o.product)
          && equals(channelId, o.channelId)
          && equals(quaVersion, o.quaVersion)
          && equals(versionCode, o.versionCode);
    }

    @Override
    public int hashCode() {
      // Cached like the other hashCode methods; String hashes feed the fold, so alias "a" (hash
      // 97) and versionName "b" (hash 98) give 97*37+98 = 3687 before versionStatus.
      int result = hashCode;
      if (result == 0) {
        result = alias != null ? alias.hashCode() : 0;
        result = result * 37 + (versionName != null ? versionName.hashCode() : 0);
        result = result * 37 + (versionStatus != null ? versionStatus.hashCode() : 0);
        result = result * 37 + (buildNo != null ? buildNo.hashCode() : 0);
        result = result * 37 + (rom != null ? rom.hashCode() : 0);
        result = result * 37 + (rootStatus != null ? rootStatus.hashCode() : 0);
        result = result * 37 + (resolution != null ? resolution.hashCode() : 0);
        result = result * 37 + (brand != null ? brand.hashCode() : 0);
        result = result * 37 + (model != null ? model.hashCode() : 0);
        result = result * 37 + (manufacturer != null ? manufacturer.hashCode() : 0);
        result = result * 37 + (product != null ? product.hashCode() : 0);
        result = result * 37 + (channelId != null ? channelId.hashCode() : 0);
        result = result * 37 + (quaVersion != null ? quaVersion.hashCode() : 0);
        result = result * 37 + (versionCode != null ? versionCode.hashCode() : 0);
        hashCode = result;
      }
      return result;
    }

    /**
     * Staging area for QUA; every field may stay null.
     */
    public static final class Builder extends Message.Builder<QUA> {

      public String alias;

      public String versionName;

      public String versionStatus;

      public String buildNo;

      public String rom;

      public String rootStatus;

      public String resolution;

      public String brand;

      public String model;

      public String manufacturer;

      public String product;

      public String channelId;

      public String quaVersion;

      public Integer versionCode;

      public Builder() {
      }

      /**
       * A null message leaves every field null; otherwise all fourteen references are copied.
       */
      public Builder(QUA message) {
        super(message);
        if (message == null) return;
        this.alias = message.alias;
        this.versionName = message.versionName;
        this.versionStatus = message.versionStatus;
        this.buildNo = message.buildNo;
        this.rom = message.rom;
        this.rootStatus = message.rootStatus;
        this.resolution = message.resolution;
        this.brand = message.brand;
        this.model = message.model;
        this.manufacturer = message.manufacturer;
        this.product = message.product;
        this.channelId = message.channelId;
        this.quaVersion = message.quaVersion;
        this.versionCode = message.versionCode;
      }

      public Builder alias(String alias) {
        this.alias = alias;
        return this;
      }

      public Builder versionName(String versionName) {
        this.versionName = versionName;
        return this;
      }

      public Builder versionStatus(String versionStatus) {
        this.versionStatus = versionStatus;
        return this;
      }

      public Builder buildNo(String buildNo) {
        this.buildNo = buildNo;
        return this;
      }

      public Builder rom(String rom) {
        this.rom = rom;
        return this;
      }

      public Builder rootStatus(String rootStatus) {
        this.rootStatus = rootStatus;
        return this;
      }

      public Builder resolution(String resolution) {
        this.resolution = resolution;
        return this;
      }

      public Builder brand(String brand) {
        this.brand = brand;
        return this;
      }

      public Builder model(String model) {
        this.model = model;
        return this;
      }

      public Builder manufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
        return this;
      }

      public Builder product(String product) {
        this.product = product;
        return this;
      }

      public Builder channelId(String channelId) {
        this.channelId = channelId;
        return this;
      }

      public Builder quaVersion(String quaVersion) {
        this.quaVersion = quaVersion;
        return this;
      }

      public Builder versionCode(Integer versionCode) {
        this.versionCode = versionCode;
        return this;
      }

      @Override
      public QUA build() {
        // No checkRequiredFields call, matching that QUA declares no REQUIRED field, so any
        // builder state, even all nulls, yields a QUA.
        return new QUA(this);
      }
    }
  }

  /**
   * Two REQUIRED fields, netType and nacMode, and six optional ones on tags 3 to 8.
   */
  public static final class Net extends Message {

    public static final String DEFAULT_EXTNETWORKOPERATOR = "";

    public static final String DEFAULT_WIFISSID = "";

    public static final String DEFAULT_WIFIBSSID = "";

    /**
     * Enum defaults name constants of NetType and IpType; like the scalar defaults, the
     * constructor does not apply them.
     */
    public static final NetType DEFAULT_NETTYPE = NetType.UN_DETECT;

    public static final Integer DEFAULT_NACMODE = 0;

    public static final IpType DEFAULT_IPTYPE = IpType.IPTYPE_PRE;

    public static final Integer DEFAULT_EXTNETWORKTYPE = 0;

    /**
     * Boxed Boolean default; the field itself can also be null.
     */
    public static final Boolean DEFAULT_ISWAP = false;

    private static final long serialVersionUID = 0L;

    /**
     * REQUIRED along with nacMode; these two are the fields that make a Net builder's build depend
     * on checkRequiredFields.
     */
    @ProtoField(tag = 1, type = ENUM, label = REQUIRED)
    public final NetType netType;

    @ProtoField(tag = 2, type = INT32, label = REQUIRED)
    public final Integer nacMode;

    @ProtoField(tag = 3, type = ENUM)
    public final IpType ipType;

    @ProtoField(tag = 4, type = STRING)
    public final String extNetworkOperator;

    @ProtoField(tag = 5, type = INT32)
    public final Integer extNetworkType;

    /**
     * Boxed Boolean, so three states exist: true, false, and null for unset.
     */
    @ProtoField(tag = 6, type = BOOL)
    public final Boolean isWap;

    @ProtoField(tag = 7, type = STRING)
    public final String wifiSsid;

    @ProtoField(tag = 8, type = STRING)
    public final String wifiBssid;

    /**
     * Stores the eight arguments as given; positions matter because three are String and two are
     * Integer.
     */
    public Net(NetType netType, Integer nacMode, IpType ipType, String extNetworkOperator,
        Integer extNetworkType, Boolean isWap, String wifiSsid, String wifiBssid) {
      this.netType = netType;
      this.nacMode = nacMode;
      this.ipType = ipType;
      this.extNetworkOperator = extNetworkOperator;
      this.extNetworkType = extNetworkType;
      this.isWap = isWap;
      this.wifiSsid = wifiSsid;
      this.wifiBssid = wifiBssid;
    }

    private Net(Builder builder) {
      // Positional call in the public constructor's parameter order.
      this(builder.netType, builder.nacMode, builder.ipType, builder.extNetworkOperator, builder.extNetworkType, builder.isWap, builder.wifiSsid, builder.wifiBssid);
      setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
      if (other == this) return true;
      if (!(other instanceof Net)) return false;
      Net o = (Net) other;
      // Compares all eight fields; hashCode reads the same eight.
      return equals(netType, o.netType)
          && equals(nacMode, o.nacMode)
          && equals(ipType, o.ipType)
          && equals(extNetworkOperator, o.extNetworkOperator)
          && equals(extNetworkType, o.extNetworkType)
          && equals(isWap, o.isWap)
          && equals(wifiSsid, o.wifiSsid)
          && equals(wifiBssid, o.wifiBssid);
    }

    @Override
    public int hashCode() {
      // Same cache scheme; isWap contributes 1231 when true, 1237 when false and 0 when null, per
      // Boolean.hashCode.
      int result = hashCode;
      if (result == 0) {
        result = netType != null ? netType.hashCode() : 0;
        result = result * 37 + (nacMode != null ? nacMode.hashCode() : 0);
        result = result * 37 + (ipType != null ? ipType.hashCode() : 0);
        result = result * 37 + (extNetworkOperator != null ? extNetworkOperator.hashCode() : 0);
        result = result * 37 + (extNetworkType != null ? extNetworkType.hashCode() : 0);
        result = result * 37 + (isWap != null ? isWap.hashCode() : 0);
        result = result * 37 + (wifiSsid != null ? wifiSsid.hashCode() : 0);
        result = result * 37 + (wifiBssid != null ? wifiBssid.hashCode() : 0);
        hashCode = result;
      }
      return result;
    }

    /**
     * Staging area for Net; netType and nacMode must be set before build.
     */
    public static final class Builder extends Message.Builder<Net> {

      public NetType netType;

      public Integer nacMode;

      public IpType ipType;

      public String extNetworkOperator;

      public Integer extNetworkType;

      public Boolean isWap;

      public String wifiSsid;

      public String wifiBssid;

      public Builder() {
      }

      /**
       * A null message leaves every field null; otherwise all eight references are copied.
       */
      public Builder(Net message) {
        super(message);
        if (message == null) return;
        this.netType = message.netType;
        this.nacMode = message.nacMode;
        this.ipType = message.ipType;
        this.extNetworkOperator = message.extNetworkOperator;
        this.extNetworkType = message.extNetworkType;
        this.isWap = message.isWap;
        this.wifiSsid = message.wifiSsid;
        this.wifiBssid = message.wifiBssid;
      }

      public Builder netType(NetType netType) {
        this.netType = netType;
        return this;
      }

      public Builder nacMode(Integer nacMode) {
        this.nacMode = nacMode;
        return this;
      }

      public Builder ipType(IpType ipType) {
        this.ipType = ipType;
        return this;
      }

      public Builder extNetworkOperator(String extNetworkOperator) {
        this.extNetworkOperator = extNetworkOperator;
        return this;
      }

      public Builder extNetworkType(Integer extNetworkType) {
        this.extNetworkType = extNetworkType;
        return this;
      }

      public Builder isWap(Boolean isWap) {
        this.isWap = isWap;
        return this;
      }

      public Builder wifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
        return this;
      }

      public Builder wifiBssid(String wifiBssid) {
        this.wifiBssid = wifiBssid;
        return this;
      }

      @Override
      public Net build() {
        // Runs before the Net exists, covering netType and nacMode.
        checkRequiredFields();
        return new Net(this);
      }
    }
  }

  /**
   * Seven optional String fields; none is REQUIRED, so an empty Terminal is valid.
   */
  public static final class Terminal extends Message {

    public static final String DEFAULT_IMEI = "";

    /**
     * The macAdress spelling runs through the field, setter and this constant; renaming it changes
     * the Java API but not the encoding, which depends only on tag 2.
     */
    public static final String DEFAULT_MACADRESS = "";

    public static final String DEFAULT_ANDROIDID = "";

    public static final String DEFAULT_ANDROIDIDSDCARD = "";

    public static final String DEFAULT_IMSI = "";

    public static final String DEFAULT_IMSI2 = "";

    public static final String DEFAULT_IMEI2 = "";

    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, type = STRING)
    public final String imei;

    @ProtoField(tag = 2, type = STRING)
    public final String macAdress;

    @ProtoField(tag = 3, type = STRING)
    public final String androidId;

    @ProtoField(tag = 4, type = STRING)
    public final String androidIdSdCard;

    @ProtoField(tag = 5, type = STRING)
    public final String imsi;

    @ProtoField(tag = 6, type = STRING)
    public final String imsi2;

    @ProtoField(tag = 7, type = STRING)
    public final String imei2;

    /**
     * All seven parameters are String, so argument order alone decides which field gets which
     * value.
     */
    public Terminal(String imei, String macAdress, String androidId, String androidIdSdCard,
        String imsi, String imsi2, String imei2) {
      this.imei = imei;
      this.macAdress = macAdress;
      this.androidId = androidId;
      this.androidIdSdCard = androidIdSdCard;
      this.imsi = imsi;
      this.imsi2 = imsi2;
      this.imei2 = imei2;
    }

    private Terminal(Builder builder) {
      // Positional call in the public constructor's parameter order.
      this(builder.imei, builder.macAdress, builder.androidId, builder.androidIdSdCard, builder.imsi, builder.imsi2, builder.imei2);
      setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
      if (other == this) return true;
      if (!(other instanceof Terminal)) return false;
      Terminal o = (Terminal) other;
      // Compares all seven fields; hashCode reads the same seven.
      return equals(imei, o.imei)
          && equals(macAdress, o.macAdress)
          && equals(androidId, o.androidId)
          && equals(androidIdSdCard, o.androidIdSdCard)
          && equals(imsi, o.imsi)
          && equals(imsi2, o.imsi2)
          && equals(imei2, o.imei2);
    }

    @Override
    public int hashCode() {
      // Same cache scheme; every term is a String hash or 0 for null.
      int result = hashCode;
      if (result == 0) {
        result = imei != null ? imei.hashCode() : 0;
        result = result * 37 + (macAdress != null ? macAdress.hashCode() : 0);
        result = result * 37 + (androidId != null ? androidId.hashCode() : 0);
        result = result * 37 + (androidIdSdCard != null ? androidIdSdCard.hashCode() : 0);
        result = result * 37 + (imsi != null ? imsi.hashCode() : 0);
        result = result * 37 + (imsi2 != null ? imsi2.hashCode() : 0);
        result = result * 37 + (imei2 != null ? imei2.hashCode() : 0);
        hashCode = result;
      }
      return result;
    }

    /**
     * Staging area for Terminal; any field may stay null.
     */
    public static final class Builder extends Message.Builder<Terminal> {

      public String imei;

      public String macAdress;

      public String androidId;

      public String androidIdSdCard;

      public String imsi;

      public String imsi2;

      public String imei2;

      public Builder() {
      }

      /**
       * A null message leaves every field null; otherwise all seven references are copied.
       */
      public Builder(Terminal message) {
        super(message);
        if (message == null) return;
        this.imei = message.imei;
        this.macAdress = message.macAdress;
        this.androidId = message.androidId;
        this.androidIdSdCard = message.androidIdSdCard;
        this.imsi = message.imsi;
        this.imsi2 = message.imsi2;
        this.imei2 = message.imei2;
      }

      public Builder imei(String imei) {
        this.imei = imei;
        return this;
      }

      public Builder macAdress(String macAdress) {
        this.macAdress = macAdress;
        return this;
      }

      public Builder androidId(String androidId) {
        this.androidId = androidId;
        return this;
      }

      public Builder androidIdSdCard(String androidIdSdCard) {
        this.androidIdSdCard = androidIdSdCard;
        return this;
      }

      public Builder imsi(String imsi) {
        this.imsi = imsi;
        return this;
      }

      public Builder imsi2(String imsi2) {
        this.imsi2 = imsi2;
        return this;
      }

      public Builder imei2(String imei2) {
        this.imei2 = imei2;
        return this;
      }

      @Override
      public Terminal build() {
        // No checkRequiredFields call, since Terminal declares no REQUIRED field.
        return new Terminal(this);
      }
    }
  }

  /**
   * Eight optional fields mixing String, INT32 and one INT64; none is REQUIRED.
   */
  public static final class TerminalExtra extends Message {

    public static final String DEFAULT_CPUNAME = "";

    public static final Integer DEFAULT_CPUCORESNUM = 0;

    public static final Integer DEFAULT_CPUMAXFREQ = 0;

    public static final Integer DEFAULT_CPUMINFREQ = 0;

    /**
     * Long-typed default to match the INT64 field it pairs with.
     */
    public static final Long DEFAULT_RAMTOTALSIZE = 0L;

    public static final String DEFAULT_ROMNAME = "";

    public static final String DEFAULT_ROMVERSION = "";

    public static final String DEFAULT_FINGERPRINT = "";

    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, type = STRING)
    public final String cpuName;

    @ProtoField(tag = 2, type = INT32)
    public final Integer cpuCoresNum;

    @ProtoField(tag = 3, type = INT32)
    public final Integer cpuMaxFreq;

    @ProtoField(tag = 4, type = INT32)
    public final Integer cpuMinFreq;

    /**
     * The only INT64 field in the document, held in a Long so values beyond the int range fit.
     */
    @ProtoField(tag = 5, type = INT64)
    public final Long ramTotalSize;

    @ProtoField(tag = 6, type = STRING)
    public final String romName;

    @ProtoField(tag = 7, type = STRING)
    public final String romVersion;

    @ProtoField(tag = 8, type = STRING)
    public final String fingerprint;

    /**
     * Stores the eight arguments as given; the three adjacent Integer parameters can be swapped
     * without a compile error.
     */
    public TerminalExtra(String cpuName, Integer cpuCoresNum, Integer cpuMaxFreq,
        Integer cpuMinFreq, Long ramTotalSize, String romName, String romVersion,
        String fingerprint) {
      this.cpuName = cpuName;
      this.cpuCoresNum = cpuCoresNum;
      this.cpuMaxFreq = cpuMaxFreq;
      this.cpuMinFreq = cpuMinFreq;
      this.ramTotalSize = ramTotalSize;
      this.romName = romName;
      this.romVersion = romVersion;
      this.fingerprint = fingerprint;
    }

    private TerminalExtra(Builder builder) {
      // Positional call in the public constructor's parameter order.
      this(builder.cpuName, builder.cpuCoresNum, builder.cpuMaxFreq, builder.cpuMinFreq, builder.ramTotalSize, builder.romName, builder.romVersion, builder.fingerprint);
      setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
      if (other == this) return true;
      if (!(other instanceof TerminalExtra)) return false;
      TerminalExtra o = (TerminalExtra) other;
      // Compares all eight fields; hashCode reads the same eight.
      return equals(cpuName, o.cpuName)
          && equals(cpuCoresNum, o.cpuCoresNum)
          && equals(cpuMaxFreq, o.cpuMaxFreq)
          && equals(cpuMinFreq, o.cpuMinFreq)
          && equals(ramTotalSize, o.ramTotalSize)
          && equals(romName, o.romName)
          && equals(romVersion, o.romVersion)
          && equals(fingerprint, o.fingerprint);
    }

    @Override
    public int hashCode() {
      // Same cache scheme; Long.hashCode folds as (int)(v ^ (v >>> 32)), so a ramTotalSize of
      // 4294967296 contributes 1.
      int result = hashCode;
      if (result == 0) {
        result = cpuName != null ? cpuName.hashCode() : 0;
        result = result * 37 + (cpuCoresNum != null ? cpuCoresNum.hashCode() : 0);
        result = result * 37 + (cpuMaxFreq != null ? cpuMaxFreq.hashCode() : 0);
        result = result * 37 + (cpuMinFreq != null ? cpuMinFreq.hashCode() : 0);
        result = result * 37 + (ramTotalSize != null ? ramTotalSize.hashCode() : 0);
        result = result * 37 + (romName != null ? romName.hashCode() : 0);
        result = result * 37 + (romVersion != null ? romVersion.hashCode() : 0);
        result = result * 37 + (fingerprint != null ? fingerprint.hashCode() : 0);
        hashCode = result;
      }
      return result;
    }

    /**
     * Staging area for TerminalExtra; any field may stay null.
     */
    public static final class Builder extends Message.Builder<TerminalExtra> {

      public String cpuName;

      public Integer cpuCoresNum;

      public Integer cpuMaxFreq;

      public Integer cpuMinFreq;

      public Long ramTotalSize;

      public String romName;

      public String romVersion;

      public String fingerprint;

      public Builder() {
      }

      /**
       * A null message leaves every field null; otherwise all eight references are copied.
       */
      public Builder(TerminalExtra message) {
        super(message);
        if (message == null) return;
        this.cpuName = message.cpuName;
        this.cpuCoresNum = message.cpuCoresNum;
        this.cpuMaxFreq = message.cpuMaxFreq;
        this.cpuMinFreq = message.cpuMinFreq;
        this.ramTotalSize = message.ramTotalSize;
        this.romName = message.romName;
        this.romVersion = message.romVersion;
        this.fingerprint = message.fingerprint;
      }

      public Builder cpuName(String cpuName) {
        this.cpuName = cpuName;
        return this;
      }

      public Builder cpuCoresNum(Integer cpuCoresNum) {
        this.cpuCoresNum = cpuCoresNum;
        return this;
      }

      public Builder cpuMaxFreq(Integer cpuMaxFreq) {
        this.cpuMaxFreq = cpuMaxFreq;
        return this;
      }

      public Builder cpuMinFreq(Integer cpuMinFreq) {
        this.cpuMinFreq = cpuMinFreq;
        return this;
      }

      /**
       * Takes a boxed Long, so an int argument such as 8 needs the L suffix (8L) or explicit
       * boxing to match.
       */
      public Builder ramTotalSize(Long ramTotalSize) {
        this.ramTotalSize = ramTotalSize;
        return this;
      }

      public Builder romName(String romName) {
        this.romName = romName;
        return this;
      }

      public Builder romVersion(String romVersion) {
        this.romVersion = romVersion;
        return this;
      }

      public Builder fingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
        return this;
      }

      @Override
      public TerminalExtra build() {
        // No checkRequiredFields call, since TerminalExtra declares no REQUIRED field.
        return new TerminalExtra(this);
      }
    }
  }
}
