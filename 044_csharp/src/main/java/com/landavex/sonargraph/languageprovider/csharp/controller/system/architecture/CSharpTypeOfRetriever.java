/*
 * Collects the fully qualified names of every direct and indirect supertype of a C# type, classes
 * and interfaces alike. Unlike the implements-interface retriever, it reads the dependencies of
 * the type itself rather than of each part. Every target is both added by name and searched
 * recursively through getData, which stores each type's set for reuse.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.architecture;

import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.CSharpDependencyType;

import java.util.List;
import java.util.Set;

public final class CSharpTypeOfRetriever extends CSharpAttributeRetriever
{
    @Override
    public String getName()
    {
        return "CSharpTypeOf";
    }

    @Override
    public String getShortName()
    {
        return "TypeOf";
    }

    @Override
    public String getDescription(IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        return "Matches the pattern against the fully qualified C# name (namespace plus class name separated by \u2018.\u2019) of any direct or indirect super type."
                + "\n\nIn a physical model a C# component will only be considered if it contains a type that has the same name as the component."
                + "\n\nPlease note that \u201c*\u201d will match anything except dots (\u2018.\u2019).\n\nWildcards: " + CSHARP_WILDCARD_INFO;
    }

    @Override
    public String getMultipleAttributeInfo()
    {
        return "Type of";
    }

    @Override
    protected final void collect(IWorkerContext workerContext, CSharpType type, Set<String> collector)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'collectInterfaces' must not be null";
        assert type != null : "Parameter 'type' of method 'collectInterfaces' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collect' must not be null";

        final List<ParserDependency> dependencies;
        // An interface follows only IMPLEMENTS edges, while any other type follows EXTENDS and
        // IMPLEMENTS, so both base classes and interfaces count as supertypes.
        if (type.isInterface())
        {
            dependencies = type.getOutgoingDependencies(CSharpDependencyType.IMPLEMENTS);
        }
        else
        {
            dependencies = type.getOutgoingDependencies(CSharpDependencyType.EXTENDS, CSharpDependencyType.IMPLEMENTS);
        }

        if (!dependencies.isEmpty())
        {
            for (final ParserDependency next : dependencies)
            {
                // Cancellation is checked before each dependency and stops collection early,
                // leaving the collector with what has been gathered so far.
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                final CSharpType to = (CSharpType) next.getTo();
                // Every target is added whatever its kind, unlike the implements-interface
                // retriever, which adds only interfaces.
                collector.add(to.getFullyQualifiedTypeName());
                // Adds the target's own supertypes: for C extends B where B implements I,
                // getData(B) is {I}, so C gets {B, I}.
                final Set<String> nextData = getData(workerContext, to);
                if (!nextData.isEmpty())
                {
                    collector.addAll(nextData);
                }
            }
        }
    }
}
