package di;

/**
 * Supplies an instance each time get() is called. Every *Injector takes its values through it.
 */
public interface InstanceProvider<T> {
    T get();
}
