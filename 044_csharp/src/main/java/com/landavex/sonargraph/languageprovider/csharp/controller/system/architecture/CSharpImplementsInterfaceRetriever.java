/*
 * Collects the fully qualified names of every interface a C# type implements, directly or through
 * its bases. Each part of the type is walked. Interface parts follow only IMPLEMENTS dependencies,
 * while other parts follow both EXTENDS and IMPLEMENTS. Every dependency target is searched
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

public final class CSharpImplementsInterfaceRetriever extends CSharpAttributeRetriever
{
    @Override
    public String getName()
    {
        return "CSharpImplementsInterface";
    }

    @Override
    public String getShortName()
    {
        return "ImplementsInterface";
    }

    @Override
    public String getDescription(IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        return "Matches the pattern against the fully qualified C# name (namespace plus class name separated by \u2018.\u2019) of any interface implemented by the class."
                + "\n\nIn a physical model a C# component will only be considered if it contains a type that has the same name as the component."
                + "\n\nPlease note that \u201c*\u201d will match anything except dots (\u2018.\u2019).\n\nWildcards: " + CSHARP_WILDCARD_INFO;
    }

    @Override
    public String getMultipleAttributeInfo()
    {
        return "Implements interface";
    }

    @Override
    protected final void collect(IWorkerContext workerContext, CSharpType type, Set<String> collector)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'collectInterfaces' must not be null";
        assert type != null : "Parameter 'type' of method 'collectInterfaces' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collect' must not be null";

        for (final CSharpType typePart : type.getParts())
        {
            final List<ParserDependency> dependencies;
            // An interface part only follows IMPLEMENTS edges, while a class part also follows
            // EXTENDS, so interfaces inherited from a base class are reached too.
            if (typePart.isInterface())
            {
                dependencies = typePart.getOutgoingDependencies(CSharpDependencyType.IMPLEMENTS);
            }
            else
            {
                dependencies = typePart.getOutgoingDependencies(CSharpDependencyType.EXTENDS, CSharpDependencyType.IMPLEMENTS);
            }
            if (!dependencies.isEmpty())
            {
                for (final ParserDependency next : dependencies)
                {
                    // Cancellation is checked before each dependency and ends collection right
                    // away, leaving the collector with what has been gathered so far.
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }

                    final CSharpType to = (CSharpType) next.getTo();

                    // Only interface targets are added by name; a base class is not added itself
                    // but is still searched below.
                    if (to.isInterface())
                    {
                        collector.add(to.getFullyQualifiedTypeName());
                    }

                    // Recursion brings in indirect interfaces: for class C extends B where B
                    // implements I, B is skipped as a name but getData(B) yields {I}, so C gets
                    // {I}.
                    final Set<String> nextData = getData(workerContext, to);
                    if (!nextData.isEmpty())
                    {
                        collector.addAll(nextData);
                    }
                }
            }
        }
    }
}
