// Stand-in for the RongCloud IM kit's chat fragment (empty: no chat service here).
package io.rong.imkit.fragment;

public class ConversationFragment extends UriFragment {
}
