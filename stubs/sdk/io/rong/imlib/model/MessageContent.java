/* Stand-in for the RongCloud IM SDK (not served by any registry): base of every message body. No server, no network. */
package io.rong.imlib.model;

import java.io.Serializable;

/** Bodies are Serializable so that they travel in Parcels and Intents (Uris are kept as strings). */
public abstract class MessageContent implements Serializable {
}
