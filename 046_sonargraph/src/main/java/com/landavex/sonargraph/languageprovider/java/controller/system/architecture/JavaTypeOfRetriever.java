/*
 * Collects the name of every direct and indirect supertype of a Java type, classes and interfaces
 * alike. It follows each EXTENDS and IMPLEMENTS dependency and merges in the target's own set from
 * getData. Unlike the interface walk, each target's name is added whatever its kind, and
 * collectFor keeps the inherited default, so interfaces are filtered as well.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.architecture;

import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;

import java.util.List;
import java.util.Set;

public final class JavaTypeOfRetriever extends JavaTypeHierarchyRetriever
{
    @Override
    public String getName()
    {
        return "JavaTypeOf";
    }

    @Override
    public String getShortName()
    {
        return "TypeOf";
    }

    @Override
    public String getDescription(IArchitecturalModelProvider.ArchitectureModel architecturalModel)
    {
        return "Matches the pattern against the fully qualified Java name of any direct or indirect base type.\n\n" + GENERAL_DESCRIPTION;
    }

    @Override
    public String getMultipleAttributeInfo()
    {
        return "Type of";
    }

    @Override
    protected final void collect(IWorkerContext workerContext, JavaType type, Set<String> collector)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'collectInterfaces' must not be null";
        assert type != null : "Parameter 'type' of method 'collectInterfaces' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collect' must not be null";

        final List<ParserDependency> dependencies = type.getOutgoingDependencies(JavaDependencyType.EXTENDS, JavaDependencyType.IMPLEMENTS);

        if (!dependencies.isEmpty())
        {
            for (ParserDependency next : dependencies)
            {
                // A cancelled worker leaves the collector holding only the names gathered so far.
                if (workerContext.hasBeenCanceled()) // fast escape
                {
                    return;
                }
                final JavaType to = (JavaType) next.getTo();
                // Trace: for C extends B implements I, where B extends A, the loop adds "B" and
                // B's set {A}, then "I" and I's set, giving {B, A, I} plus any super-interfaces of
                // I.
                collector.add(to.getFullyQualifiedTypeName());
                final Set<String> nextData = getData(workerContext, to);
                if (!nextData.isEmpty())
                {
                    collector.addAll(nextData);
                }
            }
        }
    }
}
