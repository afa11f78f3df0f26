/*
 * Orders the nodes of an exploration view by their dependencies, so that each node gets a level, a
 * cycle index and a relative position among its siblings. levelizeLeafNodes wraps each leaf and
 * its ancestors in NodeProxyWithChildren objects that form proxy trees. It then lifts every leaf
 * dependency to an edge between the two ancestors that first share a tree parent, and finally
 * hands over to levelizeNonLeafNodes, which levelizes each proxy's children and then the root
 * proxies. levelizeChildren runs the shared cycle-and-level analysis on one sibling group, sorts
 * the group with NodeComparator and writes the sorted positions back as relative indices. In
 * NON_ARTIFACTS_ONLY mode, artifact nodes are kept out of the proxy trees, and the artifact
 * dependencies gathered along the way are checked for cycles separately through ArtifactProxy
 * trees.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.foundation.common.graph.CycleAndLevelAnalyzer;
import com.landavex.sonargraph.core.foundation.common.graph.ICycleAndLevelAnalyzerAdapter;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactPropertiesNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewLevelizationMode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ProgrammingElementNode;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The two static methods reachable from outside the class are levelizeLeafNodes and
 * levelizeCreatedProgrammingElementNodes; the other static methods and the nested proxy types
 * serve them.
 */
final class Artifact2
{
    private final static Logger LOGGER = LoggerFactory.getLogger(Artifact2.class);

    //Prevent instantiation
    private Artifact2()
    {
    }

    /**
     * Returns the parent under which a node is placed in the proxy tree. In ALL mode this is
     * simply the node's own parent. In NON_ARTIFACTS_ONLY mode an ArtifactPropertiesNode parent is
     * replaced by null, so the climb stops just below the artifact and the node becomes a proxy
     * root; any other parent, null included, is returned unchanged.
     */
    private static ArchitecturalViewNode getArchitecturalViewNodeParent(ArchitecturalViewNode node, ExplorationViewLevelizationMode mode)
    {
        assert node != null : "Parameter 'node' of method 'getArchitecturalViewNodeParent' must not be null";
        assert mode != null : "Parameter 'mode' of method 'getArchitecturalViewNodeParent' must not be null";
        // Only the node passed in is checked here; each ancestor is checked when it is passed in
        // turn during the climb or wrapped by a NodeProxy.
        assert !node.isSuppressed() : "Node is supressed: " + node.getElementInfo();

        switch (mode)
        {
            case ALL:
                return node.getNodeParent();
            case NON_ARTIFACTS_ONLY:
                final ArchitecturalViewNode parent = node.getNodeParent();
                if (!(parent instanceof ArtifactPropertiesNode))
                {
                    return parent;
                }
                return null;
            default:
                assert false : "Unhandled mode: " + mode;
                return null;
        }
    }

    /**
     * Returns the proxy of the leaf's direct tree parent, or null when the leaf has none in this
     * mode. Each proxy created on the way up is appended to nonLeafNodeProxies, registered in
     * nodeToNodeProxy and hung under the proxy created next, so a new chain is linked bottom to
     * top. The leaf itself is not attached here; the caller does that. Example: leaf x in A/B as
     * the first leaf creates B, then A, gives A the child B and returns B; a later leaf in B finds
     * B at once and returns it without creating anything.
     */
    private static NodeProxyWithChildren getOrCreateParentArchitecturalViewNodeProxy(ArchitecturalViewNode leafNode, Map<ArchitecturalViewNode, NodeProxyWithChildren> nodeToNodeProxy, List<NodeProxyWithChildren> nonLeafNodeProxies,
            ExplorationViewLevelizationMode mode)
    {
        assert leafNode != null : "Parameter 'leafNode' of method 'getOrCreateParentArchitecturalViewNodeProxy' must not be null";
        assert !leafNode.isSuppressed() : "Node is supressed: " + leafNode.getElementInfo();
        assert nodeToNodeProxy != null : "Parameter 'nodeToNodeProxy' of method 'getOrCreateParentArchitecturalViewNodeProxy' must not be null";
        assert nonLeafNodeProxies != null : "Parameter 'nonLeafNodeProxies' of method 'getOrCreateParentArchitecturalViewNodeProxy' must not be null";
        assert mode != null : "Parameter 'mode' of method 'getOrCreateParentArchitecturalViewNodeProxy' must not be null";

        //Three possibilities:
        //1. All nodes up to the root level must be created (first leaf node of a subtree)
        //2. Parent already exists, but parents above must be created (first leaf node of subfolder).
        //3. Parent already exists and parents above already exist too).
        NodeProxyWithChildren directParentNodeProxy = null;
        // The climb starts at the parent because the caller has already registered the leaf's own
        // proxy in the map.
        ArchitecturalViewNode currentParentNode = getArchitecturalViewNodeParent(leafNode, mode);
        NodeProxyWithChildren lastCreated = null;
        while (currentParentNode != null)
        {
            NodeProxyWithChildren currentParentNodeProxy = nodeToNodeProxy.get(currentParentNode);
            if (currentParentNodeProxy == null)
            {
                currentParentNodeProxy = new NodeProxyWithChildren(currentParentNode);
                nonLeafNodeProxies.add(currentParentNodeProxy);
                // lastCreated is the proxy created in the previous iteration, that is, the child
                // directly below this one; it is null in the first iteration because the leaf is
                // linked by the caller.
                if (lastCreated != null)
                {
                    currentParentNodeProxy.addChild(lastCreated);
                }
                lastCreated = currentParentNodeProxy;
                nodeToNodeProxy.put(currentParentNode, currentParentNodeProxy);
                currentParentNode = getArchitecturalViewNodeParent(currentParentNode, mode);
            }
            else
            {
                // An existing proxy was linked to all its ancestors when it was created, so only
                // the new chain below it has to be attached before the loop ends.
                if (lastCreated != null)
                {
                    currentParentNodeProxy.addChild(lastCreated);
                }
                currentParentNode = null;
            }

            // Only the first iteration's proxy is kept, whether it was found or created, since
            // that is the leaf's direct parent.
            if (directParentNodeProxy == null)
            {
                assert currentParentNodeProxy != null : "'currentParentNodeProxy' of method 'getOrCreateParentNodeProxy' must not be null";
                directParentNodeProxy = currentParentNodeProxy;
            }
        }
        return directParentNodeProxy;
    }

    /**
     * Levelizes one sibling group. The analyzer reads the neighbours from the proxies' weight maps
     * and reports levels and cycle indices, which the proxies write straight onto their underlying
     * nodes. Cyclic proxies are also grouped by cycle index for the comparator. The list is then
     * sorted in place, and each node's relative index is set to its position in the sorted list.
     */
    private static void levelizeChildren(IWorkerContext workerContext, ArchitecturalViewElement parent, List<NodeProxyWithChildren> nodeProxies, final ExplorationViewLevelizationMode mode,
            ExplorationViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'levelize' must not be null";
        assert parent != null : "Parameter 'parent' of method 'levelize' must not be null";
        assert nodeProxies != null : "Parameter 'nodeProxies' of method 'levelize' must not be null";
        assert mode != null : "Parameter 'mode' of method 'levelize' must not be null";
        assert representation != null : "Parameter 'representation' of method 'levelize' must not be null";

        // Filled only through setIsCyclic during the analysis; NodeComparator then looks up a
        // cycle group by its index to compute in/out ratios inside that group.
        final Map<Integer, Set<NodeProxyWithChildren>> cycleGroupIndexToCycleGroup = new THashMap<Integer, Set<NodeProxyWithChildren>>();
        CycleAndLevelAnalyzer.process(new ICycleAndLevelAnalyzerAdapter<NodeProxyWithChildren>()
        {
            @Override
            public Collection<NodeProxyWithChildren> getIncoming(NodeProxyWithChildren node)
            {
                assert node != null : "Parameter 'node' of method 'getIncoming' must not be null";
                // Only the key sets are handed over as neighbours; the weights stay in the maps,
                // where getCyclicNodeIndex reads them later.
                return node.getIncoming().keySet();
            }

            @Override
            public Collection<NodeProxyWithChildren> getOutgoing(NodeProxyWithChildren node)
            {
                assert node != null : "Parameter 'node' of method 'getOutgoing' must not be null";
                return node.getOutgoing().keySet();
            }

            @Override
            public void setIsCyclic(NodeProxyWithChildren node, int cycleIndex)
            {
                assert node != null : "Parameter 'node' of method 'setIsCyclic' must not be null";
                node.setCycleIndex(cycleIndex);
                // The set for a cycle index is created the first time that index is reported;
                // since it is a set, a node reported twice is stored once.
                final Integer cycleGroupIndexAsInteger = Integer.valueOf(cycleIndex);
                Set<NodeProxyWithChildren> cycleGroup = cycleGroupIndexToCycleGroup.get(cycleGroupIndexAsInteger);
                if (cycleGroup == null)
                {
                    cycleGroup = new THashSet<NodeProxyWithChildren>();
                    cycleGroupIndexToCycleGroup.put(cycleGroupIndexAsInteger, cycleGroup);
                }
                cycleGroup.add(node);
            }

            @Override
            public void setLevel(NodeProxyWithChildren node, int level)
            {
                assert node != null : "Parameter 'node' of method 'setLevel' must not be null";
                node.setLevel(level);
            }
        }, nodeProxies, true, workerContext);

        // After cancellation, any levels and cycle indices already set stay on the nodes, but the
        // group is neither sorted nor given relative indices.
        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        // Sorting in place also reorders the caller's list, which for inner groups is the proxy's
        // own children list.
        Collections.sort(nodeProxies, new NodeComparator(cycleGroupIndexToCycleGroup, representation));
        switch (mode)
        {
            case ALL:
                // In ALL mode positions start at 0, so three sorted siblings get 0, 1 and 2.
                int nodePos = 0;
                for (NodeProxyWithChildren next : nodeProxies)
                {
                    next.getNode().setRelativeIndex(nodePos);
                    ++nodePos;
                }
                break;
            case NON_ARTIFACTS_ONLY:
                // Artifact children of the parent are not part of this group, so numbering starts
                // at their count: with 2 artifact children and 3 sorted siblings the indices are
                // 2, 3 and 4.
                nodePos = parent.getNumberOfChildren(ArtifactPropertiesNode.class);
                for (NodeProxyWithChildren next : nodeProxies)
                {
                    final ArchitecturalViewNode nextNode = next.getNode();
                    assert !(nextNode instanceof ArtifactPropertiesNode) : "Unexpected artifact node: " + nextNode.getElementInfo(true, false);
                    nextNode.setRelativeIndex(nodePos);
                    ++nodePos;
                }
                break;
            default:
                assert false : "Unhandled mode: " + mode;
        }
    }

    /**
     * Same climbing scheme as getOrCreateParentArchitecturalViewNodeProxy, applied to artifacts.
     * It asks each node for its direct ArtifactPropertiesNode parent, links each newly created
     * proxy to the one above with setParent, and stops at the first existing proxy or when no
     * artifact parent is left. New proxies are only registered in the map, whose values later
     * serve as the node set for the analysis. Returns the direct parent's proxy, or null for a
     * root artifact.
     */
    private static ArtifactProxy getOrCreateParentArtifactPropertiesNodeProxy(ArtifactPropertiesNode leafArtifact, Map<ArtifactPropertiesNode, ArtifactProxy> nodeToNodeProxy)
    {
        assert leafArtifact != null : "Parameter 'leafArtifact' of method 'getOrCreateParentArtifactPropertiesNodeProxy' must not be null";
        assert nodeToNodeProxy != null : "Parameter 'nodeToNodeProxy' of method 'getOrCreateParentArtifactPropertiesNodeProxy' must not be null";

        //Three possibilities:
        //1. All nodes up to the root level must be created (first leaf node of a subtree)
        //2. Parent already exists, but parents above must be created (first leaf node of subfolder).
        //3. Parent already exists and parents above already exist too).
        ArtifactProxy directParentNodeProxy = null;
        ArtifactPropertiesNode currentParentNode = leafArtifact.getParent(ArtifactPropertiesNode.class, ParentMode.ONLY_DIRECT_PARENT);
        ArtifactProxy lastCreated = null;
        while (currentParentNode != null)
        {
            ArtifactProxy currentParentNodeProxy = nodeToNodeProxy.get(currentParentNode);
            if (currentParentNodeProxy == null)
            {
                currentParentNodeProxy = new ArtifactProxy(currentParentNode);
                if (lastCreated != null)
                {
                    lastCreated.setParent(currentParentNodeProxy);
                }
                lastCreated = currentParentNodeProxy;
                nodeToNodeProxy.put(currentParentNode, currentParentNodeProxy);
                currentParentNode = currentParentNode.getParent(ArtifactPropertiesNode.class, ParentMode.ONLY_DIRECT_PARENT);
            }
            else
            {
                if (lastCreated != null)
                {
                    lastCreated.setParent(currentParentNodeProxy);
                }
                currentParentNode = null;
            }

            if (directParentNodeProxy == null)
            {
                assert currentParentNodeProxy != null : "'currentParentNodeProxy' of method 'getOrCreateParentNodeProxy' must not be null";
                directParentNodeProxy = currentParentNodeProxy;
            }
        }
        return directParentNodeProxy;
    }

    /**
     * Builds an ArtifactProxy tree over the leaf artifacts gathered by the visitor from the
     * representation, plus their artifact ancestors. It then lifts each artifact dependency to an
     * edge between sibling proxies and runs the analysis for cycles only, so artifact nodes get
     * cycle indices here but no levels or relative indices. It is called only from the
     * NON_ARTIFACTS_ONLY branch of levelizeNonLeafNodes, and only with a non-empty map.
     */
    private static void analyzeArtifactCycles(IWorkerContext workerContext, Map<ArtifactPropertiesNode, Set<ArtifactPropertiesNode>> fromToArtifactDependencies,
            ExplorationViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'analyzeArtifactCycles' must not be null";
        assert fromToArtifactDependencies != null && !fromToArtifactDependencies.isEmpty() : "Parameter 'fromToArtifactDependencies' of method 'analyzeArtifactCycles' must not be empty";

        final Map<ArtifactPropertiesNode, ArtifactProxy> artifactToProxy = new THashMap<ArtifactPropertiesNode, ArtifactProxy>();
        final List<ArtifactPropertiesNode> leafArtifacts = new ArrayList<ArtifactPropertiesNode>();
        representation.accept(new LeafArtifactCollector(leafArtifacts));
        // All proxies are linked before any edge is lifted, because getProxyDepth caches its value
        // on first use and must see the finished tree.
        for (ArtifactPropertiesNode nextLeafArtifact : leafArtifacts)
        {
            final ArtifactProxy nextLeafProxy = new ArtifactProxy(nextLeafArtifact);
            artifactToProxy.put(nextLeafArtifact, nextLeafProxy);
            final ArtifactProxy nextParentProxy = getOrCreateParentArtifactPropertiesNodeProxy(nextLeafArtifact, artifactToProxy);
            if (nextParentProxy != null)
            {
                // The leaf is linked to its direct parent here because the climb above starts at
                // the parent and never touches the leaf.
                nextLeafProxy.setParent(nextParentProxy);
            }
        }

        for (Map.Entry<ArtifactPropertiesNode, Set<ArtifactPropertiesNode>> nextEntry : fromToArtifactDependencies.entrySet())
        {
            ArtifactPropertiesNode nextFrom = nextEntry.getKey();
            final ArtifactProxy nextFromNodeProxy = artifactToProxy.get(nextFrom);
            // Every artifact that appears in the dependency map must have a proxy, so it has to be
            // a collected leaf artifact or an ancestor of one.
            assert nextFromNodeProxy != null : "'nextFromNodeProxy' of method 'analyzeArtifactCycles' must not be null";
            final ArtifactProxy nextFromNodeProxyParent = nextFromNodeProxy.getParent();

            for (ArtifactPropertiesNode nextTo : nextEntry.getValue())
            {
                final ArtifactProxy nextToNodeProxy = artifactToProxy.get(nextTo);
                assert nextToNodeProxy != null : "'nextToNodeProxy' of method 'analyzeArtifactCycles' must not be null";
                final ArtifactProxy nextToNodeProxyParent = nextToNodeProxy.getParent();

                // Siblings get a direct edge; this includes two root artifacts, whose parents are
                // both null.
                if (nextFromNodeProxyParent == nextToNodeProxyParent)
                {
                    nextFromNodeProxy.addOutgoing(nextToNodeProxy);
                    continue;
                }

                // A root-level source keeps its place and the target is replaced by its topmost
                // ancestor, a root sibling of the source. Example: from R to X in P/Q climbs from
                // Q to P and adds the edge R to P.
                if (nextFromNodeProxyParent == null)
                {
                    assert nextToNodeProxyParent != null : "Parameter 'nextToNodeProxyParent' of method 'analyzeArtifactCycles' must not be null";
                    //Find root level up
                    ArtifactProxy currentToNodeProxy = nextToNodeProxyParent;
                    while (currentToNodeProxy.getParent() != null)
                    {
                        currentToNodeProxy = currentToNodeProxy.getParent();
                    }
                    nextFromNodeProxy.addOutgoing(currentToNodeProxy);
                    continue;
                }
                // This mirrors the case above: the source is lifted to its topmost ancestor and
                // the target is kept as it is.
                if (nextToNodeProxyParent == null)
                {
                    assert nextFromNodeProxyParent != null : "Parameter 'nextFromNodeProxyParent' of method 'analyzeArtifactCycles' must not be null";
                    ArtifactProxy currentFromNodeProxy = nextFromNodeProxyParent;
                    while (currentFromNodeProxy.getParent() != null)
                    {
                        currentFromNodeProxy = currentFromNodeProxy.getParent();
                    }
                    currentFromNodeProxy.addOutgoing(nextToNodeProxy);
                    continue;
                }

                // Align the nodes to the same depth, then climb both until they share a parent;
                // the edge goes between those two ancestors. If a climb runs past the root, no
                // edge is added.
                final int nextFromNodeProxyParentDepth = nextFromNodeProxy.getProxyDepth();
                // Both depths belong to the dependency endpoints themselves, with a root artifact
                // at 0. Example: a source at depth 3 and a target at depth 1 make the source climb
                // two steps.
                final int nextToNodeProxyParentDepth = nextToNodeProxy.getProxyDepth();

                ArtifactProxy currentFromNodeProxyParent = nextFromNodeProxy;
                ArtifactProxy currentToNodeProxyParent = nextToNodeProxy;
                if (nextFromNodeProxyParentDepth > nextToNodeProxyParentDepth)
                {
                    do
                    {
                        currentFromNodeProxyParent = currentFromNodeProxyParent.getParent();
                    }
                    while (currentFromNodeProxyParent != null && currentFromNodeProxyParent.getProxyDepth() > nextToNodeProxyParentDepth);
                }
                else if (nextToNodeProxyParentDepth > nextFromNodeProxyParentDepth)
                {
                    do
                    {
                        currentToNodeProxyParent = currentToNodeProxyParent.getParent();
                    }
                    while (currentToNodeProxyParent != null && currentToNodeProxyParent.getProxyDepth() > nextFromNodeProxyParentDepth);
                }

                // Example: after alignment, both endpoints are at depth 1 under different roots;
                // one step moves both to their roots, whose parents are both null, so the loop
                // stops and the edge joins the two roots.
                while (currentFromNodeProxyParent != null && currentToNodeProxyParent != null && currentFromNodeProxyParent.getParent() != currentToNodeProxyParent.getParent())
                {
                    currentFromNodeProxyParent = currentFromNodeProxyParent.getParent();
                    currentToNodeProxyParent = currentToNodeProxyParent.getParent();
                }

                if (currentFromNodeProxyParent != null && currentToNodeProxyParent != null)
                {
                    currentFromNodeProxyParent.addOutgoing(currentToNodeProxyParent);
                }
            }
        }

        // Every artifact proxy takes part, including those with no dependency, which have empty
        // neighbour sets. The adapter's setLevel asserts, so this pass is meant to yield only
        // cycle indices.
        CycleAndLevelAnalyzer.process(new ICycleAndLevelAnalyzerAdapter<ArtifactProxy>()
        {
            @Override
            public Collection<ArtifactProxy> getIncoming(ArtifactProxy node)
            {
                assert node != null : "Parameter 'node' of method 'getIncoming' must not be null";
                return node.getIncoming();
            }

            @Override
            public Collection<ArtifactProxy> getOutgoing(ArtifactProxy node)
            {
                assert node != null : "Parameter 'node' of method 'getOutgoing' must not be null";
                return node.getOutgoing();
            }

            @Override
            public void setIsCyclic(ArtifactProxy node, int cycleIndex)
            {
                assert node != null : "Parameter 'node' of method 'setIsCyclic' must not be null";
                node.setCycleIndex(cycleIndex);
            }

            @Override
            public void setLevel(ArtifactProxy node, int level)
            {
                assert node != null : "Parameter 'node' of method 'setLevel' must not be null";
                assert false : "Unexpected";
            }
        }, artifactToProxy.values(), false, workerContext);
    }

    /**
     * In ALL mode this returns null, so dependency lookup collects nothing extra. In
     * NON_ARTIFACTS_ONLY mode it returns a fresh cache, which the leaf loop passes along and
     * levelizeNonLeafNodes later reads for artifact dependencies.
     */
    private static ExplorationViewDependencies.DependencyCache getAssignablesOnly(ExplorationViewLevelizationMode mode)
    {
        assert mode != null : "Parameter 'mode' of method 'getAssignablesOnly' must not be null";
        switch (mode)
        {
            case ALL:
                return null;
            case NON_ARTIFACTS_ONLY:
                return new ExplorationViewDependencies.DependencyCache();
            default:
                assert false : "Unhandled mode: " + mode;
                return null;
        }
    }

    /**
     * First levelizes the children of every proxy in nonLeafNodeProxies, then the proxies that
     * have no tree parent. In ALL mode all roots form one group under the representation. In
     * NON_ARTIFACTS_ONLY mode the roots are grouped by the element that directly contains their
     * node, each group is levelized separately, and the collected artifact dependencies are then
     * checked for cycles. The list also holds root-level leaf proxies, which have no children and
     * only join the root groups.
     */
    private static void levelizeNonLeafNodes(IWorkerContext workerContext, List<NodeProxyWithChildren> nonLeafNodeProxies, ExplorationViewDependencies.DependencyCache assignablesOnly,
            ExplorationViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'levelize' must not be null";
        assert nonLeafNodeProxies != null && !nonLeafNodeProxies.isEmpty() : "Parameter 'nonLeafNodeProxies' of method 'levelize' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'levelize' must not be null";

        final ExplorationViewLevelizationMode mode = representation.getLevelizationMode();
        switch (mode)
        {
            case ALL:
                final List<NodeProxyWithChildren> inRoot = new ArrayList<NodeProxyWithChildren>();
                for (NodeProxyWithChildren nextNonLeafNodeProxy : nonLeafNodeProxies)
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }
                    final List<NodeProxyWithChildren> nextChildren = nextNonLeafNodeProxy.getChildren();
                    // Proxies without children are skipped for child levelization, but they are
                    // still checked below for being roots.
                    if (!nextChildren.isEmpty())
                    {
                        levelizeChildren(workerContext, nextNonLeafNodeProxy.getNode(), nextChildren, mode, representation);
                    }
                    if (nextNonLeafNodeProxy.getParent() == null)
                    {
                        inRoot.add(nextNonLeafNodeProxy);
                    }
                }

                // Each pass of the loop above adds at least one root, since every chain ends in a
                // proxy without a parent, so this holds whenever the list is non-empty.
                assert !inRoot.isEmpty() : "'inRoot' of method 'process' must not be empty";
                levelizeChildren(workerContext, representation, inRoot, mode, representation);
                break;
            case NON_ARTIFACTS_ONLY:
                final Map<ArchitecturalViewElement, List<NodeProxyWithChildren>> inRoots = new THashMap<ArchitecturalViewElement, List<NodeProxyWithChildren>>();
                for (NodeProxyWithChildren nextNonLeafNodeProxy : nonLeafNodeProxies)
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }
                    final List<NodeProxyWithChildren> nextChildren = nextNonLeafNodeProxy.getChildren();
                    if (!nextChildren.isEmpty())
                    {
                        levelizeChildren(workerContext, nextNonLeafNodeProxy.getNode(), nextChildren, mode, representation);
                    }
                    if (nextNonLeafNodeProxy.getParent() == null)
                    {
                        // Roots in this mode sit directly below an artifact or at the top, so
                        // keying by the real direct parent numbers together the siblings under the
                        // same container, next to that container's artifact children.
                        final ArchitecturalViewElement nextParent = nextNonLeafNodeProxy.getNode().getParent(ArchitecturalViewElement.class, ParentMode.ONLY_DIRECT_PARENT);
                        assert nextParent != null : "Parameter 'nextParent' of method 'levelize' must not be null";
                        List<NodeProxyWithChildren> nextInRoot = inRoots.get(nextParent);
                        if (nextInRoot == null)
                        {
                            nextInRoot = new ArrayList<NodeProxyWithChildren>();
                            inRoots.put(nextParent, nextInRoot);
                        }
                        nextInRoot.add(nextNonLeafNodeProxy);
                    }
                }
                assert !inRoots.isEmpty() : "'inRoots' of method 'process' must not be empty";
                for (Map.Entry<ArchitecturalViewElement, List<NodeProxyWithChildren>> nextEntry : inRoots.entrySet())
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }
                    levelizeChildren(workerContext, nextEntry.getKey(), nextEntry.getValue(), mode, representation);
                }
                assert assignablesOnly != null : "'assignablesOnly' of method 'process' must not be null";
                // The cycle pass runs only when some artifact dependency was recorded, because
                // analyzeArtifactCycles asserts a non-empty map.
                if (!assignablesOnly.getArtifactDependencies().isEmpty())
                {
                    analyzeArtifactCycles(workerContext, assignablesOnly.getArtifactDependencies(), representation);
                }
                break;
            default:
                assert false : "Unhandled mode: " + mode;
        }
    }

    /**
     * Levelizes a batch of nodes that must all share one parent, as a single sibling group without
     * any proxy tree. Only dependencies between nodes of the batch become edges. ALL mode is
     * forced, so relative indices start at 0 whatever the representation's mode is. An empty batch
     * is not allowed.
     */
    static void levelizeCreatedProgrammingElementNodes(IWorkerContext workerContext, List<ProgrammingElementNode> created, ExplorationViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'levelizeCreatedProgrammingElementNodes' must not be null";
        assert created != null && !created.isEmpty() : "Parameter 'created' of method 'levelizeCreatedProgrammingElementNodes' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'levelizeCreatedProgrammingElementNodes' must not be null";

        LOGGER.debug("Levelize " + created.size() + " created programming element nodes");

        ArchitecturalViewNode parent = null;
        final Map<ArchitecturalViewNode, NodeProxyWithChildren> nodeToNodeProxy = new THashMap<ArchitecturalViewNode, NodeProxyWithChildren>();
        for (ProgrammingElementNode next : created)
        {
            final ArchitecturalViewNode nextParent = next.getNodeParent();
            assert nextParent != null : "'nextParent' of method 'levelizeCreatedProgrammingElementNodes' must not be null";
            // The first node fixes the expected parent; every later node is asserted to have that
            // same parent object.
            if (parent == null)
            {
                parent = nextParent;
            }
            else
            {
                assert parent == nextParent : "Not same parent";
            }
            nodeToNodeProxy.put(next, new NodeProxyWithChildren(next));
        }

        for (NodeProxyWithChildren nextFromNodeProxy : nodeToNodeProxy.values())
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            // Passing a null cache means no artifact dependencies are collected here.
            for (Map.Entry<ArchitecturalViewNode, DependencyWeight> nextEntry : ExplorationViewDependencies.getOutgoing(nextFromNodeProxy.getNode(), null, representation).entrySet())
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                // Targets outside the batch have no proxy, so those dependencies are dropped.
                NodeProxyWithChildren nextToNodeProxy = nodeToNodeProxy.get(nextEntry.getKey());
                if (nextToNodeProxy != null)
                {
                    nextFromNodeProxy.addOutgoing(nextToNodeProxy, nextEntry.getValue());
                }
            }
        }

        assert parent != null : "'parent' of method 'levelizeCreatedProgrammingElementNodes' must not be null";
        // A new list is passed because levelizeChildren sorts its argument in place.
        levelizeChildren(workerContext, parent, new ArrayList<NodeProxyWithChildren>(nodeToNodeProxy.values()), ExplorationViewLevelizationMode.ALL, representation);
        LOGGER.debug("Levelize " + created.size() + " created programming element nodes - done");
    }

    /**
     * Main entry point, which requires a non-empty list. It runs three phases in order: build
     * proxies and proxy trees for all leaves, lift every leaf dependency to an edge between
     * sibling proxies, then levelize the groups. Tree building must finish before lifting, because
     * proxy depths are cached the first time they are read.
     */
    static void levelizeLeafNodes(IWorkerContext workerContext, List<ArchitecturalViewNode> leafNodes, ExplorationViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'levelizeLeafNodes' must not be null";
        assert leafNodes != null && !leafNodes.isEmpty() : "Parameter 'leafNodes' of method 'levelizeLeafNodes' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'levelizeLeafNodes' must not be null";

        final boolean isDebugEnabled = LOGGER.isDebugEnabled();
        if (isDebugEnabled)
        {
            LOGGER.debug("Levelize " + leafNodes.size() + " leaf nodes");
        }
        final Map<ArchitecturalViewNode, NodeProxyWithChildren> nodeToNodeProxy = new THashMap<ArchitecturalViewNode, NodeProxyWithChildren>();
        final List<NodeProxyWithChildren> leafNodeProxies = new ArrayList<NodeProxyWithChildren>();
        final List<NodeProxyWithChildren> nonLeafNodeProxies = new ArrayList<NodeProxyWithChildren>();
        final ExplorationViewLevelizationMode mode = representation.getLevelizationMode();

        //Only created in NON_ARTIFACTS_ONLY mode, collects the artifact dependencies
        final ExplorationViewDependencies.DependencyCache assignablesOnly = getAssignablesOnly(mode);

        for (ArchitecturalViewNode nextLeafNode : leafNodes)
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            // Every leaf gets a proxy and a map entry, including a root artifact skipped below, so
            // dependencies touching it still find a proxy even though it is never levelized.
            final NodeProxyWithChildren nextLeafNodeProxy = new NodeProxyWithChildren(nextLeafNode);
            leafNodeProxies.add(nextLeafNodeProxy);
            nodeToNodeProxy.put(nextLeafNode, nextLeafNodeProxy);
            final NodeProxyWithChildren nextParentNodeProxy = getOrCreateParentArchitecturalViewNodeProxy(nextLeafNode, nodeToNodeProxy, nonLeafNodeProxies, mode);

            if (nextParentNodeProxy != null)
            {
                // addChild also sets the leaf's tree parent, which the lifting phase compares and
                // climbs.
                nextParentNodeProxy.addChild(nextLeafNodeProxy);
            }
            else
            {
                //Leaf in root
                if (assignablesOnly != null && nextLeafNode instanceof ArtifactPropertiesNode)
                {
                    //Artifacts in root are skipped when only assignables are levelized
                    continue;
                }
                // A leaf with no tree parent gets level 1 directly and is added to
                // nonLeafNodeProxies, so levelizeNonLeafNodes orders it among the root proxies.
                nextLeafNode.setLevel(1);
                nonLeafNodeProxies.add(nextLeafNodeProxy);
            }
        }

        for (NodeProxyWithChildren nextFromNodeProxy : leafNodeProxies)
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            // The same cache instance is passed for every leaf, and it is null in ALL mode.
            for (Map.Entry<ArchitecturalViewNode, DependencyWeight> nextEntry : ExplorationViewDependencies.getOutgoing(nextFromNodeProxy.getNode(), assignablesOnly, representation).entrySet())
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                // A target is kept only if it has a proxy in this run, either as a leaf or as an
                // ancestor created during tree building; other dependencies are dropped.
                final NodeProxyWithChildren nextToNodeProxy = nodeToNodeProxy.get(nextEntry.getKey());
                if (nextToNodeProxy != null)
                {
                    DependencyWeight nextWeight = nextEntry.getValue();
                    // Endpoints with the same tree parent, including two roots with null parents,
                    // get an edge between themselves.
                    if (nextFromNodeProxy.getParent() == nextToNodeProxy.getParent())
                    {
                        nextFromNodeProxy.addOutgoing(nextToNodeProxy, nextWeight);
                    }
                    else
                    {
                        NodeProxyWithChildren currentFromNodeProxy = nextFromNodeProxy;
                        NodeProxyWithChildren currentToNodeProxy = nextToNodeProxy;

                        // The deeper endpoint climbs until both depths match. Example: x in A/B
                        // has depth 2 and y in C has depth 1, so x climbs to B; B and y have
                        // different parents, A and C, so both climb to A and C, whose parents are
                        // both null, and the edge goes from A to C.
                        if (currentFromNodeProxy.getProxyDepth() > currentToNodeProxy.getProxyDepth())
                        {
                            do
                            {
                                currentFromNodeProxy = currentFromNodeProxy.getParent();
                            }
                            while (currentFromNodeProxy.getProxyDepth() > currentToNodeProxy.getProxyDepth());
                        }
                        else if (nextToNodeProxy.getProxyDepth() > nextFromNodeProxy.getProxyDepth())
                        {
                            do
                            {
                                currentToNodeProxy = currentToNodeProxy.getParent();
                            }
                            while (currentToNodeProxy.getProxyDepth() > currentFromNodeProxy.getProxyDepth());
                        }

                        assert currentFromNodeProxy.getProxyDepth() == currentToNodeProxy.getProxyDepth() : "Proxy depth is different (from/to): " + currentFromNodeProxy + "/" + currentToNodeProxy;

                        // Endpoints at equal depth reach the roots together, where both parents
                        // are null, so this loop ends at the latest at depth 0.
                        while (currentFromNodeProxy.getParent() != currentToNodeProxy.getParent())
                        {
                            final NodeProxyWithChildren nextParentOfCurrentFromNodeProxy = currentFromNodeProxy.getParent();
                            final NodeProxyWithChildren nextParentOfCurrentToNodeProxy = currentToNodeProxy.getParent();
                            if (nextParentOfCurrentFromNodeProxy == null)
                            {
                                assert false : "From node proxy parent is null - from/to:\n" + currentFromNodeProxy + "/" + currentToNodeProxy;
                            }
                            else if (nextParentOfCurrentToNodeProxy == null)
                            {
                                assert false : "To node proxy parent is null - from/to:\n" + currentFromNodeProxy + "/" + currentToNodeProxy;
                            }
                            currentFromNodeProxy = nextParentOfCurrentFromNodeProxy;
                            currentToNodeProxy = nextParentOfCurrentToNodeProxy;
                        }
                        // Repeated dependencies between the same two lifted proxies are merged
                        // into one edge whose weight combines them.
                        currentFromNodeProxy.addOutgoing(currentToNodeProxy, nextWeight);
                    }
                }
            }
        }

        levelizeNonLeafNodes(workerContext, nonLeafNodeProxies, assignablesOnly, representation);
        if (isDebugEnabled)
        {
            LOGGER.debug("Levelize " + leafNodes.size() + " leaf nodes - done");
        }
    }

    /**
     * Orders siblings: internal nodes come before external ones, then higher levels come first,
     * then lower cycle indices. Within one cycle, nodes with a lower ratio of in-cycle incoming to
     * outgoing weight come first, then higher categories, and finally names in ascending order. A
     * new comparator is built for each levelizeChildren call, so its ratio cache lasts for one
     * sort only.
     */
    static final class NodeComparator implements Comparator
    {
        /**
         * Caches each cyclic node's ratio so that the many comparisons during one sort compute it
         * only once.
         */
        private final Map<NodeProxyWithChildren, Float> cyclicNodeIndices = new THashMap<NodeProxyWithChildren, Float>();
        private final Map<Integer, Set<NodeProxyWithChildren>> cycleGroupIndexToCycleGroup;
        private final ExplorationViewRepresentation representation;

        NodeComparator(Map<Integer, Set<NodeProxyWithChildren>> cycleGroupIndexToCycleGroup, ExplorationViewRepresentation representation)
        {
            assert cycleGroupIndexToCycleGroup != null : "Parameter 'cycleGroupIndexToCycleGroup' of method 'NodeComparator' must not be null";
            assert representation != null : "Parameter 'representation' of method 'NodeComparator' must not be null";

            this.cycleGroupIndexToCycleGroup = cycleGroupIndexToCycleGroup;
            this.representation = representation;
        }

        /**
         * Sums the weights of incoming and outgoing edges that connect this node to other members
         * of its cycle group, ignoring self-edges and edges to nodes outside the group. Example:
         * incoming 6 and outgoing 3 give 2.0, while incoming 2 and outgoing 4 give 0.5, which
         * sorts first. With zero outgoing weight the float division gives infinity, or NaN when
         * both sums are zero.
         */
        float getCyclicNodeIndex(NodeProxyWithChildren cyclicNode, Set<NodeProxyWithChildren> cycleGroup)
        {
            assert cyclicNode != null : "Parameter 'cyclicNode' of method 'getCyclicNodeIndex' must not be null";
            assert cycleGroup != null && !cycleGroup.isEmpty() : "Parameter 'cycleGroup' of method 'getCyclicNodeIndex' must not be empty";

            final Float cachedIndex = cyclicNodeIndices.get(cyclicNode);
            if (cachedIndex != null)
            {
                return cachedIndex.floatValue();
            }

            int inWeight = 0;
            for (Map.Entry<NodeProxyWithChildren, DependencyWeight> nextEntry : cyclicNode.getIncoming().entrySet())
            {
                if (nextEntry.getKey() != cyclicNode)
                {
                    if (cycleGroup.contains(nextEntry.getKey()))
                    {
                        inWeight += nextEntry.getValue().getWeight();
                    }
                }
            }
            int outWeight = 0;
            for (Map.Entry<NodeProxyWithChildren, DependencyWeight> nextEntry : cyclicNode.getOutgoing().entrySet())
            {
                if (nextEntry.getKey() != cyclicNode)
                {
                    if (cycleGroup.contains(nextEntry.getKey()))
                    {
                        outWeight += nextEntry.getValue().getWeight();
                    }
                }
            }
            final float index = (float) inWeight / outWeight;
            cyclicNodeIndices.put(cyclicNode, Float.valueOf(index));
            return index;
        }

        int compareNodes(NodeProxyWithChildren n1, NodeProxyWithChildren n2)
        {
            assert n1 != null : "Parameter 'n1' of method 'compare' must not be null";
            assert n2 != null : "Parameter 'n2' of method 'compare' must not be null";

            if (n1 == n2)
            {
                return 0;
            }

            // When exactly one node is external, it goes after the other regardless of level.
            final boolean n1IsExternal = n1.getNode().isExternal();
            final boolean n2IsExternal = n2.getNode().isExternal();
            if (n1IsExternal != n2IsExternal)
            {
                return n1IsExternal ? 1 : -1;
            }
            // The operands are reversed so that higher levels come first: levels 3 and 1 give -2,
            // putting the level-3 node ahead.
            int compared = n2.getLevel() - n1.getLevel();
            if (compared == 0)
            {
                // Nodes with different cycle indices are ordered by index, lowest first; -1, which
                // isCyclic treats as not cyclic, sorts before any higher index at the same level.
                compared = n1.getCycleIndex() - n2.getCycleIndex();
                if (compared == 0)
                {
                    // At this point both nodes have the same cycle index, so if one is cyclic both
                    // belong to the same cycle group.
                    if (n1.isCyclic())
                    {
                        final int cycleGroupIndex = n1.getCycleIndex();
                        assert cycleGroupIndex == n2.getCycleIndex() : "Nodes not in same cycle";
                        Set<NodeProxyWithChildren> cycleGroup = cycleGroupIndexToCycleGroup.get(Integer.valueOf(cycleGroupIndex));
                        assert cycleGroup != null : "'cycleGroup' of method 'compare' must not be null";
                        final float indexN1 = getCyclicNodeIndex(n1, cycleGroup);
                        final float indexN2 = getCyclicNodeIndex(n2, cycleGroup);
                        // A NaN ratio is neither greater nor smaller than the other ratio, so such
                        // a pair falls through to category and name.
                        if (indexN1 > indexN2)
                        {
                            compared = 1;
                        }
                        else if (indexN1 < indexN2)
                        {
                            compared = -1;
                        }
                    }
                    if (compared == 0)
                    {
                        // The category difference is reversed as well, so higher categories come
                        // first.
                        compared = representation.getCategoryProvider().getCategory(n2.getNode()) - representation.getCategoryProvider().getCategory(n1.getNode());
                        if (compared == 0)
                        {
                            // Collections.sort is stable, so distinct proxies that compare equal
                            // here keep their input order.
                            compared = n1.getNodeName().compareTo(n2.getNodeName());
                        }
                    }
                }
            }
            return compared;
        }

        @Override
        public int compare(Object o, Object o1)
        {
            // Raw Comparator; both arguments must be NodeProxyWithChildren, or the casts throw.
            return compareNodes((NodeProxyWithChildren) o, (NodeProxyWithChildren) o1);
        }
    }

    interface CategoryProvider
    {
        /**
         * Maps a node to an integer category.
         */
        int getCategory(ArchitecturalViewNode reportedElement);
    }

    /**
     * Wraps one non-suppressed node. Level and cycle index are read from and written to that node,
     * so results outlive the proxy, while the tree parent and depth belong to the proxy alone. The
     * self-referencing type parameter makes a proxy's parent the same kind of proxy.
     */
    static abstract class NodeProxy<T extends NodeProxy<T>>
    {
        private final ArchitecturalViewNode node;
        /**
         * -1 means the depth has not been computed since the last setParent call.
         */
        private int proxyDepth = -1;
        private T parent;

        NodeProxy(ArchitecturalViewNode node)
        {
            assert node != null : "Parameter 'node' of method 'NodeProxy' must not be null";
            assert !node.isSuppressed() : "'node' is surpressed";
            this.node = node;
        }

        final ArchitecturalViewNode getNode()
        {
            return node;
        }

        final String getNodeName()
        {
            return node.getName();
        }

        final int getLevel()
        {
            return node.getLevel();
        }

        final boolean isCyclic()
        {
            // A cycle index of -1 marks a node that is not in a cycle.
            if (node.getCycleIndex() != -1)
            {
                return true;
            }
            return false;
        }

        final int getCycleIndex()
        {
            return node.getCycleIndex();
        }

        final void setLevel(int level)
        {
            node.setLevel(level);
        }

        final void setCycleIndex(int index)
        {
            node.setCycleIndex(index);
        }

        /**
         * Only this proxy's cached depth is reset; descendants keep any depth they have already
         * cached, which is why the shown callers link all proxies before they read any depth.
         */
        final void setParent(T parent)
        {
            assert parent != null : "Parameter 'parent' of method 'setParent' must not be null";
            this.parent = parent;
            this.proxyDepth = -1;
        }

        /**
         * Computed recursively on first use and then cached: a root is 0, its child 1 and its
         * grandchild 2.
         */
        final int getProxyDepth()
        {
            if (proxyDepth == -1)
            {
                proxyDepth = parent == null ? 0 : 1 + parent.getProxyDepth();
            }
            return proxyDepth;
        }

        final T getParent()
        {
            return parent;
        }

        /**
         * Building the text calls getProxyDepth on this proxy and its parent, so it caches their
         * depths as a side effect.
         */
        @Override
        public final String toString()
        {
            return "[" + node.getClass().getSimpleName() + " | proxy depth:" + getProxyDepth() + ", node depth:" + node.getDepth() + "] " + getNodeName() + " Parent:"
                    + (parent == null ? " <none>" : " [" + parent.getNode().getClass().getSimpleName() + " | Proxy depth:" + parent.getProxyDepth() + ", node depth:" + parent.getNode().getDepth() + "] "
                            + parent.getNodeName());
        }
    }

    /**
     * Proxy for the architectural tree with an ordered child list and weighted edges kept in both
     * directions; the list and maps are only allocated when first needed.
     */
    static final class NodeProxyWithChildren extends NodeProxy<NodeProxyWithChildren>
    {
        private List<NodeProxyWithChildren> children;
        private Map<NodeProxyWithChildren, DependencyWeight> incomingWeights;
        private Map<NodeProxyWithChildren, DependencyWeight> outgoingWeights;

        NodeProxyWithChildren(ArchitecturalViewNode node)
        {
            super(node);
        }

        /**
         * The child's tree parent is set here, so proxy trees are linked only through addChild.
         */
        void addChild(NodeProxyWithChildren child)
        {
            assert child != null : "Parameter 'child' of method 'addChild' must not be null";
            if (children == null)
            {
                children = new ArrayList<NodeProxyWithChildren>(5);
            }
            children.add(child);
            child.setParent(this);
        }

        List<NodeProxyWithChildren> getChildren()
        {
            // Without children, a shared immutable empty list is returned; levelizeNonLeafNodes
            // checks isEmpty before it sorts a child list.
            return children == null ? Collections.<NodeProxyWithChildren> emptyList() : children;
        }

        /**
         * Called only from addOutgoing, which keeps each edge recorded on both of its ends.
         */
        private void addIncoming(NodeProxyWithChildren node, DependencyWeight weight)
        {
            assert node != null : "Parameter 'node' of method 'addIncoming' must not be null";
            assert weight != null : "Parameter 'weight' of method 'addIncoming' must not be null";
            if (incomingWeights == null)
            {
                incomingWeights = new THashMap<NodeProxyWithChildren, DependencyWeight>();
                incomingWeights.put(node, new DependencyWeight(weight));
            }
            else
            {
                DependencyWeight existingWeight = incomingWeights.get(node);
                if (existingWeight == null)
                {
                    incomingWeights.put(node, new DependencyWeight(weight));
                }
                else
                {
                    existingWeight.add(weight);
                }
            }
        }

        /**
         * The first weight toward a target is stored as a new DependencyWeight built from the one
         * given; later weights toward the same target are merged into that stored object with add.
         * Example: two dependencies from folder A to folder C end up as one entry for C.
         */
        void addOutgoing(NodeProxyWithChildren node, DependencyWeight weight)
        {
            assert node != null : "Parameter 'node' of method 'addOutgoing' must not be null";
            assert weight != null : "Parameter 'weight' of method 'addOutgoing' must not be null";
            if (outgoingWeights == null)
            {
                outgoingWeights = new THashMap<NodeProxyWithChildren, DependencyWeight>();
                outgoingWeights.put(node, new DependencyWeight(weight));
            }
            else
            {
                DependencyWeight existingWeight = outgoingWeights.get(node);
                if (existingWeight == null)
                {
                    outgoingWeights.put(node, new DependencyWeight(weight));
                }
                else
                {
                    existingWeight.add(weight);
                }
            }
            // The same edge is recorded in the target's incoming map, which getIncoming and
            // getCyclicNodeIndex read.
            node.addIncoming(this, weight);
        }

        Map<NodeProxyWithChildren, DependencyWeight> getIncoming()
        {
            // Without incoming edges, a shared immutable empty map is returned.
            return incomingWeights == null ? Collections.<NodeProxyWithChildren, DependencyWeight> emptyMap() : incomingWeights;
        }

        Map<NodeProxyWithChildren, DependencyWeight> getOutgoing()
        {
            return outgoingWeights == null ? Collections.<NodeProxyWithChildren, DependencyWeight> emptyMap() : outgoingWeights;
        }
    }

    /**
     * Proxy for the artifact tree with unweighted edge sets, used only for cycle detection.
     */
    static final class ArtifactProxy extends NodeProxy<ArtifactProxy>
    {
        private Set<ArtifactProxy> incomingNodes;
        private Set<ArtifactProxy> outgoingNodes;

        ArtifactProxy(ArchitecturalViewNode node)
        {
            super(node);
        }

        private void addIncoming(ArtifactProxy node)
        {
            assert node != null : "Parameter 'node' of method 'addIncoming' must not be null";
            if (incomingNodes == null)
            {
                incomingNodes = new THashSet<ArtifactProxy>();
            }
            incomingNodes.add(node);
        }

        /**
         * Sets make repeated edges between the same two proxies count once; the edge is also
         * recorded on the target's incoming side.
         */
        void addOutgoing(ArtifactProxy node)
        {
            assert node != null : "Parameter 'node' of method 'addOutgoing' must not be null";
            if (outgoingNodes == null)
            {
                outgoingNodes = new THashSet<ArtifactProxy>();
            }
            outgoingNodes.add(node);
            node.addIncoming(this);
        }

        Set<ArtifactProxy> getIncoming()
        {
            // Without edges, a shared immutable empty set is returned, which is what the analyzer
            // receives for unconnected artifacts.
            return incomingNodes == null ? Collections.<ArtifactProxy> emptySet() : incomingNodes;
        }

        Set<ArtifactProxy> getOutgoing()
        {
            return outgoingNodes == null ? Collections.<ArtifactProxy> emptySet() : outgoingNodes;
        }
    }
}
