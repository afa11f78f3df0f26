/*
 * Reports the base classes of a C# class, from the direct base upward, as fully qualified names.
 * Interfaces are excluded through isApplicable. collectNames follows one EXTENDS dependency per
 * level and recurses through the cached getData, so each ancestor's chain is computed once and
 * reused.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.inheritance;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.CSharpDependencyType;

import java.util.List;
import java.util.Set;

public final class ExtendsClassAttribute extends AbstractSupertypeAttribute
{
    @Override
    public String getName()
    {
        return "CSharpExtendsClass";
    }

    @Override
    public String getShortName()
    {
        return "ExtendsClass";
    }

    @Override
    public String getDescription(IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        return "Matches the pattern against the fully qualified C# name (namespace plus class name separated by ‘.’) of any direct or indirect base class of a class.\n\n"
                + "In a physical model a C# component will only be considered if it contains a type that has the same name as the component."
                + "\n\nPlease note that “*” will match anything except dots (‘.’)." + "\n\nWildcards: " + WILDCARD_HELP;
    }

    @Override
    public String getMultipleAttributeInfo()
    {
        return "Extends class";
    }

    @Override
    protected boolean isApplicable(CSharpType type)
    {
        assert type != null : "Parameter 'type' of method 'collectFor' must not be null";
        // Interfaces get no attribute at all, which also keeps the entry type from failing the
        // interface assertion in collectNames.
        return !type.isInterface();
    }

    @Override
    protected void collectNames(IWorkerContext workerContext, CSharpType type, Set<String> collector)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'collectInterfaces' must not be null";
        assert type != null : "Parameter 'type' of method 'collectInterfaces' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collect' must not be null";
        assert !type.isInterface() : "No interface expected";

        for (CSharpType typePart : type.getParts())
        {
            List<ParserDependency> dependencies = typePart.getOutgoingDependencies(CSharpDependencyType.EXTENDS);
            if (dependencies.size() != 1)
            {
                continue; //only parts with exactly one base class are followed
            }

            // For C extending B extending A, this adds B, then getData(B) yields {A}, giving {B,
            // A}; the type's own name is never added because the default collectNames is replaced.
            CSharpType baseClass = (CSharpType) dependencies.get(0).getTo();
            collector.add(baseClass.getFullyQualifiedTypeName());
            // Recursing through getData caches each base class's set and returns an empty set once
            // the run is canceled.
            Set<String> nextData = getData(workerContext, baseClass);
            if (!nextData.isEmpty())
            {
                collector.addAll(nextData);
            }
            break; //the first such part determines the result
        }
    }
}
