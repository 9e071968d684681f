/* Stand-in for the RongCloud IM SDK (not served by any registry): a kit screen that this stand-in leaves empty (no groups, discussions or friend lists without the server). */
package io.rong.imkit.fragment;

import android.support.v4.app.Fragment;

public class FriendMultiChoiceFragment extends Fragment {
}
