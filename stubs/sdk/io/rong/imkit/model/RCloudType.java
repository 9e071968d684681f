/* Stand-in for the RongCloud IM SDK (not served by any registry): marker of the kit's model types. */
package io.rong.imkit.model;

public interface RCloudType {
}
