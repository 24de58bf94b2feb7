// Stand-in for Conversation of the RongCloud IM SDK (not served): one local conversation (its peer
// and latest message), as listed by io.rong.imkit.RongIM.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE("private");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        /** The name used in the conversation URIs. */
        public String getName() {
            return name;
        }

        public static ConversationType valueOfName(String name) {
            for (ConversationType type : values()) {
                if (type.name.equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return PRIVATE;
        }
    }

    private final String targetId;
    private final Message latestMessage;

    public Conversation(String targetId, Message latestMessage) {
        this.targetId = targetId;
        this.latestMessage = latestMessage;
    }

    public String getTargetId() {
        return targetId;
    }

    /** Null when the conversation's messages were cleared. */
    public Message getLatestMessage() {
        return latestMessage;
    }
}
