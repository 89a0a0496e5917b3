/*
 * Builds dynamic proxies that implement an interface and stand for a single int or String value.
 * Each handler answers toString, equals and hashCode from that value, and returns the value from
 * any method whose return type matches. Code that tests status.equals(CONSTANT) therefore takes
 * the branch for the wrapped value.
 */
package info.selmevia.age;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Objects;

public class FakeProxies {

    @SuppressWarnings("unchecked")
    public static <T> T fakeIntProxy(Class<T> type, int intVal) {
        final String sTag = "Fake<" + type.getSimpleName() + ">";
        final int value = intVal;

        return (T) Proxy.newProxyInstance(
                type.getClassLoader(),
                new Class[]{type},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args)
                            throws Throwable {
                        final String name = method.getName();
                        final Class<?> returnType = method.getReturnType();

                        if (name.equals("toString")) {
                            return sTag + "{value=" + value + "}";
                        }
                        // Equality is one-sided: a proxy for 3 equals Integer 3, while another
                        // proxy holding the same value matches only if it is the same instance.
                        if (name.equals("equals") && args != null && args.length == 1) {
                            Object other = args[0];
                            if (other instanceof Integer) {
                                return ((Integer) other) == value;
                            }
                            return proxy == other;
                        }
                        // Objects.hash wraps the value in a one-element array, so a value of 5
                        // hashes to 31 + 5 = 36.
                        if (name.equals("hashCode")) {
                            return Objects.hash(value);
                        }

                        // Any method returning int yields the wrapped value; other primitive
                        // returns give 0 and object returns give null.
                        if (returnType.equals(int.class)) return value;
                        if (returnType.isPrimitive()) return 0;
                        return null;
                    }
                }
        );
    }

    @SuppressWarnings("unchecked")
    public static <T> T fakeStringProxy(Class<T> type, @NonNull String strVal) {
        final String sTag = "Fake<" + type.getSimpleName() + ">";
        final String value = strVal;

        return (T) Proxy.newProxyInstance(
                type.getClassLoader(),
                new Class[]{type},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args)
                            throws Throwable {
                        final String name = method.getName();

                        // Only a String argument is compared by content. Anything else equals
                        // only the proxy itself.
                        if (name.equals("equals") && args != null && args.length == 1) {
                            Object other = args[0];
                            if (other instanceof String) {
                                return value.equals(other);
                            }
                            return proxy == other;
                        }
                        if (name.equals("toString")) {
                            return sTag + "{value=\"" + value + "\"}";
                        }
                        if (name.equals("hashCode")) {
                            return Objects.hash(value);
                        }

                        // Methods returning String yield the wrapped value.
                        if (method.getReturnType().equals(String.class)) return value;
                        if (method.getReturnType().isPrimitive()) return 0;
                        return null;
                    }
                }
        );
    }

} // class FakeProxies
