/*
 * Delivers string messages to every registered subscriber on the main thread through one shared
 * instance. Registration changes are synchronized; post hops to the main looper when called from
 * another thread and then calls subscribers in registration order.
 */
package com.tellerel.sdk2.utils.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * 进程内的简单消息总线：post 的字符串(导航项 JSON)送给所有已注册的订阅者，在主线程回调。
 */
public class EventBus {
    public interface Subscriber {
        void onEvent(String msg);
    }

    private static final EventBus INSTANCE = new EventBus();
    private final ArrayList<Subscriber> subscribers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Subscriber subscriber) {
        // Registering the same subscriber twice leaves a single entry, so it gets each message
        // once.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Subscriber subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final String msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    post(msg);
                }
            });
            return;
        }
        ArrayList<Subscriber> copy;
        synchronized (this) {
            // Subscribers run on a snapshot, so one may register or unregister inside onEvent
            // without breaking the loop; the change applies from the next post.
            copy = new ArrayList<>(subscribers);
        }
        for (Subscriber subscriber : copy) {
            subscriber.onEvent(msg);
        }
    }
}
