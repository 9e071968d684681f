/*
 * Declares a public class with an empty body, so it has only the implicit constructor.
 */
package com.obnoro.llb.holder;

public class EmptyHolder {
}
