/*
 * Gathers the fully qualified names of all direct and indirect supertypes of a Java type by
 * following its outgoing EXTENDS and IMPLEMENTS dependencies. Each supertype's own set comes from
 * the inherited getData, so the collector recurses through the cached per-type results and fills
 * one set per type. Cancellation of the worker context ends the walk early.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.attribute;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;

import java.util.List;
import java.util.Set;

public final class TypeOfCollector extends AbstractTypeDataCollector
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
    public String getDescription(IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        return "Matches the pattern against the fully qualified Java name of any direct or indirect base type.\n\nIn a physical model only the Java main type (i.e. the type matching the component's name) is considered. This only works on 'internal' types.\n\nPlease note that \u201c*\u201d will match anything except dots ('.').\n\nWildcards: ?=any character, *=any sequence between slashes, **=any sequence";
    }

    @Override
    public String getMultipleAttributeInfo()
    {
        return "Type of";
    }

    @Override
    protected final void collectTypeNames(IWorkerContext workerContext, JavaType type, Set<String> collector)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'collectInterfaces' must not be null";
        assert type != null : "Parameter 'type' of method 'collectInterfaces' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collect' must not be null";

        // Only inheritance edges are followed. Uses, calls and other dependency kinds never add
        // names here.
        final List<ParserDependency> dependencies = type.getOutgoingDependencies(new IParserDependencyType[]
                { JavaDependencyType.EXTENDS, JavaDependencyType.IMPLEMENTS });
        if (dependencies.isEmpty())
        {
            // A type with no supertype dependencies leaves the collector empty, and getData then
            // stores the shared empty set for it.
            return;
        }

        for (ParserDependency next : dependencies)
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            // The cast relies on every EXTENDS or IMPLEMENTS target being a JavaType.
            final JavaType to = (JavaType) next.getTo();
            collector.add(to.getFullyQualifiedTypeName());

            // The recursion supplies the indirect supertypes. For C extends B extends A, C adds B,
            // then getData(B) adds A and recurses into A, which yields an empty set, so B gets {A}
            // and C gets {B, A}. B's set is then cached for any later type that also extends B.
            final Set<String> nextData = getData(workerContext, to);
            if (!nextData.isEmpty())
            {
                collector.addAll(nextData);
            }
        }
    }
}
