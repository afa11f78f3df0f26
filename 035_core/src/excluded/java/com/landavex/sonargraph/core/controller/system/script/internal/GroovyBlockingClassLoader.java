/*
 * Hides classes annotated with BlockedFromGroovyScript from anyone loading through this loader.
 * Each load goes to the parent aggregating loader first, then the class's runtime annotations are
 * scanned, and a blocked class is reported as not found.
 */
package com.landavex.sonargraph.core.controller.system.script.internal;

import com.landavex.foundation.file.AggregatingClassLoader;
import com.landavex.sonargraph.core.model.element.BlockedFromGroovyScript;

import java.lang.annotation.Annotation;

final class GroovyBlockingClassLoader extends AggregatingClassLoader
{
    GroovyBlockingClassLoader(final AggregatingClassLoader aggregatingClassLoader)
    {
        super(aggregatingClassLoader);
    }

    @Override
    public Class<?> loadClass(final String name) throws ClassNotFoundException
    {
        // The class is loaded first and checked afterwards. Both loadClass overloads
        // apply the check.
        final Class<?> clazz = super.loadClass(name);
        // Only annotations returned by getAnnotations at runtime count, and the first match is
        // enough to reject.
        for (final Annotation annotation : clazz.getAnnotations())
        {
            if (annotation instanceof BlockedFromGroovyScript)
            {
                // A ClassNotFoundException makes a blocked class look the same as a missing one to
                // the caller.
                throw new ClassNotFoundException(name);
            }
        }

        return clazz;
    }

    @Override
    public Class<?> loadClass(final String name, final boolean resolve) throws ClassNotFoundException
    {
        // The class is still loaded, and resolved if asked, before the check, so rejecting it does
        // not undo that load.
        final Class<?> clazz = super.loadClass(name, resolve);
        for (final Annotation annotation : clazz.getAnnotations())
        {
            if (annotation instanceof BlockedFromGroovyScript)
            {
                throw new ClassNotFoundException(name);
            }
        }

        return clazz;
    }
}
