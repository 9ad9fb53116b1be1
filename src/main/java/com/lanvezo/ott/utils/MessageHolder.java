package com.lanvezo.ott.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Links the message store to the views that show message titles: the updater (MessageCache)
 * reloads the titles, and every registered observer (MessageView) is then given the new list.
 */
public class MessageHolder {

    /** Reloads and hands out the titles of the current messages. */
    public interface MessageUpdater {
        List<String> getMessages();

        void updateMessageList();
    }

    /** Shows message titles. */
    public interface MessageChangeObserver {
        void setMessage(List<String> messages);
    }

    public static class Holder {
        private static final MessageHolder INSTANCE = new MessageHolder();

        public static MessageHolder getInstance() {
            return INSTANCE;
        }
    }

    private final List<MessageChangeObserver> observers = new ArrayList<>();
    private MessageUpdater updater;

    public synchronized void setMessageUpdater(MessageUpdater updater) {
        this.updater = updater;
    }

    public synchronized void registerMessageObservers(MessageChangeObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregisterMessageObservers(MessageChangeObserver observer) {
        observers.remove(observer);
    }

    /** The stored messages changed: the updater reloads, then tells the observers. */
    public void notifyMessageChange() {
        MessageUpdater u = updater;
        if (u != null) {
            u.updateMessageList();
        }
    }

    /** Gives every observer the updater's current titles. */
    public void notifyMessageObservers() {
        MessageUpdater u = updater;
        List<String> messages = u == null ? new ArrayList<String>() : u.getMessages();
        List<MessageChangeObserver> copy;
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        for (MessageChangeObserver observer : copy) {
            observer.setMessage(messages);
        }
    }
}
