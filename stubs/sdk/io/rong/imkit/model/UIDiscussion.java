/* Stand-in for the RongCloud IM SDK (not served by any registry): a discussion (multi-user talk) of the local store. */
package io.rong.imkit.model;

import java.util.ArrayList;
import java.util.List;

public class UIDiscussion implements RCloudType {
    private final String id;
    private final String name;
    private final List<String> memberIds;

    public UIDiscussion(String id, String name, List<String> memberIds) {
        this.id = id;
        this.name = name;
        this.memberIds = memberIds == null ? new ArrayList<String>() : memberIds;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public List<String> getMemberIds() { return memberIds; }
}
