/*
 * A single static listener receives request events. dispatch passes each event to that listener
 * and does nothing while it is null.
 */
package com.pribetix.stark.nativeads;

/**
 * 请求事件分发器
 * <p>
 * 配置请求相关的事件，比如广告展示、加载失败等
 */
public class EventDispatcher {

    public static void dispatch(int requestType, int eventType, NativeNetwork network, Object value) {
        if (listener != null) {
            listener.onEvent(requestType, eventType, network, value);
        }
    }

    public interface EventListener {
        void onEvent(int requestType, int eventType, NativeNetwork network, Object value);
    }

    /**
     * This field is static, so it is shared by every request in the process.
     */
    private static EventListener listener;
}
