// Stand-in for the typing-status types of the RongCloud IM SDK (not served).
package io.rong.imlib;

public class TypingMessage {

    /** One user typing in a conversation; the content type is the object name of what is typed. */
    public static class TypingStatus {
        private String typingContentType;

        public String getTypingContentType() {
            return typingContentType;
        }
    }
}
