/*
 * Computes, for a TypeScript class, the names of every base class it reaches through EXTENDS
 * dependencies, whether direct or indirect. The base retriever walks a component's programming
 * elements and uses collectFor to keep only classes, then calls collect for each one. collect
 * stores each class's result with setData, so an ancestor shared by several classes is computed
 * only once.
 */
package com.landavex.sonargraph.languageprovider.typescript.controller.system.architecture;

import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.typescript.model.programming.TypescriptClass;
import com.landavex.sonargraph.languageprovider.typescript.model.programming.TypescriptDependencyType;

import gnu.trove.set.hash.THashSet;

import java.util.List;
import java.util.Set;

public final class TypescriptExtendsClassRetriever extends TypescriptTypeHierarchyRetriever
{
    @Override
    public String getName()
    {
        return "TypescriptExtendsClass";
    }

    @Override
    public String getShortName()
    {
        return "ExtendsClass";
    }

    @Override
    public String getDescription(IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        return "Matches the pattern against the fully qualified name of any direct or indirect base class.\n\n"
                + TypescriptTypeHierarchyRetriever.MATCHING_RULE;
    }

    @Override
    protected boolean collectFor(ProgrammingElement type)
    {
        assert type != null : "Parameter 'type' of method 'collectFor' must not be null";

        // Narrows the base selection, which also accepts interfaces, down to classes only.
        return type instanceof TypescriptClass;
    }

    @Override
    protected void collect(IWorkerContext workerContext, ProgrammingElement type, Set<String> collector)
    {
        // Null means no set is stored for this class yet; a stored set is reused without walking
        // again.
        Set<String> data = getData(type);
        if (data == null)
        {
            final List<ParserDependency> deps = type.getOutgoingDependencies(TypescriptDependencyType.EXTENDS);

            data = new THashSet<String>();
            for (ParserDependency dep : deps)
            {
                final ProgrammingElement baseType = dep.getTo();
                // Generic arguments are dropped, so "Base<T>" is recorded as "Base". The recursive
                // call then merges the base's own ancestors into the same set, which adds the
                // indirect bases.
                data.add(cutOffGenericParameters(baseType.getName()));
                collect(workerContext, baseType, data);
            }
            setData(type, data);
        }
        collector.addAll(data);
    }
}
