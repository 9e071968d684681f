/*
 * Holds statistic codes and a few word values as public static final String constants with literal
 * values. The codes are digit strings, not numbers, so they are compared as text, and "20060"
 * equals only another "20060". Many longer codes begin with the digits of a shorter code in the
 * class, for example 20014008 with 20014, but nothing here parses that pattern; each value is an
 * opaque string.
 */
package com.obnoro.llb.constant;

/**
 * Every constant is a compile-time constant that is inlined into the classes using it, so a
 * changed value takes effect only after those classes are recompiled.
 */
public class StatCodes {

    /**
     * The stored text is unknow; matching code should use this constant, since a typed literal
     * must equal it character for character.
     */
    public static final String UNKNOWN = "unknow";

    /**
     * Uppercase text, unlike the digit codes; comparisons are case-sensitive, so page does not
     * equal it.
     */
    public static final String PAGE_TYPE = "PAGE";

    /**
     * Five-digit codes 20001 to 20004, then 20031 to 20048; the range 20005 to 20030 appears
     * further down.
     */
    public static final String CODE_20001                = "20001";
    public static final String CODE_20002                = "20002";
    public static final String CODE_20003                = "20003";
    public static final String CODE_20004                = "20004";
    public static final String CODE_20031                = "20031";
    public static final String CODE_20032                = "20032";
    public static final String CODE_20033                = "20033";
    public static final String CODE_20034                = "20034";
    public static final String CODE_20035                = "20035";
    public static final String CODE_20036                = "20036";
    public static final String CODE_20037                = "20037";
    public static final String CODE_20038                = "20038";
    public static final String CODE_20039                = "20039";
    public static final String CODE_20040                = "20040";
    public static final String CODE_20041                = "20041";
    public static final String CODE_20042                = "20042";
    public static final String CODE_20043                = "20043";
    public static final String CODE_20044                = "20044";
    public static final String CODE_20045                = "20045";
    public static final String CODE_20046                = "20046";
    public static final String CODE_20047                = "20047";
    public static final String CODE_20048                = "20048";
    /**
     * Same value as CODE_20060_B, so the two names cannot be told apart once a value is stored or
     * sent.
     */
    public static final String CODE_20060                = "20060";

    /**
     * These eight-digit codes extend CODE_20002 and CODE_20006 with three more digits.
     */
    public static final String CODE_20002001             = "20002001";
    public static final String CODE_20002002             = "20002002";
    public static final String CODE_20002003             = "20002003";
    public static final String CODE_20002004             = "20002004";

    public static final String CODE_20006001             = "20006001";

    public static final String CODE_20008001             = "20008001";
    /**
     * 200080011 has nine digits, the eight of CODE_20008001 followed by a 1, so the two differ
     * only in length.
     */
    public static final String CODE_200080011            = "200080011";

    /**
     * Fills the five-digit run between CODE_20004 and CODE_20031, so every value from 20001 to
     * 20048 is present across the class.
     */
    public static final String CODE_20005                = "20005";
    public static final String CODE_20006                = "20006";
    public static final String CODE_20007                = "20007";
    public static final String CODE_20008                = "20008";
    public static final String CODE_20009                = "20009";
    public static final String CODE_20010                = "20010";
    public static final String CODE_20011                = "20011";
    public static final String CODE_20012                = "20012";
    public static final String CODE_20013                = "20013";
    public static final String CODE_20014                = "20014";
    public static final String CODE_20015                = "20015";
    public static final String CODE_20016                = "20016";
    public static final String CODE_20017                = "20017";
    public static final String CODE_20018                = "20018";
    public static final String CODE_20019                = "20019";
    public static final String CODE_20020                = "20020";
    public static final String CODE_20021                = "20021";
    public static final String CODE_20022                = "20022";
    public static final String CODE_20023                = "20023";
    public static final String CODE_20024                = "20024";
    public static final String CODE_20025                = "20025";
    public static final String CODE_20026                = "20026";
    public static final String CODE_20027                = "20027";
    public static final String CODE_20028                = "20028";
    public static final String CODE_20029                = "20029";
    public static final String CODE_20030                = "20030";

    /**
     * Eight-digit codes whose first five digits match a five-digit code above, for example
     * 20018001 to 20018004 following CODE_20018.
     */
    public static final String CODE_20014008             = "20014008";
    public static final String CODE_20014009             = "20014009";
    public static final String CODE_20014010             = "20014010";
    public static final String CODE_20015001             = "20015001";
    public static final String CODE_20015002             = "20015002";
    public static final String CODE_20015003             = "20015003";
    public static final String CODE_20018001             = "20018001";
    public static final String CODE_20018002             = "20018002";
    public static final String CODE_20018003             = "20018003";
    public static final String CODE_20018004             = "20018004";
    public static final String CODE_20019001             = "20019001";
    public static final String CODE_20019002             = "20019002";
    public static final String CODE_20019003             = "20019003";
    public static final String CODE_20020001             = "20020001";
    public static final String CODE_20020002             = "20020002";
    public static final String CODE_20021001             = "20021001";
    public static final String CODE_20021002             = "20021002";
    public static final String CODE_20021003             = "20021003";
    public static final String CODE_20023001             = "20023001";
    public static final String CODE_20024001             = "20024001";
    public static final String CODE_20024002             = "20024002";
    public static final String CODE_20025001             = "20025001";
    public static final String CODE_20025002             = "20025002";
    public static final String CODE_20025003             = "20025003";
    public static final String CODE_20025004             = "20025004";
    public static final String CODE_20026001             = "20026001";

    /**
     * Source order is not value order here: 20008007 precedes 20008006, and 20014001 to 20014007
     * come after 20014008 to 20014010 above. The order has no effect on the values.
     */
    public static final String CODE_20008002             = "20008002";
    public static final String CODE_20008003             = "20008003";
    public static final String CODE_20008004             = "20008004";
    public static final String CODE_20008005             = "20008005";
    public static final String CODE_20008007             = "20008007";
    public static final String CODE_20008006             = "20008006";
    public static final String CODE_20008008             = "20008008";
    public static final String CODE_20010001             = "20010001";
    public static final String CODE_20010002             = "20010002";
    public static final String CODE_20010003             = "20010003";
    public static final String CODE_20010004             = "20010004";
    public static final String CODE_20010005             = "20010005";
    public static final String CODE_20010006             = "20010006";
    public static final String CODE_20010007             = "20010007";
    public static final String CODE_20010008             = "20010008";
    public static final String CODE_20010009             = "20010009";
    public static final String CODE_20010010             = "20010010";
    public static final String CODE_20010011             = "20010011";
    public static final String CODE_20010012             = "20010012";
    public static final String CODE_20014001             = "20014001";
    public static final String CODE_20014002             = "20014002";
    public static final String CODE_20014003             = "20014003";
    public static final String CODE_20014004             = "20014004";
    public static final String CODE_20014005             = "20014005";
    public static final String CODE_20014006             = "20014006";
    public static final String CODE_20014007             = "20014007";
    public static final String CODE_20044001             = "20044001";
    public static final String CODE_20044002             = "20044002";
    public static final String CODE_20044003             = "20044003";
    public static final String CODE_20044004             = "20044004";
    public static final String CODE_20044005             = "20044005";
    public static final String CODE_20044006             = "20044006";
    public static final String CODE_20044007             = "20044007";
    public static final String CODE_20044008             = "20044008";
    public static final String CODE_20044009             = "20044009";
    public static final String CODE_20044010             = "20044010";
    public static final String CODE_20048001             = "20048001";
    public static final String CODE_20048002             = "20048002";

    /**
     * Five-digit codes 10000 to 10005, a separate range from the codes starting with 200.
     */
    public static final String CODE_10000                = "10000";

    public static final String CODE_10001                = "10001";

    public static final String CODE_10002                = "10002";

    public static final String CODE_10003                = "10003";

    public static final String CODE_10004                = "10004";

    public static final String CODE_10005                = "10005";

    /**
     * FROM_KEY and DATA_ID_KEY hold uppercase words, not digit strings, though they sit among the
     * codes.
     */
    public static final String FROM_KEY                  = "FROM";

    public static final String DATA_ID_KEY               = "DATA_ID";

    /**
     * Seven digits: the first five match CODE_10003 or CODE_10004 and are followed by two more, as
     * in 1000301.
     */
    public static final String CODE_1000301              = "1000301";
    public static final String CODE_1000302              = "1000302";
    public static final String CODE_1000303              = "1000303";
    public static final String CODE_1000304              = "1000304";
    public static final String CODE_1000305              = "1000305";
    public static final String CODE_1000401              = "1000401";
    /**
     * Each eight-digit code from here to CODE_20038001 extends a five-digit code in the 200 range,
     * for example 20033007 after 20033.
     */
    public static final String CODE_20027001             = "20027001";

    public static final String CODE_20028001             = "20028001";

    public static final String CODE_20030001             = "20030001";

    public static final String CODE_20031001             = "20031001";
    public static final String CODE_20031002             = "20031002";
    public static final String CODE_20031003             = "20031003";

    public static final String CODE_20032001             = "20032001";

    public static final String CODE_20033001             = "20033001";
    public static final String CODE_20033002             = "20033002";
    public static final String CODE_20033003             = "20033003";
    public static final String CODE_20033004             = "20033004";
    public static final String CODE_20033005             = "20033005";
    public static final String CODE_20033006             = "20033006";
    public static final String CODE_20033007             = "20033007";

    public static final String CODE_20034001             = "20034001";
    public static final String CODE_20034002             = "20034002";

    public static final String CODE_20036001             = "20036001";
    public static final String CODE_20036002             = "20036002";
    public static final String CODE_20036003             = "20036003";
    public static final String CODE_20036004             = "20036004";
    public static final String CODE_20036005             = "20036005";
    public static final String CODE_20036006             = "20036006";
    public static final String CODE_20036007             = "20036007";

    public static final String CODE_20037001             = "20037001";
    public static final String CODE_20037002             = "20037002";

    public static final String CODE_20038001             = "20038001";

    /**
     * Continues the five-digit run after 20048 with 20056 to 20061; 20049 to 20055 are declared at
     * the end of the class.
     */
    public static final String CODE_20056                = "20056";
    public static final String CODE_20057                = "20057";
    public static final String CODE_20058                = "20058";
    public static final String CODE_20059                = "20059";
    public static final String CODE_20060_B              = "20060";
    public static final String CODE_20061                = "20061";
    /**
     * Ten-digit codes 2000010001 to 2000010010, whose last two digits count from 01 to 10.
     */
    public static final String CODE_2000010001           = "2000010001";
    public static final String CODE_2000010002           = "2000010002";
    public static final String CODE_2000010003           = "2000010003";
    public static final String CODE_2000010004           = "2000010004";
    public static final String CODE_2000010005           = "2000010005";
    public static final String CODE_2000010006           = "2000010006";
    public static final String CODE_2000010007           = "2000010007";
    public static final String CODE_2000010008           = "2000010008";
    public static final String CODE_2000010009           = "2000010009";
    public static final String CODE_2000010010           = "2000010010";

    /**
     * Seven-digit codes extending CODE_10004 and CODE_10005, continuing after 1000401 above.
     */
    public static final String CODE_1000402              = "1000402";
    public static final String CODE_1000403              = "1000403";
    public static final String CODE_1000404              = "1000404";
    public static final String CODE_1000501              = "1000501";
    public static final String CODE_1000502              = "1000502";
    public static final String CODE_1000503              = "1000503";
    public static final String CODE_1000504              = "1000504";
    /**
     * Ten-digit codes 1000010000 to 1000010011, twelve in all.
     */
    public static final String CODE_1000010000           = "1000010000";
    public static final String CODE_1000010001           = "1000010001";
    public static final String CODE_1000010002           = "1000010002";
    public static final String CODE_1000010003           = "1000010003";
    public static final String CODE_1000010004           = "1000010004";
    public static final String CODE_1000010005           = "1000010005";
    public static final String CODE_1000010006           = "1000010006";
    public static final String CODE_1000010007           = "1000010007";
    public static final String CODE_1000010008           = "1000010008";
    public static final String CODE_1000010009           = "1000010009";
    public static final String CODE_1000010010           = "1000010010";
    public static final String CODE_1000010011           = "1000010011";
    /**
     * 20049 to 20055 close the gap between CODE_20048 and CODE_20056, so every five-digit value
     * from 20001 to 20061 appears in the class.
     */
    public static final String CODE_20049                = "20049";
    public static final String CODE_20050                = "20050";
    public static final String CODE_20051                = "20051";
    public static final String CODE_20052                = "20052";
    public static final String CODE_20053                = "20053";
    public static final String CODE_20054                = "20054";
    public static final String CODE_20055                = "20055";
}
