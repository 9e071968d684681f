/* Stand-in for the RongCloud IM SDK (not served by any registry): a discussion (multi-user talk) of the local store. */
package io.rong.imkit.model;

public class UIDiscussion implements RCloudType {
    private final String id;
    private final String name;

    public UIDiscussion(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
