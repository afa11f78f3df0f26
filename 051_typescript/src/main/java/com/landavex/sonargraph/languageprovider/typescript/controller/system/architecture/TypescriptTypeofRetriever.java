/*
 * Collects the names of every type that a TypeScript type extends or implements, directly or
 * through its bases, for matching against a pattern. The public collect starts a recursive walk
 * along EXTENDS and IMPLEMENTS dependencies, adding each base's name and then that base's own
 * bases. Each type's finished set of names is cached with setData and reused through getData, both
 * by later queries and by later visits in the same walk.
 */
package com.landavex.sonargraph.languageprovider.typescript.controller.system.architecture;

import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.typescript.model.programming.TypescriptDependencyType;

import gnu.trove.set.hash.THashSet;

import java.util.List;
import java.util.Set;

public final class TypescriptTypeofRetriever extends TypescriptTypeHierarchyRetriever
{
    @Override
    public String getName()
    {
        return "TypescriptTypeof";
    }

    @Override
    public String getShortName()
    {
        return "Typeof";
    }

    @Override
    public String getDescription(IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        return "Matches the pattern against the fully qualified name of any direct or indirect base type.\n\n"
                + TypescriptTypeHierarchyRetriever.MATCHING_RULE;
    }

    @Override
    protected void collect(IWorkerContext workerContext, ProgrammingElement type, Set<String> collector)
    {
        // A fresh visited set is made for each top-level query, so one query's walk never blocks
        // another.
        final Set<ProgrammingElement> visited = new THashSet<>();
        collect(workerContext, type, collector, visited);
    }

    private void collect(IWorkerContext workerContext, ProgrammingElement type, Set<String> collector, Set<ProgrammingElement> visited)
    {
        // A type seen a second time in this walk is either finished, with a cached set, or still
        // being walked in a cycle, without one.
        if (!visited.add(type))
        {
            // A type whose walk already finished still passes on its cached base names.
            final Set<String> cached = getData(type);
            if (cached != null)
            {
                collector.addAll(cached);
            }
            return;
        }

        Set<String> data = getData(type);
        if (data == null)
        {
            final List<ParserDependency> deps = type.getOutgoingDependencies(TypescriptDependencyType.EXTENDS,
                    TypescriptDependencyType.IMPLEMENTS);

            data = new THashSet<>();
            for (ParserDependency dep : deps)
            {
                final ProgrammingElement baseType = dep.getTo();
                // Unlike interface-only matching, every base is named whatever its kind, so base
                // classes count as well.
                data.add(cutOffGenericParameters(baseType.getName()));
                // The base's names are added straight into this type's set, so, for example, C
                // extends B extends A gives C the names B and A.
                collect(workerContext, baseType, data, visited);
            }
            // Caching happens only after all bases are walked, so a type never caches a set that
            // is still being filled.
            setData(type, data);
        }
        collector.addAll(data);
    }
}
