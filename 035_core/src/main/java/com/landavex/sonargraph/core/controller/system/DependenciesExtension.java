/*
 * Resolves parser dependencies for the software system's elements in two ways. For a single
 * element, its incoming or outgoing dependencies are turned into context-specific dependencies and
 * gathered in a collector that is finished with the cancel state. For a cycle group, each cyclic
 * element is expanded into the programming elements below it. The result is the outgoing
 * dependencies from one cyclic element that land in a different one. The owning software system is
 * the only shared state; it is used to look up the language provider that finds an element's
 * source file.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controllerinterface.system.IDependenciesExtension;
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
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Extension bound to one software system that answers dependency queries; it keeps no state
 * between calls beyond that system reference.
 */
final class DependenciesExtension extends Extension implements IDependenciesExtension
{
    /**
     * Used only to reach the software system provider extension when an element's source file must
     * be located.
     */
    private final SoftwareSystem m_softwareSystem;

    DependenciesExtension(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'DependencyExtension' must not be null";

        m_softwareSystem = softwareSystem;
    }

    /**
     * Returns the source file of a named element that has a language, through that language's
     * provider; any other element, or a named element without a language, yields null so the
     * callers collect nothing.
     */
    private FilePath getSourceForElement(Element element)
    {
        assert element != null : "Parameter 'element' of method 'getSourceForElement' must not be null";

        if (element instanceof NamedElement)
        {
            final NamedElement namedElement = (NamedElement) element;
            final Language usedLanguage = namedElement.getLanguage();
            if (usedLanguage != null)
            {
                // Assumes the system has a provider extension and a language provider for every
                // language an element can report; the code does no null check on either lookup.
                final ILanguageProvider languageProvider = m_softwareSystem.getExtension(ISoftwareSystemProvider.class).getLanguageProvider(
                        usedLanguage);
                return languageProvider.getSourceFile(namedElement);
            }
        }
        return null;
    }

    /**
     * Converts each raw parser dependency into the given context and adds the converted ones to
     * the collector, stopping early on cancellation.
     */
    private void collect(IWorkerContext workerContext, IContext context, Collection<ParserDependency> dependencies,
            ContextParserDependencyCollector collector)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'collect' must not be null";
        assert context != null : "Parameter 'context' of method 'collect' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'collect' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collect' must not be null";

        for (ParserDependency next : dependencies)
        {
            // Checked before each dependency, so a cancel takes effect within one item, and the
            // collector keeps what was added so far.
            if (workerContext.hasBeenCanceled())
            {
                break;
            }

            // The context may return null for a dependency it does not cover; such dependencies
            // are skipped rather than added.
            final ContextParserDependency nextCreated = context.create(next);
            if (nextCreated != null)
            {
                collector.addDependency(nextCreated);
            }
        }
    }

    /**
     * Picks the dependency source by element kind: edges give their own dependencies, nodes give
     * their incoming ones, and any other element falls back to every programming element in its
     * source file.
     */
    @Override
    public ContextParserDependencyCollector collectIncomingDependencies(IWorkerContext workerContext, IContext context, Element element)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'collectIncomingDependencies' must not be null";
        assert context != null : "Parameter 'context' of method 'collectIncomingDependencies' must not be null";
        assert element != null : "Parameter 'element' of method 'collectIncomingDependencies' must not be null";

        final ContextParserDependencyCollector collector = new ContextParserDependencyCollector();

        // The edge check comes first, so an element implementing both interfaces is treated as an
        // edge and its incoming node dependencies are ignored.
        if (element instanceof IParserDependenciesProvidingEdge)
        {
            collect(workerContext, context, ((IParserDependenciesProvidingEdge) element).getParserDependencies(), collector);
        }
        else if (element instanceof IParserDependenciesProvidingNode)
        {
            collect(workerContext, context, ((IParserDependenciesProvidingNode) element).getIncomingParserDependencies(), collector);
        }
        else
        {
            // With no source file, nothing is collected, and the collector is still finished and
            // returned empty.
            final FilePath filePath = getSourceForElement(element);
            if (filePath != null)
            {
                for (ProgrammingElement next : filePath.getChildrenRecursively(ProgrammingElement.class))
                {
                    // Cancellation is checked both here and inside collect, so a cancel stops the
                    // walk over file children as well as the walk over each child's dependencies.
                    if (workerContext.hasBeenCanceled())
                    {
                        break;
                    }
                    collect(workerContext, context, next.getIncomingDependencies(), collector);
                }
            }
        }
        // Finishing with the cancel flag lets the collector mark its result as partial when the
        // work was interrupted.
        collector.finish(workerContext.hasBeenCanceled());
        return collector;
    }

    /**
     * Mirrors the incoming variant with outgoing dependencies; for an edge both variants return
     * the same set, since an edge has no direction split here.
     */
    @Override
    public ContextParserDependencyCollector collectOutgoingDependencies(IWorkerContext workerContext, IContext context, Element element)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'collectOutgoingDependencies' must not be null";
        assert context != null : "Parameter 'context' of method 'collectOutgoingDependencies' must not be null";
        assert element != null : "Parameter 'element' of method 'collectOutgoingDependencies' must not be null";

        final ContextParserDependencyCollector collector = new ContextParserDependencyCollector();

        if (element instanceof IParserDependenciesProvidingEdge)
        {
            collect(workerContext, context, ((IParserDependenciesProvidingEdge) element).getParserDependencies(), collector);
        }
        else if (element instanceof IParserDependenciesProvidingNode)
        {
            collect(workerContext, context, ((IParserDependenciesProvidingNode) element).getOutgoingParserDependencies(), collector);
        }
        else
        {
            final FilePath filePath = getSourceForElement(element);
            if (filePath != null)
            {
                for (ProgrammingElement next : filePath.getChildrenRecursively(ProgrammingElement.class))
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        break;
                    }
                    collect(workerContext, context, next.getOutgoingDependencies(), collector);
                }
            }
        }
        collector.finish(workerContext.hasBeenCanceled());
        return collector;
    }

    /**
     * Returns the dependencies that run between two different cyclic elements of the group, which
     * are the ones that form the cycle. It first maps each cyclic element to the programming
     * elements it contains, then scans their outgoing dependencies.
     */
    @Override
    public Set<ParserDependency> getParserDependencies(AnalyzerCycleGroup cycleGroup)
    {
        assert cycleGroup != null : "Parameter 'cycleGroup' of method 'getParserDependencies' must not be null";

        // A set, so a dependency reached from several paths appears once in the result.
        final Set<ParserDependency> parserDependencies = new THashSet<>();

        // Keyed by cyclic element; its value is the programming elements that count as belonging
        // to it for the cross check below.
        final Map<NamedElement, Set<ProgrammingElement>> cyclicToRelevantProgrammingElements = new THashMap<>();

        //Calculate programming elements to take into account: always use elements below each cyclic element.

        final IIssueId issueId = cycleGroup.getCycleGroupIssueId();

        // A namespace contributes all its programming elements as reported by the namespace
        // itself.
        if (CoreIssueId.NAMESPACE_CYCLE_GROUP.equals(issueId))
        {
            for (NamedElement nextCyclic : cycleGroup.getCyclicNamedElements())
            {
                assert nextCyclic != null && nextCyclic instanceof LogicalNamespace : "Unexpected class in method 'getParserDependencies': "
                        + nextCyclic;

                final Set<ProgrammingElement> nextProgrammingElements = new THashSet<>();
                nextProgrammingElements.addAll(((LogicalNamespace) nextCyclic).getAllProgrammingElements());
                cyclicToRelevantProgrammingElements.put(nextCyclic, nextProgrammingElements);
            }
        }
        else if (CoreIssueId.LOGICAL_TOPLEVEL_ELEMENT_CYCLE_GROUP.equals(issueId))
        {
            // A logical top-level element contributes its own programming elements plus those of
            // every logical element nested below it, so inner types count as part of their outer
            // element.
            for (NamedElement nextCyclic : cycleGroup.getCyclicNamedElements())
            {
                assert nextCyclic != null && nextCyclic instanceof LogicalProgrammingElement : "Unexpected class in method 'getParserDependencies': "
                        + nextCyclic;

                final Set<ProgrammingElement> nextProgrammingElements = new THashSet<>();
                nextProgrammingElements.addAll(((LogicalProgrammingElement) nextCyclic).getProgrammingElements());
                for (LogicalProgrammingElement nextLogicalProgrammingElement : nextCyclic.getChildrenRecursively(LogicalProgrammingElement.class))
                {
                    nextProgrammingElements.addAll(nextLogicalProgrammingElement.getProgrammingElements());
                }

                cyclicToRelevantProgrammingElements.put(nextCyclic, nextProgrammingElements);
            }
        }
        else if (CoreIssueId.DIRECTORY_CYCLE_GROUP.equals(issueId))
        {
            // A directory contributes the programming elements below each component directly
            // inside it, reached through the component's named element rather than through the
            // directory tree.
            for (NamedElement nextCyclic : cycleGroup.getCyclicNamedElements())
            {
                final Set<ProgrammingElement> nextProgrammingElements = new THashSet<>();
                for (IComponent nextComponent : nextCyclic.getChildren(IComponent.class))
                {
                    nextProgrammingElements.addAll(nextComponent.getNamedElement().getChildrenRecursively(ProgrammingElement.class));
                }
                cyclicToRelevantProgrammingElements.put(nextCyclic, nextProgrammingElements);
            }
        }
        else if (CoreIssueId.COMPONENT_CYCLE_GROUP.equals(issueId) || CoreIssueId.MODULE_CYCLE_GROUP.equals(issueId))
        {
            // Components and modules contribute every programming element anywhere below them.
            for (NamedElement nextCyclic : cycleGroup.getCyclicNamedElements())
            {
                cyclicToRelevantProgrammingElements.put(nextCyclic, new THashSet<>(nextCyclic.getChildrenRecursively(ProgrammingElement.class)));
            }
        }
        else
        {
            // With assertions disabled, an unknown issue id leaves the map empty and the method
            // returns an empty set.
            assert false : "Unhandled cycle group: " + issueId;
        }

        //Go thru dependencies of each cyclic element
        for (Map.Entry<NamedElement, Set<ProgrammingElement>> nextFromEntry : cyclicToRelevantProgrammingElements.entrySet())
        {
            // Every dependency whose source lies in this cyclic element is tested against the sets
            // of all other cyclic elements.
            final NamedElement nextFromCyclic = nextFromEntry.getKey();
            for (final ProgrammingElement nextFromProgrammingElement : nextFromEntry.getValue())
            {
                for (ParserDependency nextOut : nextFromProgrammingElement.getOutgoingDependencies())
                {
                    // Dependencies excluded from cycle analysis are ignored, even when they cross
                    // cyclic elements.
                    if (nextOut.includeInCycleAnalysis())
                    {
                        //Check, if to-element belongs to any other cyclic element.
                        for (Map.Entry<NamedElement, Set<ProgrammingElement>> nextToEntry : cyclicToRelevantProgrammingElements.entrySet())
                        {
                            final NamedElement nextToCyclic = nextToEntry.getKey();
                            // Identity comparison skips the source's own entry, so a dependency
                            // between two elements inside the same namespace, for example, is
                            // never reported. With namespaces A and B, a dependency from a1 in A
                            // to b1 in B is added, while a1 to a2 in A is not.
                            if (nextFromCyclic == nextToCyclic)
                            {
                                continue;
                            }

                            final Set<ProgrammingElement> nextToProgrammingElements = nextToEntry.getValue();
                            // Membership is decided on the dependency's target programming
                            // element, so targets outside every cyclic element are dropped.
                            if (nextToProgrammingElements.contains(nextOut.getTo()))
                            {
                                parserDependencies.add(nextOut);
                                break; //Don't add the same dependency multiple times
                            }
                        }
                    }
                }
            }
        }

        // An empty set means no qualifying dependency crosses between the cyclic elements.
        return parserDependencies;
    }
}
