/*
 * Collects the names of every interface that a TypeScript type extends or implements, directly or
 * through its bases, for matching against a pattern. The public collect starts a recursive walk
 * along EXTENDS and IMPLEMENTS dependencies. Each type's finished set of interface names is cached
 * with setData and read back with getData. A later query for the same type, or a walk that reaches
 * it again, reuses that set instead of walking again.
 */
package com.landavex.sonargraph.languageprovider.typescript.controller.system.architecture;

import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.typescript.model.programming.TypescriptDependencyType;
import com.landavex.sonargraph.languageprovider.typescript.model.programming.TypescriptInterface;

import gnu.trove.set.hash.THashSet;

import java.util.List;
import java.util.Set;

public final class TypescriptImplementsInterfaceRetriever extends TypescriptTypeHierarchyRetriever
{
    @Override
    public String getName()
    {
        return "TypescriptImplementsInterface";
    }

    @Override
    public String getShortName()
    {
        return "ImplementsInterface";
    }

    @Override
    public String getDescription(IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        return "Matches the pattern against the fully qualified name of any direct or indirect base interface.\n\n"
                + TypescriptTypeHierarchyRetriever.MATCHING_RULE;
    }

    @Override
    protected void collect(IWorkerContext workerContext, ProgrammingElement type, Set<String> collector)
    {
        // The visited set lives only for one top-level query, while the cached sets stay on the
        // types across queries.
        final Set<ProgrammingElement> visited = new THashSet<>();
        collect(workerContext, type, collector, visited);
    }

    private void collect(IWorkerContext workerContext, ProgrammingElement type, Set<String> collector, Set<ProgrammingElement> visited)
    {
        // This type was already seen in the current walk and has no cached set yet, so it is
        // still being walked (a cycle) and nothing is added again.
        if (!visited.add(type) && getData(type) == null)
        {
            return;
        }

        // A type reached again after its walk finished skips the dependency scan and just hands
        // over its cached set.
        Set<String> data = getData(type);
        if (data == null)
        {
            // EXTENDS edges can lead to base classes as well as base interfaces, so both edge
            // kinds are followed.
            final List<ParserDependency> deps = type.getOutgoingDependencies(TypescriptDependencyType.EXTENDS,
                    TypescriptDependencyType.IMPLEMENTS);

            data = new THashSet<>();
            for (ParserDependency dep : deps)
            {
                final ProgrammingElement baseType = dep.getTo();
                if (baseType instanceof TypescriptInterface)
                {
                    // Only interface bases are named, and the name is stored as returned by
                    // cutOffGenericParameters.
                    data.add(cutOffGenericParameters(baseType.getName()));
                }
                // Non-interface bases are still walked, so interfaces implemented by a base class
                // count too, and their names go straight into this type's set.
                collect(workerContext, baseType, data, visited);
            }
            // The type's set is cached only after all its bases are walked.
            setData(type, data);
        }
        collector.addAll(data);
    }
}
