/*
 * Collects the fully qualified names of all direct and indirect base classes of a C# class. Only
 * types of kind CLASS are handled. collect takes the single EXTENDS dependency of the type and
 * adds that base class's name. It then reuses the stored set of the base class through getData, so
 * each class's set already holds its whole chain.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.architecture;

import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeKind;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.CSharpDependencyType;

import java.util.List;
import java.util.Set;

public final class CSharpExtendsClassRetriever extends CSharpAttributeRetriever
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
        return "Matches the pattern against the fully qualified C# name (namespace plus class name separated by \u2018.\u2019) of any direct or indirect base class of a class."
                + "\n\nIn a physical model a C# component will only be considered if it contains a type that has the same name as the component."
                + "\n\nPlease note that \u201c*\u201d will match anything except dots (\u2018.\u2019).\n\nWildcards: " + CSHARP_WILDCARD_INFO;
    }

    @Override
    public String getMultipleAttributeInfo()
    {
        return "Extends class";
    }

    @Override
    protected boolean collectFor(CSharpType type)
    {
        assert type != null : "Parameter 'type' of method 'collectFor' must not be null";

        // Only TypeKind.CLASS qualifies, so interfaces, enums and other kinds produce no
        // attribute.
        if (type.getKind() == TypeKind.CLASS)
        {
            return true;
        }
        return false;
    }

    @Override
    protected void collect(IWorkerContext workerContext, CSharpType type, Set<String> collector)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'collectInterfaces' must not be null";
        assert type != null : "Parameter 'type' of method 'collectInterfaces' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collect' must not be null";
        assert !type.isInterface() : "No interface expected";

        // Parts are checked in order, and the first part with exactly one EXTENDS dependency
        // decides the base class; a part with zero or several such dependencies is skipped.
        for (final CSharpType typePart : type.getParts())
        {
            final List<ParserDependency> dependencies = typePart.getOutgoingDependencies(CSharpDependencyType.EXTENDS);
            if (dependencies.size() != 1)
            {
                continue;
            }
            final CSharpType baseClass = (CSharpType) dependencies.get(0).getTo();
            collector.add(baseClass.getFullyQualifiedTypeName());
            // Reuses the base class's own set, so the chain builds up transitively: for C extends
            // B extends A, getData(B) returns {A}, and C gets {B, A}.
            final Set<String> nextData = getData(workerContext, baseClass);
            if (!nextData.isEmpty())
            {
                collector.addAll(nextData);
            }
            // Stops after the first part that named a base class, so later parts are not looked
            // at.
            break;
        }
    }
}
