// Stand-in for RongIMClient of the RongCloud IM SDK (not served; there is no chat server here).
// Holds the callback and listener types of the client; the local client itself is io.rong.imkit.RongIM.
// Typing statuses come only from a peer over the server, so the typing listener is never called
// here.
package io.rong.imlib;

import io.rong.imlib.model.Conversation;

import java.util.Collection;

public class RongIMClient {

    public static void setTypingStatusListener(TypingStatusListener listener) {
    }

    public enum ErrorCode {
        NOT_CONNECTED
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface TypingStatusListener {
        void onTypingStatusChanged(Conversation.ConversationType type, String targetId,
                                   Collection<TypingMessage.TypingStatus> typingStatusSet);
    }

    /**
     * The status enum sits in ConnectionStatusTypes, which both this listener and its nested
     * namesake inherit, so an implementer can name it ConnectionStatusListener.ConnectionStatus.
     */
    public interface ConnectionStatusListener extends ConnectionStatusTypes {
        void onChanged(ConnectionStatus status);
    }

    public interface ConnectionStatusTypes {
        enum ConnectionStatus {
            CONNECTED(0), CONNECTING(1), DISCONNECTED(2), KICKED_OFFLINE_BY_OTHER_CLIENT(3);

            private final int value;

            ConnectionStatus(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        interface ConnectionStatusListener extends ConnectionStatusTypes {
        }
    }
}
