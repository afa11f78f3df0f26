/*
 * Base for deferred dependency records that are resolved against the model when
 * process(ModelAccessor) runs, plus shared static helpers that add a dependency between two
 * elements only if an identical one is not yet attached. addDependency calls
 * dependencyAlreadyExists first, so one from/to pair can carry several dependencies as long as
 * their line, type or context differ.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.DependencyCreator;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependency;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;

import java.util.Iterator;

public abstract class BaseDependency
{
    protected BaseDependency()
    {
        // Nothing to do
    }

    /**
     * Walks the dependencies already leading from 'from' to 'to' and reports a duplicate when
     * line, type and context all match. Context is not asserted, so a null context matches only an
     * existing null context; type and context are compared with ==, by identity.
     */
    public static final boolean dependencyAlreadyExists(JavaElement from, JavaElement to, JavaDependencyContext context,
            JavaDependencyType type, int line)
    {
        assert from != null : "Parameter 'from' of method 'dependencyAlreadyExists' must not be null";
        assert to != null : "Parameter 'to' of method 'dependencyAlreadyExists' must not be null";
        assert type != null : "Parameter 'type' of method 'dependencyAlreadyExists' must not be null";

        final Iterator<ParserDependency> iterator = from.getOutgoingDependencyIterator(to);
        JavaDependency nextExistingDependency;
        while (iterator.hasNext())
        {
            // The cast requires every outgoing dependency of a JavaElement to be a JavaDependency;
            // any other kind throws ClassCastException here.
            nextExistingDependency = (JavaDependency) iterator.next();
            if (nextExistingDependency.getRawLineNumber() == line && nextExistingDependency.getDependencyType() == type
                    && nextExistingDependency.getContext() == context)
            {
                return true;
            }
        }
        return false;
    }

    public static JavaDependency addDependency(JavaElement from, JavaElement to, int line, JavaDependencyContext context,
            JavaDependencyType type)
    {
        assert from != null : "Parameter 'from' of method 'addDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'addDependency' must not be null";
        assert type != null : "Parameter 'type' of method 'addDependency' must not be null";

        // A new dependency is created and attached to the source element only when no equal one
        // exists.
        if (!dependencyAlreadyExists(from, to, context, type, line))
        {
            final JavaDependency dependency = DependencyCreator.create(context, type, from, to, line);
            from.addDependency(dependency);
            return dependency;
        }

        // Returns null instead of a dependency when a duplicate exists, so callers must check the
        // result before using it.
        return null;
    }

    public abstract void process(ModelAccessor accessor);
}
