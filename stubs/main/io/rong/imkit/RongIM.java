// Stand-in for RongIM of the RongCloud IM kit (not served; there is no chat server here). A small
// local client: connecting with a token reports connected, sent messages go through the wire form
// of their type (encode() and the byte[] constructor) and are kept in in-memory conversations per
// user (a message sent to a user who later logs in on this client is there as received), which
// the conversation views (io.rong.imkit.fragment) show with the registered message providers. The
// conversation screens are the app's own activities, opened by VIEW intents on rong://<package>/...
// URIs that the app's manifest declares, as with the real kit. User names come from the app's
// UserInfoProvider (asked off the main thread) and from refreshUserInfoCache.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    private static final RongIM INSTANCE = new RongIM();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService USER_INFO_WORKER = Executors.newSingleThreadExecutor();
    private static final Set<Class<? extends MessageContent>> messageTypes = new HashSet<>();
    private static final Map<Class<?>, IContainerItemProvider.MessageProvider> providers = new HashMap<>();
    private static UserInfoProvider userInfoProvider;
    private static RongIMClient.ConnectionStatusListener connectionStatusListener;

    /** By user id: key "type/targetId", in order of the latest activity. */
    private final Map<String, Map<String, List<Message>>> users = new HashMap<>();
    private Map<String, List<Message>> conversations = new LinkedHashMap<>();
    private String userId;
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private final Set<String> userInfoRequested = new HashSet<>();
    private final List<Runnable> changeObservers = new ArrayList<>();
    private boolean connected;
    private int lastMessageId;

    static {
        messageTypes.add(TextMessage.class);
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /**
     * The token names its user: the backend stand-in issues "im-<userId>-<secret>"; with no server to
     * ask, a token of another form stands for the user id itself.
     */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    callback.onTokenIncorrect();
                    return;
                }
                String user = token.matches("im-\\d+-.*") ? token.split("-")[1] : token;
                synchronized (INSTANCE) {
                    INSTANCE.userId = user;
                    INSTANCE.conversations = INSTANCE.conversationsOf(user);
                }
                INSTANCE.setConnected(true);
                callback.onSuccess(user);
            }
        });
    }

    /** Names are kept in memory whatever isCacheUserInfo says. */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    /** Lets messages of this type travel in their wire form (TextMessage is known already). */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        messageTypes.add(type);
    }

    /** Registers the provider that draws the content type named by its ProviderTag. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        providers.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    public static IContainerItemProvider.MessageProvider getMessageProvider(Class<?> contentType) {
        return providers.get(contentType);
    }

    /** The one-line text of a message in the conversation list. */
    @SuppressWarnings("unchecked")
    public static CharSequence getContentSummary(MessageContent content) {
        IContainerItemProvider.MessageProvider provider = providers.get(content.getClass());
        if (provider != null) {
            return provider.getContentSummary(content);
        }
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        }
        return "[" + content.getClass().getAnnotation(MessageTag.class).value() + "]";
    }

    private void setConnected(boolean connected) {
        this.connected = connected;
        if (connectionStatusListener != null) {
            connectionStatusListener.onChanged(connected
                    ? RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED
                    : RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        }
    }

    public void disconnect() {
        setConnected(false);
    }

    /** Disconnects and leaves the user's conversations (they stay for the next login) and names. */
    public void logout() {
        disconnect();
        synchronized (this) {
            userId = null;
            conversations = new LinkedHashMap<>();
            userInfoCache.clear();
            userInfoRequested.clear();
        }
        notifyChanged();
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        synchronized (this) {
            userInfoCache.put(userInfo.getUserId(), userInfo);
        }
        notifyChanged();
    }

    /**
     * The cached info, or null while the provider is asked on a worker thread; its answer is
     * cached and the views are told.
     */
    public synchronized UserInfo getUserInfo(final String userId) {
        UserInfo info = userInfoCache.get(userId);
        if (info == null && userInfoProvider != null && userInfoRequested.add(userId)) {
            final UserInfoProvider provider = userInfoProvider;
            USER_INFO_WORKER.execute(new Runnable() {
                @Override
                public void run() {
                    final UserInfo answer = provider.getUserInfo(userId);
                    if (answer != null) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshUserInfoCache(answer);
                            }
                        });
                    }
                }
            });
        }
        return info;
    }

    public void startSubConversationList(Context context, Conversation.ConversationType type) {
        open(context, "subconversationlist?type=" + type.getName());
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        open(context, "conversation/" + type.getName() + "?targetId=" + Uri.encode(targetId)
                + "&title=" + Uri.encode(title));
    }

    /** Opens the activity that the app's manifest declares for rong://<package>/<path>. */
    private static void open(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://" + context.getPackageName() + "/" + path)).setPackage(context.getPackageName());
        ResolveInfo target = context.getPackageManager().resolveActivity(intent, 0);
        if (target != null) {
            intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        if (!connected) {
            if (callback != null) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(message, RongIMClient.ErrorCode.NOT_CONNECTED);
                    }
                });
            }
            return;
        }
        MessageContent content = message.getContent();
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        message.setContent(overTheWire(content));
        synchronized (this) {
            message.setMessageId(++lastMessageId);
            if ((tag.flag() & MessageTag.ISPERSISTED) != 0) {
                String key = key(message.getConversationType(), message.getTargetId());
                List<Message> messages = conversations.remove(key);
                if (messages == null) {
                    messages = new ArrayList<>();
                }
                messages.add(message);
                conversations.put(key, messages);
                if (!message.getTargetId().equals(userId)) {
                    deliver(message, tag);
                }
            }
        }
        if (callback != null) {
            callback.onAttached(message);
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(message);
                }
                notifyChanged();
            }
        });
    }

    private Map<String, List<Message>> conversationsOf(String user) {
        Map<String, List<Message>> map = users.get(user);
        if (map == null) {
            map = new LinkedHashMap<>();
            users.put(user, map);
        }
        return map;
    }

    /** Puts a received copy of a sent message into the peer's conversation with the sender. */
    private void deliver(Message sent, MessageTag tag) {
        Message copy = Message.obtain(userId, sent.getConversationType(), overTheWire(sent.getContent()));
        copy.setMessageDirection(Message.MessageDirection.RECEIVE);
        copy.setMessageId(++lastMessageId);
        Map<String, List<Message>> peer = conversationsOf(sent.getTargetId());
        String key = key(sent.getConversationType(), userId);
        List<Message> messages = peer.remove(key);
        if (messages == null) {
            messages = new ArrayList<>();
        }
        messages.add(copy);
        peer.put(key, messages);
    }

    /** The content as the peer would get it: encoded and rebuilt by its registered type. */
    private static MessageContent overTheWire(MessageContent content) {
        if (!messageTypes.contains(content.getClass())) {
            return content;
        }
        try {
            return content.getClass().getConstructor(byte[].class).newInstance((Object) content.encode());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(content.getClass() + " has no public byte[] constructor", e);
        }
    }

    public void clearMessages(Conversation.ConversationType type, String targetId,
                              RongIMClient.ResultCallback<Boolean> callback) {
        synchronized (this) {
            List<Message> messages = conversations.get(key(type, targetId));
            if (messages != null) {
                messages.clear();
            }
        }
        notifyChanged();
        callback.onSuccess(true);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   RongIMClient.ResultCallback<Boolean> callback) {
        boolean removed;
        synchronized (this) {
            removed = conversations.remove(key(type, targetId)) != null;
        }
        notifyChanged();
        callback.onSuccess(removed);
    }

    /** The conversations of a type, the latest active first. */
    public synchronized List<Conversation> getConversationList(Conversation.ConversationType type) {
        String prefix = key(type, "");
        List<Conversation> list = new ArrayList<>();
        for (Map.Entry<String, List<Message>> entry : conversations.entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                List<Message> messages = entry.getValue();
                list.add(0, new Conversation(entry.getKey().substring(prefix.length()),
                        messages.isEmpty() ? null : messages.get(messages.size() - 1)));
            }
        }
        return list;
    }

    public synchronized List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> messages = conversations.get(key(type, targetId));
        return messages == null ? new ArrayList<Message>() : new ArrayList<>(messages);
    }

    /** The observer runs on the main thread after messages, conversations or user infos change. */
    public void addChangeObserver(Runnable observer) {
        changeObservers.add(observer);
    }

    public void removeChangeObserver(Runnable observer) {
        changeObservers.remove(observer);
    }

    private void notifyChanged() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (Runnable observer : new ArrayList<>(changeObservers)) {
                    observer.run();
                }
            }
        });
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + "/" + targetId;
    }
}
