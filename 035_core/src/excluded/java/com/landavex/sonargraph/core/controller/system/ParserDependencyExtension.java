/*
 * Collects parser-level dependencies for a model element, either wrapped for a given context or as
 * the set of dependencies that cross between the members of a cycle group. The two collector
 * methods choose their source by the element's kind: an edge gives its own parser dependencies, a
 * node gives its incoming or outgoing ones, and any other element falls back to every programming
 * element found under its source file. Each dependency is converted through the context by the
 * private collect helper, and the collector is finished before it is returned. For cycle groups,
 * each cyclic element is first mapped to its relevant programming elements, and then only the
 * outgoing dependencies whose target lies in another cyclic element's set are kept.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controllerinterface.system.IDependencyExtension;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.context.ContextParserDependency;
import com.landavex.sonargraph.core.model.context.ContextParserDependencyCollector;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.IParserDependenciesProvidingEdge;
import com.landavex.sonargraph.core.model.programming.IParserDependenciesProvidingNode;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

final class ParserDependencyExtension extends Extension implements IDependencyExtension
{
    /**
     * Used only to reach the software system provider extension, which supplies the language
     * provider in getSourceForElement.
     */
    private final SoftwareSystem softwareSystem;

    ParserDependencyExtension(final SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'DependencyExtension' must not be null";

        this.softwareSystem = softwareSystem;
    }

    /**
     * Resolves the source file through the language provider for the element's language. It
     * returns null for elements that are not NamedElement and for named elements without a
     * language, so every caller must handle null. The provider is looked up again on each call.
     */
    private FilePath getSourceForElement(final Element element)
    {
        assert element != null : "Parameter 'element' of method 'getSourceForElement' must not be null";

        if (!(element instanceof NamedElement))
        {
            return null;
        }
        final NamedElement logicalElement = (NamedElement) element;
        final Language usedLanguage = logicalElement.getLanguage();
        if (usedLanguage == null)
        {
            return null;
        }

        final ILanguageProvider languageProvider = softwareSystem.getExtension(ISoftwareSystemProvider.class).getLanguageProvider(usedLanguage);
        return languageProvider.getSourceFile(logicalElement);
    }

    /**
     * Converts each dependency through the context and adds the result. A null from context.create
     * means the context yields nothing for that dependency, so it is skipped. An empty collection
     * leaves the collector unchanged.
     */
    private void collect(final IContext context, final Collection<ParserDependency> dependencies, final ContextParserDependencyCollector collector)
    {
        assert context != null : "Parameter 'context' of method 'collect' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'collect' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collect' must not be null";

        for (final ParserDependency next : dependencies)
        {
            final ContextParserDependency nextCreated = context.create(next);
            if (nextCreated != null)
            {
                collector.addDependency(nextCreated);
            }
        }
    }

    /**
     * Gathers the dependencies that point into the element. Edges contribute all of their parser
     * dependencies, because an edge has no incoming or outgoing side.
     */
    @Override
    public ContextParserDependencyCollector collectContextDependencies(final IContext context, final Element element)
    {
        assert context != null : "Parameter 'context' of method 'collectIncomingDependencies' must not be null";
        assert element != null : "Parameter 'element' of method 'collectIncomingDependencies' must not be null";

        final ContextParserDependencyCollector collector = new ContextParserDependencyCollector();
        // The edge test runs before the node test, so an element that implements both interfaces
        // is handled as an edge.
        if (element instanceof IParserDependenciesProvidingEdge)
        {
            final IParserDependenciesProvidingEdge edge = (IParserDependenciesProvidingEdge) element;
            collect(context, edge.getParserDependencies(), collector);
        }
        else if (element instanceof IParserDependenciesProvidingNode)
        {
            final IParserDependenciesProvidingNode providingNode = (IParserDependenciesProvidingNode) element;
            collect(context, providingNode.getIncomingParserDependencies(), collector);
        }
        else
        {
            // Fallback for plain elements: the incoming dependencies of every programming element
            // nested anywhere under the element's source file. If there is no source file, the
            // collector stays empty but is still finished.
            final FilePath filePath = getSourceForElement(element);
            if (filePath != null)
            {
                for (final ProgrammingElement next : filePath.getChildrenRecursively(ProgrammingElement.class))
                {
                    collect(context, next.getIncomingDependencies(), collector);
                }
            }
        }
        // finish is reached on every branch, so callers always receive a finished collector, even
        // an empty one.
        collector.finish();
        return collector;
    }

    /**
     * Mirror of collectContextDependencies that uses outgoing dependencies for nodes and
     * source-file members. Edges give the same parser dependencies in both directions.
     */
    @Override
    public ContextParserDependencyCollector collectReverseContextDependencies(final IContext context, final Element element)
    {
        assert context != null : "Parameter 'context' of method 'collectOutgoingDependencies' must not be null";
        assert element != null : "Parameter 'element' of method 'collectOutgoingDependencies' must not be null";

        final ContextParserDependencyCollector collector = new ContextParserDependencyCollector();
        if (element instanceof IParserDependenciesProvidingEdge)
        {
            final IParserDependenciesProvidingEdge edge = (IParserDependenciesProvidingEdge) element;
            collect(context, edge.getParserDependencies(), collector);
        }
        else if (element instanceof IParserDependenciesProvidingNode)
        {
            final IParserDependenciesProvidingNode providingNode = (IParserDependenciesProvidingNode) element;
            collect(context, providingNode.getOutgoingParserDependencies(), collector);
        }
        else
        {
            final FilePath filePath = getSourceForElement(element);
            if (filePath != null)
            {
                for (final ProgrammingElement next : filePath.getChildrenRecursively(ProgrammingElement.class))
                {
                    collect(context, next.getOutgoingDependencies(), collector);
                }
            }
        }

        collector.finish();
        return collector;
    }

    /**
     * Returns the parser dependencies that lead from one cyclic element of the group to a
     * different one. The result is a set, so a dependency is reported once even when several paths
     * reach it.
     */
    @Override
    public Set<ParserDependency> collectCycleGroupDependencies(final AnalyzerCycleGroup cycleGroup)
    {
        assert cycleGroup != null : "Parameter 'cycleGroup' of method 'getParserDependencies' must not be null";

        final Set<ParserDependency> parserDependencies = new THashSet<ParserDependency>();

        final Map<NamedElement, Set<ProgrammingElement>> cyclicToRelevantProgrammingElements = new THashMap<NamedElement, Set<ProgrammingElement>>();
        final IIssueId issueId = cycleGroup.getCycleGroupIssueId();

        // For namespace cycles, each logical programming element child is expanded to its whole
        // logical group, and each group member is added together with all programming elements
        // nested inside it.
        if (CoreIssueId.NAMESPACE_CYCLE_GROUP.equals(issueId))
        {
            for (final NamedElement nextCyclic : cycleGroup.getCyclicNamedElements())
            {
                final Set<ProgrammingElement> nextProgrammingElements = new THashSet<ProgrammingElement>();
                for (final LogicalProgrammingElement nextLogicalProgrammingElement : nextCyclic.<LogicalProgrammingElement> getChildren(LogicalProgrammingElement.class))
                {
                    for (final ProgrammingElement nextProgrammingElement : nextLogicalProgrammingElement.getLogicalGroup())
                    {
                        nextProgrammingElements.add(nextProgrammingElement);
                        nextProgrammingElements.addAll(nextProgrammingElement.getChildrenRecursively(ProgrammingElement.class));
                    }
                }
                cyclicToRelevantProgrammingElements.put(nextCyclic, nextProgrammingElements);
            }
        }
        else if (CoreIssueId.DIRECTORY_CYCLE_GROUP.equals(issueId))
        {
            // For directory cycles, the relevant elements are all programming elements nested
            // under the named element of each component in the directory.
            for (final NamedElement nextCyclic : cycleGroup.getCyclicNamedElements())
            {
                final Set<ProgrammingElement> nextProgrammingElements = new THashSet<ProgrammingElement>();
                for (final IComponent nextComponent : nextCyclic.<IComponent> getChildren(IComponent.class))
                {
                    nextProgrammingElements.addAll(nextComponent.getNamedElement().getChildrenRecursively(ProgrammingElement.class));
                }
                cyclicToRelevantProgrammingElements.put(nextCyclic, nextProgrammingElements);
            }
        }
        else if (CoreIssueId.COMPONENT_CYCLE_GROUP.equals(issueId) || CoreIssueId.MODULE_CYCLE_GROUP.equals(issueId))
        {
            // For component and module cycles, the relevant elements are simply all programming
            // elements nested anywhere below the cyclic element.
            for (final NamedElement nextCyclic : cycleGroup.getCyclicNamedElements())
            {
                cyclicToRelevantProgrammingElements.put(nextCyclic, new THashSet<ProgrammingElement>(nextCyclic.getChildrenRecursively(ProgrammingElement.class)));
            }
        }
        else
        {
            // With assertions disabled, an unknown issue id leaves the map empty, so the method
            // returns an empty set.
            assert false : "Unhandled cycle group: " + issueId;
        }

        // Each outgoing dependency of each relevant element is tested against the sets of all
        // other cyclic elements. The cost therefore grows with dependencies times cyclic elements.
        for (final Map.Entry<NamedElement, Set<ProgrammingElement>> nextFromEntry : cyclicToRelevantProgrammingElements.entrySet())
        {
            final NamedElement nextFromCyclic = nextFromEntry.getKey();
            for (final ProgrammingElement nextFromProgrammingElement : nextFromEntry.getValue())
            {
                for (final ParserDependency nextOut : nextFromProgrammingElement.getOutgoingDependencies())
                {
                    for (final Map.Entry<NamedElement, Set<ProgrammingElement>> nextToEntry : cyclicToRelevantProgrammingElements.entrySet())
                    {
                        final NamedElement nextToCyclic = nextToEntry.getKey();
                        // Reference comparison skips the source's own entry, so dependencies that
                        // stay inside one cyclic element are never reported. For example, with
                        // cyclic A and B, a dependency from an element in A to one in B is kept,
                        // but one from A to A is not.
                        if (nextFromCyclic == nextToCyclic)
                        {
                            continue;
                        }
                        final Set<ProgrammingElement> nextToProgrammingElements = nextToEntry.getValue();
                        if (nextToProgrammingElements.contains(nextOut.getTo()))
                        {
                            parserDependencies.add(nextOut);
                            // One matching target set is enough to keep the dependency, so the
                            // search over the other entries stops here.
                            break;
                        }
                    }
                }
            }
        }

        return parserDependencies;
    }
}
