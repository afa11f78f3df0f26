/*
 * Wraps an aggregating class loader so that scripts cannot reach certain classes. It delegates the
 * lookup first, then throws ClassNotFoundException, as if the class did not exist, for classes
 * annotated with BlockedFromGroovyScript, for classes in an exactly listed package and for classes
 * whose package name starts with a listed prefix.
 */
package com.landavex.sonargraph.core.controller.system.script.internal;

import com.landavex.sonargraph.core.model.element.BlockedFromGroovyScript;
import com.landavex.sonargraph.integration.access.foundation.AggregatingClassLoader;

import java.lang.annotation.Annotation;
import java.util.HashSet;
import java.util.Set;

final class SonargraphGroovyClassLoader extends AggregatingClassLoader
{
    /**
     * Package names are matched exactly, so subpackages of these stay loadable.
     */
    private static final Set<String> s_packageBlacklist = new HashSet<>();
    /**
     * Prefixes are matched with startsWith, which covers subpackages and also any package name
     * that merely begins with the same text.
     */
    private static final Set<String> s_packagePrefixBlacklist = new HashSet<>();
    static
    {
        s_packagePrefixBlacklist.add("com.landavex.sonargraph.core.command");
        s_packagePrefixBlacklist.add("com.landavex.sonargraph.core.controllerinterface");
        s_packagePrefixBlacklist.add("com.landavex.sonargraph.core.foundation");
        s_packagePrefixBlacklist.add("com.landavex.sonargraph.core.persistence");

        s_packageBlacklist.add("com.landavex.sonargraph.core.application");
    }

    SonargraphGroovyClassLoader(AggregatingClassLoader aggregatingClassLoader)
    {
        super(aggregatingClassLoader);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
    {
        // The class is loaded before the checks, because its annotations and package are only
        // available from the loaded class.
        final Class<?> clazz = super.loadClass(name, resolve);

        final Annotation[] clazzAnnotations = clazz.getAnnotations();
        for (Annotation annotation : clazzAnnotations)
        {
            if (annotation instanceof BlockedFromGroovyScript)
            {
                throw new ClassNotFoundException(name);

            }
        }

        final Package p = clazz.getPackage();
        if (p != null)
        {
            if (s_packageBlacklist.contains(p.getName()))
            {
                throw new ClassNotFoundException(name);
            }
            for (String blackListedPackagePrefix : s_packagePrefixBlacklist)
            {
                if (p.getName().startsWith(blackListedPackagePrefix))
                {
                    throw new ClassNotFoundException(name);
                }
            }
        }
        return clazz;
    }
}
