// Stand-in for the RongCloud IM conversation model's type and notification status.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {
    public enum ConversationType {
        PRIVATE, GROUP;

        public String getName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum ConversationNotificationStatus {DO_NOT_DISTURB, NOTIFY}
}
