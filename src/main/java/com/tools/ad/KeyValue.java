package com.tools.ad;

/**
 * The two text fields that AppInfoReport takes from a successful reply.
 */
public final class KeyValue {
	
	/**
	 * Both fields stay null until a reply sets them.
	 */
	public String path = null;
	public String channel = null;
}
