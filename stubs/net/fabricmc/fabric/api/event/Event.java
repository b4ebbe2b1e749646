// Stand-in for Fabric API's Event: listeners in the order registered, called through one invoker.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Fabric's Event is abstract and made through EventFactory; here any caller builds one from an
 * invoker factory.
 */
public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    public Event(Function<List<T>, T> invokerFactory) {
        invoker = invokerFactory.apply(listeners);
    }

    public static <A> Event<Consumer<A>> consumers() {
        return new Event<>(listeners -> value -> listeners.forEach(listener -> listener.accept(value)));
    }

    public static <A, B> Event<BiConsumer<A, B>> biConsumers() {
        return new Event<>(listeners -> (first, second) -> listeners.forEach(listener -> listener.accept(first, second)));
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }
}
