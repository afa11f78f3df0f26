/*
 * Checks that a closure registered with onCppDirectoryFragment is called once when the visitor
 * meets a C++ directory fragment. The access factory is a proxy that returns null for every
 * method, so whatever the visitor passes to the closure may be null.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import static org.junit.Assert.assertEquals;

import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppDirectoryFragment;

import groovy.lang.Closure;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * Closures that scripts register on the C++ visitor.
 */
public final class CppVisitorTest
{
    @Test
    public void directoryFragmentClosureFiresForDirectoryFragment()
    {
        final ElementAccess.IAccessFactory factory = (ElementAccess.IAccessFactory) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ElementAccess.IAccessFactory.class }, (proxy, method, args) -> null);
        final AtomicInteger calls = new AtomicInteger();
        final CppVisitor visitor = new CppVisitor(factory);
        // Groovy calls doCall on the closure; it counts calls and ignores the access object.
        visitor.onCppDirectoryFragment(new Closure<Object>(this)
        {
            @SuppressWarnings("unused")
            public Object doCall(final Object access)
            {
                return calls.incrementAndGet();
            }
        });

        // The fragment is visited through the generic named-element entry point, so the visitor
        // itself must route it to the fragment closure.
        visitor.visitNamedElement(new CppDirectoryFragment(null, null, "src"));

        assertEquals(1, calls.get());
    }
}
