// Stand-in for the RongCloud IM kit's conversation list fragment (empty: no chat service here).
package io.rong.imkit.fragment;

public class ConversationListFragment extends UriFragment {
}
