/* Stand-in for the Umeng update SDK (not served by any registry): the description of a new app version. */
package com.umeng.update;

public class UpdateResponse {
    /** Download address of the package. */
    public String path;
    /** Package size as given by the server. */
    public String size;
}
