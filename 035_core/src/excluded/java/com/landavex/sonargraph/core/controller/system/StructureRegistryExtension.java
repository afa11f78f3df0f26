/*
 * Keeps the per-language structure registry of a software system and answers cycle break-up and
 * dependency queries for it. The constructor builds one registry structure per language provider.
 * computeCycleBreakUpSet hands a nested adapter to FeedbackArcSetComputer; the adapter supplies
 * edge weights that favour removing the caller's "remove" edges and keeping its "keep" edges, and
 * it stores the edge set that is reported back. The incoming and outgoing dependency queries
 * either read parser dependencies straight off representation nodes, edges and aggregates, or look
 * up the element's source file through its language provider and gather compile-time dependencies
 * of every programming element in it. getRootNodeForStructure turns the registry into a display
 * tree.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.Pair;
import com.landavex.sonargraph.core.controllerinterface.system.CycleBreakUpProvider;
import com.landavex.sonargraph.core.controllerinterface.system.SoftwareSystemController;
import com.landavex.sonargraph.core.foundation.common.base.IStructureId;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.foundation.common.graph.FeedbackArcSetComputer;
import com.landavex.sonargraph.core.foundation.common.graph.FeedbackArcSetInfo;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.programming.AggregatedDependency;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ParserDependencyEdgeAdapter;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.BalancedDependency;
import com.landavex.sonargraph.core.model.representation.CycleBreakUpSet;
import com.landavex.sonargraph.core.model.representation.RepresentationEdge;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.StructureInfo;
import com.landavex.sonargraph.core.model.system.StructureItemRegistry;
import com.landavex.sonargraph.core.model.system.StructureItemRegistryNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class StructureRegistryExtension extends Extension implements CycleBreakUpProvider
{
    private final SoftwareSystem softwareSystem;
    private final LanguageProviderRegistry languageProviderAccessor;
    private final StructureItemRegistry structureRegistry;

    /**
     * The registry is filled right away, so getStructureItemRegistry and getRootNodeForStructure
     * see every language provider known at construction time.
     */
    StructureRegistryExtension(final LanguageProviderRegistry languageProviderAccessor, final SoftwareSystem softwareSystem)
    {
        assert languageProviderAccessor != null : "Parameter 'languageProviderAccessor' of method 'RepresentationExtension' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'DependencyExtension' must not be null";

        this.languageProviderAccessor = languageProviderAccessor;
        this.softwareSystem = softwareSystem;

        this.structureRegistry = new StructureItemRegistry();
        for (LanguageProvider nextLanguageProvider : this.languageProviderAccessor.getAllLanguageProviders())
        {
            structureRegistry.createStructure(nextLanguageProvider.getLanguage(), nextLanguageProvider.getStructureDefinition());
        }
    }

    /**
     * Links one cycle break-up run to FeedbackArcSetComputer: the computer reads nodes and edge
     * weights from it, then pushes its result in through feedbackArcSet. A new instance is made
     * per run, because keepWeight changes as weights are read.
     */
    private final static class FeedbackArcSetAdapter implements FeedbackArcSetComputer.IAdapter
    {
        private final Set<RepresentationNode> nodes;
        private final Set<RepresentationEdge<RepresentationNode>> removeEdges;
        private final Set<RepresentationEdge<RepresentationNode>> keepEdges;

        /**
         * Counts down from Integer.MAX_VALUE each time a keep edge's weight is read.
         */
        private int keepWeight = Integer.MAX_VALUE;
        /**
         * Stays null until the computer calls feedbackArcSet.
         */
        private Set<RepresentationEdge<RepresentationNode>> feedbackArcSet;
        private FeedbackArcSetInfo feedbackInfo;

        FeedbackArcSetAdapter(Collection<RepresentationNode> nodes, final Collection<RepresentationEdge<RepresentationNode>> remove,
                final Collection<RepresentationEdge<RepresentationNode>> keep)
        {
            assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'FeedbackArcSetComputerAdapter' must not be empty";
            assert remove != null : "Parameter 'remove' of method 'FeedbackArcSetComputerAdapter' must not be null";
            assert keep != null : "Parameter 'keep' of method 'FeedbackArcSetComputerAdapter' must not be null";

            // Copies into LinkedHashSet keep the caller's order while allowing fast contains
            // checks in getWeight.
            this.nodes = new LinkedHashSet<RepresentationNode>(nodes);
            this.removeEdges = new LinkedHashSet<RepresentationEdge<RepresentationNode>>(remove);
            this.keepEdges = new LinkedHashSet<RepresentationEdge<RepresentationNode>>(keep);
            // An edge may not be in both remove and keep; the check is skipped when either set is
            // empty.
            if (!removeEdges.isEmpty() && !keepEdges.isEmpty())
            {
                Set<RepresentationEdge<RepresentationNode>> intersection = new HashSet<RepresentationEdge<RepresentationNode>>(remove);
                intersection.retainAll(keep);
                assert intersection.isEmpty() : "Intersecting elements in remove/keep";
            }
        }

        @Override
        public Collection<? extends INode<?>> getNodes()
        {
            return nodes;
        }

        /**
         * Receives the computed result and converts the generic edges back to representation
         * edges; an empty result fails the assertion.
         */
        @Override
        public void feedbackArcSet(Set<INode.IEdge> feedbackArcSet, FeedbackArcSetInfo info)
        {
            assert feedbackArcSet != null && !feedbackArcSet.isEmpty() : "Parameter 'feedbackArcSet' of method 'feedbackArcSet' must not be empty";
            assert info != null : "Parameter 'info' of method 'feedbackArcSet' must not be null";

            this.feedbackArcSet = new LinkedHashSet<RepresentationEdge<RepresentationNode>>(feedbackArcSet.size());
            for (INode.IEdge nextEdge : feedbackArcSet)
            {
                @SuppressWarnings("unchecked")
                RepresentationEdge<RepresentationNode> newEdge = (RepresentationEdge<RepresentationNode>) nextEdge;
                this.feedbackArcSet.add(newEdge);
            }
            this.feedbackInfo = info;
        }

        Set<RepresentationEdge<RepresentationNode>> getFeedbackArcSet()
        {
            return feedbackArcSet;
        }

        FeedbackArcSetInfo getFeedbackInfo()
        {
            return feedbackInfo;
        }

        /**
         * Remove edges weigh -1, below any ordinary weight, so they are cheapest to cut. Keep
         * edges get the current keepWeight and lower it, so the first keep edge read weighs
         * Integer.MAX_VALUE, the next Integer.MAX_VALUE - 1, and so on. Other edges use their own
         * weight. Remove is checked first.
         */
        @Override
        public int getWeight(INode.IEdge edge)
        {
            assert edge != null : "Parameter 'edge' of method 'getWeight' must not be null";

            if (removeEdges.contains(edge))
            {
                return -1;
            }
            if (keepEdges.contains(edge))
            {
                return keepWeight--;
            }
            return edge.getWeight();
        }
    }

    /**
     * Runs the computation synchronously on the calling thread and returns null if the worker
     * context was canceled. The remove collection is not checked here, but the adapter constructor
     * asserts that it is non-null.
     */
    @Override
    public CycleBreakUpSet computeCycleBreakUpSet(IWorkerContext workerContext, Collection<RepresentationNode> nodes,
            Collection<RepresentationEdge<RepresentationNode>> remove, Collection<RepresentationEdge<RepresentationNode>> keep)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'computeCycleBreakupSet' must not be null";
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'computeCycleBreakupSet' must not be empty";
        assert keep != null : "Parameter 'keep' of method 'computeCycleBreakupSet' must not be null";

        FeedbackArcSetAdapter adapter = new FeedbackArcSetAdapter(nodes, remove, keep);
        new FeedbackArcSetComputer(adapter, workerContext);

        return (!workerContext.hasBeenCanceled()) ? new CycleBreakUpSet(adapter.getFeedbackArcSet(), adapter.getFeedbackInfo()) : null;
    }

    /**
     * Returns null for elements that are not named or have no language. Otherwise the language
     * provider comes from the SoftwareSystemController extension of the system.
     */
    private FilePath getSourceForElement(Element element)
    {
        assert element != null : "Parameter 'element' of method 'getSourceForElement' must not be null";

        if (element instanceof NamedElement)
        {
            NamedElement namedElement = (NamedElement) element;
            Language usedLanguage = namedElement.getLanguage();
            if (usedLanguage != null)
            {
                ILanguageProvider languageProvider = softwareSystem.getExtension(SoftwareSystemController.class)
                        .getLanguageProvider(usedLanguage);
                return languageProvider.getSourceFile(namedElement);
            }
        }
        return null;
    }

    /**
     * Collects the incoming dependencies of a given element.
     * <br>
     * If a representation node is passed, this collects the dependencies of all its incoming parser dependency edges. Otherwise this collects
     * the incoming compile time dependencies of all programming elements in the element's source file.
     *
     * @param element The element to be processed.
     * @return The list of collected dependencies
     */
    @Override
    public List<ParserDependency> getIncomingDependencies(Element element)
    {
        assert element != null : "Parameter 'element' of method 'collectIncomingDependencies' must not be null";

        final List<ParserDependency> collected = new ArrayList<ParserDependency>();

        if (element instanceof RepresentationNode)
        {
            // Only edges whose adapter is a ParserDependencyEdgeAdapter contribute; each of their
            // dependencies is asserted to be a ParserDependency.
            for (RepresentationEdge<RepresentationNode> nextIncomingEdge : ((RepresentationNode) element).getIncomingEdges())
            {
                if (nextIncomingEdge.getEdgeAdapter() instanceof ParserDependencyEdgeAdapter)
                {
                    for (Dependency nextDependency : nextIncomingEdge.getDependencies())
                    {
                        assert nextDependency instanceof ParserDependency : "Unexpected class in method 'collectDependencies': " + nextDependency;
                        collected.add((ParserDependency) nextDependency);
                    }
                }
            }
        }
        else
        {
            FilePath filePath = getSourceForElement(element);
            if (filePath != null)
            {
                // Every programming element in the file counts, so the result covers the whole
                // source file, not just the given element.
                for (ProgrammingElement next : filePath.getChildrenRecursively(ProgrammingElement.class))
                {
                    for (ParserDependency nextDependency : next.getIncomingDependencies())
                    {
                        // Dependencies that fail isCompileTimeDependency are skipped.
                        if (nextDependency.isCompileTimeDependency())
                        {
                            collected.add(nextDependency);
                        }
                    }
                }
            }
        }
        return collected;
    }

    /**
     * Collects the outgoing dependencies of a given element.
     * <br>
     * Dependencies, edges and aggregated dependencies contribute their parser dependencies. If a representation node is passed, this collects
     * the dependencies of all its outgoing parser dependency edges. Otherwise this collects the outgoing compile time dependencies of all
     * programming elements in the element's source file.
     *
     * @param element The element to be processed.
     * @return The list of collected dependencies
     */
    @Override
    public List<ParserDependency> getOutgoingDependencies(Element element)
    {
        assert element != null : "Parameter 'element' of method 'collectOutgoingDependencies' must not be null";

        final List<ParserDependency> collected = new ArrayList<ParserDependency>();

        // The type checks run in this order, so an element that matches more than one type takes
        // the first matching branch.
        if (element instanceof BalancedDependency)
        {
            collected.addAll(((BalancedDependency) element).getDependencies());
        }
        else if (element instanceof RepresentationEdge<?>)
        {
            @SuppressWarnings("unchecked")
            RepresentationEdge<RepresentationNode> edge = (RepresentationEdge<RepresentationNode>) element;
            // Unlike the node branch below, dependencies of other kinds are skipped here without
            // an assertion.
            for (Dependency nextDependency : edge.getDependencies())
            {
                if (nextDependency instanceof ParserDependency)
                {
                    collected.add((ParserDependency) nextDependency);
                }
            }
        }
        else if (element instanceof AggregatedDependency)
        {
            collected.addAll(((AggregatedDependency) element).getDependencies());
        }
        else if (element instanceof RepresentationNode)
        {
            for (RepresentationEdge<RepresentationNode> nextOutgoingEdge : ((RepresentationNode) element).getOutgoingEdges())
            {
                if (nextOutgoingEdge.getEdgeAdapter() instanceof ParserDependencyEdgeAdapter)
                {
                    for (Dependency nextDependency : nextOutgoingEdge.getDependencies())
                    {
                        assert nextDependency instanceof ParserDependency : "Unexpected class in method 'collectDependencies': " + nextDependency;
                        collected.add((ParserDependency) nextDependency);
                    }
                }
            }
        }
        else
        {
            // Same file-based fallback as for incoming dependencies, reading outgoing dependencies
            // instead.
            FilePath filePath = getSourceForElement(element);
            if (filePath != null)
            {
                for (ProgrammingElement next : filePath.getChildrenRecursively(ProgrammingElement.class))
                {
                    for (ParserDependency nextDependency : next.getOutgoingDependencies())
                    {
                        if (nextDependency.isCompileTimeDependency())
                        {
                            collected.add(nextDependency);
                        }
                    }
                }
            }
        }
        return collected;
    }

    /**
     * Returns the live registry owned by this extension, not a copy.
     */
    public StructureItemRegistry getStructureItemRegistry()
    {
        return this.structureRegistry;
    }

    @Override
    public StructureItemRegistryNode getRootNodeForStructure()
    {
        // Builds a new tree on every call, with one child per registered structure id.
        StructureItemRegistryNode root = new StructureItemRegistryNode("Structure Item Registry", "ProgrammingLanguages");
        for (Map.Entry<IStructureId, Pair<StructureInfo, StructureInfo>> entry : structureRegistry.getAllStructures().entrySet())
        {
            Pair<StructureInfo, StructureInfo> pair = entry.getValue();
            // A pair without a second structure counts as logical. Its items go directly under the
            // language node; otherwise they go under a "Physical" node, and the second structure's
            // items go under an "Architecture" node.
            boolean isLogical = pair.getSecond() == null;

            StructureItemRegistryNode languageNode = new StructureItemRegistryNode(entry.getKey().toString(), entry.getKey().getImageResourceName());
            root.addChild(languageNode);

            // For example, a physical language gives language → Physical → items from getFirst,
            // plus language → Architecture → items from getSecond. A logical one gives language →
            // items.
            StructureItemRegistryNode parentOfItemNodes = (isLogical) ? languageNode : new StructureItemRegistryNode("Physical", null);
            // The check adds the Physical node only when one was created, so a logical language
            // node is never added to itself.
            if (languageNode != parentOfItemNodes)
            {
                languageNode.addChild(parentOfItemNodes);
            }
            for (IStructureItem item : pair.getFirst().getItemList())
            {
                StructureItemRegistryNode itemNode = new StructureItemRegistryNode(item.toString(), item.getImageResourceName());
                parentOfItemNodes.addChild(itemNode);
            }

            if (!isLogical)
            {
                StructureItemRegistryNode architectureNode = new StructureItemRegistryNode("Architecture", null);
                languageNode.addChild(architectureNode);
                // getSecond is non-null here, because a null second makes isLogical true and skips
                // this block.
                for (IStructureItem item : pair.getSecond().getItemList())
                {
                    StructureItemRegistryNode itemNode = new StructureItemRegistryNode(item.toString(), item.getImageResourceName());
                    architectureNode.addChild(itemNode);
                }
            }
        }
        return root;
    }
}
