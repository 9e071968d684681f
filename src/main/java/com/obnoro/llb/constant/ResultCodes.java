/*
 * Integer result codes; interface fields are implicitly public, static and final.
 */
package com.obnoro.llb.constant;

public interface ResultCodes {

    int CODE_102 = 102;

    int CODE_103 = 103;

    int CODE_104 = 104;
    
    int CODE_105 = 105;

    int CODE_106 = 106;

    int CODE_111 = 111;

    int CODE_112 = 112;

    int CODE_113 = 113;

}
