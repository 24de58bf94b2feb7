// Stand-in for the typing-status types of the RongCloud IM SDK (not served).
package io.rong.imlib;

public class TypingMessage {

    /** One user typing in a conversation; the content type is the object name of what is typed. */
    public static class TypingStatus {
        private final String userId;
        private final String typingContentType;

        public TypingStatus(String userId, String typingContentType) {
            this.userId = userId;
            this.typingContentType = typingContentType;
        }

        public String getUserId() {
            return userId;
        }

        public String getTypingContentType() {
            return typingContentType;
        }
    }
}
