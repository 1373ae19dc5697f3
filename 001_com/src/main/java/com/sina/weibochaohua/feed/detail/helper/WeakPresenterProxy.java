/*
 * Wraps a presenter in a java.lang.reflect.Proxy that reaches it only through a WeakReference, so
 * a holder of the proxy does not keep the presenter reachable. createProxy gathers the presenter's
 * interfaces and builds the proxy with this handler. Each later call lands in invoke, which
 * forwards it to the presenter while it is alive and returns null once it has been collected.
 */
package com.sina.weibochaohua.feed.detail.helper;

import com.sina.weibochaohua.foundation.utils.NullSafety;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

/**
 * 以弱引用持有presenter的动态代理
 */
public class WeakPresenterProxy<T> implements InvocationHandler {

    /**
     * Replaced on each createProxy call, so every proxy made by one handler forwards to the most
     * recent presenter.
     */
    private WeakReference<T> presenterRef;

    /**
     * 构建动态代理
     *
     * @param presenter presenter对象
     * @return 代理对象
     */
    public T createProxy(T presenter) {
        // The proxy implements every interface of the class and its superclasses, but not
        // interfaces inherited by those interfaces. Each interface is listed only once.
        presenterRef = new WeakReference<>(NullSafety.requireNonNull(presenter));
        // A list is used so order of discovery is kept while contains() filters duplicates.
        ArrayList<Class<?>> classList = new ArrayList<>();
        Class<?> tmpClass = presenter.getClass();
        // Climbs from the concrete class up its superclasses, stopping before Object, which has no
        // interfaces.
        while (tmpClass != Object.class) {
            Class<?>[] tmpInterfaces = tmpClass.getInterfaces();
            if (tmpInterfaces != null && tmpInterfaces.length > 0) {
                for (Class<?> item : tmpInterfaces) {
                    if (!classList.contains(item)) {
                        classList.add(item);
                    }
                }
            }
            tmpClass = tmpClass.getSuperclass();
        }
        Class<?>[] classArray = new Class[classList.size()];
        classList.toArray(classArray);
        // The cast is unchecked, so T must be one of the gathered interfaces for the caller's
        // assignment to work.
        return (T) Proxy.newProxyInstance(presenter.getClass().getClassLoader(), classArray, this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        // Calls made after the presenter has been collected are dropped and return null; an
        // exception thrown by the presenter comes out of method.invoke wrapped in
        // InvocationTargetException.
        return presenterRef != null && presenterRef.get() != null ? method.invoke(presenterRef.get(), args) : null;
    }
}
