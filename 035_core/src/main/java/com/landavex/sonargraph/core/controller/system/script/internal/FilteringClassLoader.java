/*
 * Hides classes from script code by delegating loading to the aggregating loader passed in, then
 * rejecting the loaded class with ClassNotFoundException if it carries the BlockedFromGroovyScript
 * annotation or lies in a blocked package. The blocked sets are static, filled once in the
 * initializer and shared by every instance; a package is matched either by its exact name or by
 * string prefix.
 */
package com.landavex.sonargraph.core.controller.system.script.internal;

import com.landavex.sonargraph.core.model.element.BlockedFromGroovyScript;
import com.landavex.sonargraph.integration.access.foundation.AggregatingClassLoader;

import java.lang.annotation.Annotation;
import java.util.HashSet;
import java.util.Set;

final class FilteringClassLoader extends AggregatingClassLoader
{
    /**
     * Exact names only: a class in "com.landavex.sonargraph.core.application.ui" passes this
     * check.
     */
    private static final Set<String> blockedPackageNames;
    /**
     * Prefix match on the raw package name, so every subpackage and any other name starting with
     * these strings is blocked.
     */
    private static final Set<String> blockedPackagePrefixes = new HashSet<>();

    static
    {
        blockedPackagePrefixes.add("com.landavex.sonargraph.core.command");
        blockedPackagePrefixes.add("com.landavex.sonargraph.core.controllerinterface");
        blockedPackagePrefixes.add("com.landavex.sonargraph.core.foundation");
        blockedPackagePrefixes.add("com.landavex.sonargraph.core.persistence");

        blockedPackageNames = new HashSet<>();
        blockedPackageNames.add("com.landavex.sonargraph.core.application");
    }

    FilteringClassLoader(final AggregatingClassLoader aggregatingClassLoader)
    {
        super(aggregatingClassLoader);
    }

    @Override
    protected Class<?> loadClass(final String name, final boolean resolve) throws ClassNotFoundException
    {
        // The class is loaded before it is checked; a failure to load propagates unchanged. The
        // one-argument loadClass and a child loader's parent delegation both arrive here.
        final Class<?> clazz = super.loadClass(name, resolve);

        // Only annotations retained at runtime are visible here, including ones inherited from
        // superclasses.
        for (final Annotation annotation : clazz.getAnnotations())
        {
            if (annotation instanceof BlockedFromGroovyScript)
            {
                throw new ClassNotFoundException(name);
            }
        }

        // When getPackage returns null, the package checks are skipped and the class is returned.
        final Package pkg = clazz.getPackage();
        if (pkg != null)
        {
            if (blockedPackageNames.contains(pkg.getName()))
            {
                throw new ClassNotFoundException(name);
            }

            for (final String next : blockedPackagePrefixes)
            {
                if (pkg.getName().startsWith(next))
                {
                    throw new ClassNotFoundException(name);
                }
            }
        }
        return clazz;
    }
}
