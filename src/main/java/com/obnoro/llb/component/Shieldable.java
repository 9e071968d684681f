/*
 * Lets an object be switched into or out of a shielded state.
 */
package com.obnoro.llb.component;

public interface Shieldable {

    public abstract void setShielded(boolean isShielded);
}
