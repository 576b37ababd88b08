/* Stand-in for the NIM SDK (not served by any registry): written for this app's callers only. */
package com.netease.nimlib.sdk;

import com.netease.nimlib.g.g;
import com.netease.nimlib.g.i;
import com.netease.nimlib.g.j;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.nos.NosServiceObserve;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the services. Each call runs in a session of its own; the future the caller gets is
 * bound to that session, whether or not the implementation returned one.
 */
public class NIMClient {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    static {
        SERVICES.put(AuthService.class, new com.netease.nimlib.stub.AuthServiceStub());
        SERVICES.put(NosService.class, new com.netease.nimlib.b.e.e());
        SERVICES.put(NosServiceObserve.class, new com.netease.nimlib.g.b());
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        final Object impl = SERVICES.get(clazz);
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, (proxy, method, args) -> {
            j session = new j();
            Object result;
            i.enter(session);
            try {
                result = method.invoke(impl, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            } finally {
                i.enter(null);
            }
            if (result == null && AbortableFuture.class.isAssignableFrom(method.getReturnType())) {
                result = new g<Void>(null, session) {
                    @Override
                    public boolean abort() {
                        return false;
                    }
                };
            }
            return result;
        });
    }
}
