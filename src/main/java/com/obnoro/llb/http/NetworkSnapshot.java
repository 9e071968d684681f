/*
 * Mutable record of one network-state reading; it starts as undetected and disconnected, with
 * signal strength -1 and empty strings.
 */
package com.obnoro.llb.http;

public class NetworkSnapshot {
	public NetworkType networkType=NetworkType.UN_DETECT;
	
	public String networkName="";
	public int signalStrength=-1;
	public boolean connected=false;
	public String proxyAddress="";
	public String extraInfo="";

	
	
}
