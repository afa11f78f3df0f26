/*
 * Builds a UML-style architecture diagram from an architecture file. create() first mirrors each
 * artifact that passes the deprecation check as a nested UmlComponent tree, with connector and
 * interface anchors, and fills an artifact-to-component map that every later stage reads. It then
 * derives dependencies in a fixed order: ExportedBy and IncludedBy links between parent and child
 * anchors, allowed interfaces per connector via AccessChecker, uses edges placed level by level
 * along the two component paths, and allowed-interface propagation for pass-through connectors.
 * Finally two visitors sort the tree and copy each anchor-based link onto both of its anchors.
 */
package com.landavex.sonargraph.core.controller.system.uml;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.controller.system.analysis.access.AccessCheckResult;
import com.landavex.sonargraph.core.controller.system.analysis.access.AccessChecker;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.Connector;
import com.landavex.sonargraph.core.model.architecture.Interface;
import com.landavex.sonargraph.core.model.architecturediagram.ArchitectureDiagramRepresentation;
import com.landavex.sonargraph.core.model.architecturediagram.IUmlComponent;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponent;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponentAnchor;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponentConnector;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponentInterface;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static members; create() is the entry point, and isCreatePossible() states its
 * precondition.
 */
public final class UmlDiagramFactory
{
    /**
     * Used only for debug tracing of created links and of cases where a uses edge could not be
     * placed.
     */
    private static Logger logger = LoggerFactory.getLogger(UmlDiagramFactory.class);

    /**
     * Private so that the class cannot be instantiated.
     */
    private UmlDiagramFactory()
    {
    }

    /**
     * A new instance is passed to every connector and interface anchor and to the representation
     * when each is constructed. Anchors are ordered by how deeply their component is nested, then
     * by a "component:anchor" name string.
     */
    static final class AnchorComparator implements Comparator
    {
        @Override
        public int compare(Object o1, Object o2)
        {
            // The raw Comparator signature takes Object, so both arguments are cast; anything that
            // is not a UmlComponentAnchor fails here with a ClassCastException.
            return compareAnchors((UmlComponentAnchor<?>) o1, (UmlComponentAnchor<?>) o2);
        }

        /**
         * Both anchors must sit under at least one UmlComponent below the representation, which
         * the assertions check before the lists are used.
         */
        public int compareAnchors(UmlComponentAnchor<?> a1, UmlComponentAnchor<?> a2)
        {
            assert a1 != null : "Parameter 'a1' of method 'compare' must not be null";
            assert a2 != null : "Parameter 'a2' of method 'compare' must not be null";
            // The parent list is bounded by the representation, so its size is the number of
            // enclosing UmlComponents and can serve as a nesting depth.
            final List<UmlComponent> parents1 = a1.getParents(UmlComponent.class, ArchitectureDiagramRepresentation.class);
            assert parents1 != null && !parents1.isEmpty() : "'parents1' of method 'compare' must not be empty";
            final List<UmlComponent> parents2 = a2.getParents(UmlComponent.class, ArchitectureDiagramRepresentation.class);
            assert parents2 != null && !parents2.isEmpty() : "'parents2' of method 'compare' must not be empty";

            // Fewer enclosing components sort first: with 1 parent for a1 and 3 for a2 the result
            // is -2, so a1 comes first.
            int nesting = parents1.size() - parents2.size();
            if (nesting != 0)
            {
                return nesting;
            }
            // On equal nesting, the name of the first component in each parent list is joined to
            // the anchor name, e.g. "Core:api" against "Core:spi", and the two strings are
            // compared.
            final String fullName1 = new StringBuilder().append(parents1.get(0).getName()).append(":").append(a1.getName()).toString();
            final String fullName2 = new StringBuilder().append(parents2.get(0).getName()).append(":").append(a2.getName()).toString();
            // Two anchors whose built strings are identical compare as equal.
            return fullName1.compareTo(fullName2);
        }
    }

    /**
     * Orders components by level descending, then incoming uses ascending, then outgoing uses
     * ascending, then name.
     */
    static final class ComponentComparator implements Comparator
    {
        @Override
        public int compare(Object o1, Object o2)
        {
            return compareComponents((IUmlComponent) o1, (IUmlComponent) o2);
        }

        /**
         * Each key is only consulted when all earlier keys tie.
         */
        public int compareComponents(IUmlComponent c1, IUmlComponent c2)
        {
            assert c1 != null : "Parameter 'c1' of method 'compare' must not be null";
            assert c2 != null : "Parameter 'c2' of method 'compare' must not be null";

            // c2 minus c1 puts the higher level first: c1 at level 3 and c2 at level 1 give -2, so
            // c1 sorts ahead.
            int levelDelta = c2.getLevel() - c1.getLevel();
            if (levelDelta != 0)
            {
                return levelDelta;
            }

            // Among equal levels, the component with fewer incoming uses comes first, e.g. 2
            // against 5 gives -3.
            int incDepDelta = c1.getNumberOfIncomingUses() - c2.getNumberOfIncomingUses();
            if (incDepDelta != 0)
            {
                return incDepDelta;
            }

            // Outgoing uses break the tie in the same ascending way.
            int outDepDelta = c1.getNumberOfOutgoingUses() - c2.getNumberOfOutgoingUses();
            if (outDepDelta != 0)
            {
                return outDepDelta;
            }

            // Final tie-break by name; components with equal names and equal counts compare as 0.
            return c1.getName().compareTo(c2.getName());
        }
    }

    /**
     * Orders uses edges by their source component, then by their target component, using the same
     * level-descending and incoming-ascending keys as ComponentComparator.
     */
    static final class UsesComparator implements Comparator
    {
        @Override
        public int compare(Object o1, Object o2)
        {
            return compareUses((UmlComponent.Uses) o1, (UmlComponent.Uses) o2);
        }

        /**
         * Outgoing use counts are not part of this ordering; only level and incoming uses of
         * source and target are compared.
         */
        public int compareUses(UmlComponent.Uses u1, UmlComponent.Uses u2)
        {
            assert u1 != null : "Parameter 'u1' of method 'compare' must not be null";
            assert u2 != null : "Parameter 'u2' of method 'compare' must not be null";

            final UmlComponent source1 = u1.getSourceComponent();
            final UmlComponent source2 = u2.getSourceComponent();
            // Source level descending: a source at level 4 sorts before a source at level 2.
            int levelDelta = source2.getLevel() - source1.getLevel();
            if (levelDelta != 0)
            {
                return levelDelta;
            }

            // Equal source levels fall back to fewer incoming uses on the source first.
            int incDepDelta = source1.getNumberOfIncomingUses() - source2.getNumberOfIncomingUses();
            if (incDepDelta != 0)
            {
                return incDepDelta;
            }

            // Targets are looked at only when both source keys tie.
            final UmlComponent target1 = u1.getTargetComponent();
            final UmlComponent target2 = u2.getTargetComponent();
            levelDelta = target2.getLevel() - target1.getLevel();
            if (levelDelta != 0)
            {
                return levelDelta;
            }

            incDepDelta = target1.getNumberOfIncomingUses() - target2.getNumberOfIncomingUses();
            if (incDepDelta != 0)
            {
                return incDepDelta;
            }

            // After all level and count keys tie, the source names decide.
            int nameDelta = source1.getName().compareTo(source2.getName());
            if (nameDelta != 0)
            {
                return nameDelta;
            }

            // Last resort is the string form of each edge, which orders edges with the same source
            // name as far as their strings differ.
            return u1.toString().compareTo(u2.toString());

        }
    }

    /**
     * Before visiting each node's children, passes its UmlComponent children to ComponentSorter,
     * for the representation and for every component.
     */
    static final class ChildSortingVisitor extends ArchitectureDiagramVisitor
    {
        @Override
        public void visitArchitectureDiagramRepresentation(ArchitectureDiagramRepresentation element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitectureDiagramRepresentation' must not be null";
            // Only UmlComponent children are taken; connector and interface anchors are not sorted
            // here.
            List<UmlComponent> umlComponentChildren = element.getChildren(UmlComponent.class);
            // An empty child list is skipped, so leaf components never reach the sorter.
            if (!umlComponentChildren.isEmpty())
            {
                ComponentSorter.sort(umlComponentChildren);
            }
            // Sorting happens before the base visitor continues, so the children list has been
            // sorted by the time the traversal goes on.
            super.visitArchitectureDiagramRepresentation(element);
        }

        @Override
        public void visitUmlComponent(UmlComponent element)
        {
            assert element != null : "Parameter 'element' of method 'visitUmlComponent' must not be null";
            List<UmlComponent> umlComponentChildren = element.getChildren(UmlComponent.class);
            if (!umlComponentChildren.isEmpty())
            {
                ComponentSorter.sort(umlComponentChildren);
            }
            super.visitUmlComponent(element);
        }
    }

    /**
     * Sorts components and uses with its two comparators, then turns every anchor-based link of
     * each component into information stored on both anchors of the link.
     */
    static final class AnchorDependencyVisitor extends ArchitectureDiagramVisitor
    {
        /**
         * Both comparators keep no state, so one instance of each serves the whole traversal.
         */
        final private ComponentComparator componentComparator = new ComponentComparator();
        final private UsesComparator usesComparator = new UsesComparator();

        @Override
        public void visitArchitectureDiagramRepresentation(ArchitectureDiagramRepresentation element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitectureDiagramRepresentation' must not be null";
            // At the top level only the components are sorted; the representation has no uses of
            // its own to sort here.
            element.sortComponents(componentComparator);
            super.visitArchitectureDiagramRepresentation(element);
        }

        @Override
        public void visitUmlComponent(UmlComponent element)
        {
            assert element != null : "Parameter 'element' of method 'visitUmlComponent' must not be null";

            // Components and uses are sorted before the link information below is written.
            element.sortComponents(componentComparator);
            // Sorting the uses here relies on the uses edges already created by createDependencies
            // and processConnections, which create() runs before this visitor.
            element.sortUses(usesComparator);

            // These links were added by createDependencies and processSourceConnector, which
            // always build them with the child component's anchor first and the enclosing
            // component's anchor second.
            final List<UmlComponent.AnchorBased> anchorBasedDependencies = element.getAnchorBased();
            for (UmlComponent.AnchorBased next : anchorBasedDependencies)
            {
                // Each link is written in both directions, so either anchor can find the other.
                switch (next.getType())
                {
                    // The nested connector records which enclosing connector includes it, and the
                    // enclosing one records what it includes.
                    case INCLUDED_BY:
                        final UmlComponent.IncludedBy nextIncludedBy = (UmlComponent.IncludedBy) next;
                        nextIncludedBy.getSourceAnchor().addIncludedByInfo(nextIncludedBy.getTargetAnchor());
                        nextIncludedBy.getTargetAnchor().addIncludesInfo(nextIncludedBy.getSourceAnchor());
                        break;
                    // The nested interface records the enclosing interface that exports it, and
                    // the enclosing one records what it exports.
                    case EXPORTED_BY:
                        final UmlComponent.ExportedBy nextExportedBy = (UmlComponent.ExportedBy) next;
                        nextExportedBy.getSourceAnchor().addExportedByInfo(nextExportedBy.getTargetAnchor());
                        nextExportedBy.getTargetAnchor().addExportesInfo(nextExportedBy.getSourceAnchor());
                        break;
                    default:
                        // Only the two link types above are expected; with assertions disabled any
                        // other type is passed over silently.
                        assert false : "Unexpected dependency type: " + next.getType();
                }
            }
            super.visitUmlComponent(element);
        }
    }

    /**
     * An artifact is excluded when it or any enclosing artifact up to the architecture file is
     * deprecated. For example, a deprecated artifact A excludes its child A.B even if B itself is
     * not deprecated.
     */
    private static boolean isArtifactIncluded(Artifact artifact)
    {
        assert artifact != null : "Parameter 'artifact' of method 'include' must not be null";

        // A directly deprecated artifact is rejected without walking its parents.
        if (artifact.isDeprecated())
        {
            return false;
        }

        // One deprecated ancestor is enough to exclude the artifact.
        for (Artifact nextArtifactParent : artifact.getParents(Artifact.class, ArchitectureFile.class))
        {
            if (nextArtifactParent.isDeprecated())
            {
                return false;
            }
        }

        return true;
    }

    /**
     * A connector is included exactly when its directly owning artifact is included.
     */
    private static boolean isConnectorIncluded(Connector connector)
    {
        assert connector != null : "Parameter 'connector' of method 'include' must not be null";
        // The assertion expects every connector to be owned directly by an artifact.
        final Artifact artifact = connector.getParent(Artifact.class, ParentMode.ONLY_DIRECT_PARENT);
        assert artifact != null : "'artifact' of method 'include' must not be null";
        return isArtifactIncluded(artifact);
    }

    /**
     * An interface is included exactly when its directly owning artifact is included.
     */
    private static boolean isInterfaceIncluded(Interface inter)
    {
        assert inter != null : "Parameter 'inter' of method 'include' must not be null";
        final Artifact artifact = inter.getParent(Artifact.class, ParentMode.ONLY_DIRECT_PARENT);
        assert artifact != null : "'artifact' of method 'include' must not be null";
        return isArtifactIncluded(artifact);
    }

    /**
     * Follows export chains outward from one interface anchor: each interface it exports is
     * located in the component of its owning artifact, added to the set, and then followed in
     * turn, so the set ends up with every anchor reachable through exports.
     */
    private static void collectExportedInterfacesRecursively(Map<Artifact, UmlComponent> artifactToUmlComponent,
            UmlComponentInterface umlComponentInterface, Set<UmlComponentInterface> allowedInterfaces)
    {
        assert artifactToUmlComponent != null : "Parameter 'artifactToUmlComponent' of method 'collectExportedInterfacesRecursively' must not be null";
        assert umlComponentInterface != null : "Parameter 'umlComponentInterface' of method 'collectExportedInterfacesRecursively' must not be null";
        assert allowedInterfaces != null : "Parameter 'allowedInterfaces' of method 'collectExportedInterfacesRecursively' must not be null";
        assert isInterfaceIncluded(umlComponentInterface.getArchitectureElement()) : "Not included: " + umlComponentInterface;

        // The exported interfaces come from the anchor, and createComponentsRecursively only gives
        // an anchor exported interfaces that passed the inclusion check.
        for (Interface nextExportedInterface : umlComponentInterface.getExportedInterfaces())
        {
            final Artifact nextArtifact = nextExportedInterface.getParent(Artifact.class, ParentMode.ONLY_DIRECT_PARENT);
            assert nextArtifact != null : "Parameter 'nextArtifact' of method 'collectExportedInterfacesRecursively' must not be null";
            // Only direct deprecation of the owning artifact is tested here.
            if (nextArtifact.isDeprecated())
            {
                continue;
            }
            // The map is filled by createComponentsRecursively, so this method works only after
            // components have been created.
            final UmlComponent nextUmlComponent = artifactToUmlComponent.get(nextArtifact);
            assert nextUmlComponent != null : "'nextUmlComponent' of method 'collectExportedInterfacesRecursively' must not be null";
            // Exactly one matching interface anchor is expected in that component, which the next
            // assertion checks.
            final List<UmlComponentInterface> nextFoundUmlComponentInterfaces = findUmlComponentInterfaces(nextUmlComponent, nextExportedInterface);
            assert nextFoundUmlComponentInterfaces != null && nextFoundUmlComponentInterfaces.size() == 1 : "'nextFoundUmlComponentInterfaces' of method 'collectExportedInterfacesRecursively' must contain 1 uml component interface";
            // The set drops duplicates when several chains reach the same anchor.
            allowedInterfaces.add(nextFoundUmlComponentInterfaces.get(0));
            // Recurses on the found anchor, so a chain i exports j exports k adds both j and k.
            collectExportedInterfacesRecursively(artifactToUmlComponent, nextFoundUmlComponentInterfaces.get(0), allowedInterfaces);
        }
    }

    /**
     * Computes which interface anchors one connector may use: every interface anchor in the whole
     * representation outside the connector's own artifact that AccessChecker allows, plus all
     * anchors reachable from those through exports.
     */
    private static Set<UmlComponentInterface> getAllowedInterfaces(Map<Artifact, UmlComponent> artifactToUmlComponent,
            UmlComponentConnector connector, ArchitectureDiagramRepresentation representation)
    {
        assert artifactToUmlComponent != null : "Parameter 'artifactToUmlComponent' of method 'getAllowedInterfaces' must not be null";
        assert connector != null : "Parameter 'connector' of method 'getAllowedInterfaces' must not be null";
        assert isConnectorIncluded(connector.getArchitectureElement()) : "Not included: " + connector;
        assert representation != null : "Parameter 'representation' of method 'getAllowedInterfaces' must not be null";

        // A hash set, so an anchor reached both directly and through an export chain is kept once.
        final Set<UmlComponentInterface> allowedInterfaces = new THashSet<>();

        // The connector's direct parent component gives the source artifact used to filter out its
        // own interfaces.
        final UmlComponent component = connector.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
        assert component != null : "'component' of method 'getAllowedInterfaces' must not be null";
        final Artifact fromArtifact = component.getArtifact();

        // Every interface anchor at any depth is a candidate, so the cost grows with the total
        // number of anchors for each connector.
        final List<UmlComponentInterface> allComponentInterfaces = representation.getChildrenRecursively(UmlComponentInterface.class);
        for (UmlComponentInterface nextInterface : allComponentInterfaces)
        {
            assert isInterfaceIncluded(nextInterface.getArchitectureElement()) : "Not included: " + nextInterface;

            final UmlComponent nextToComponent = nextInterface.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
            assert nextToComponent != null : "'nextToComponent' of method 'getAllowedInterfaces' must not be null";

            // Anchors of the same artifact are compared by identity and skipped without asking
            // AccessChecker; for example, a connector and an interface of artifact A never pair up
            // here.
            if (fromArtifact != nextToComponent.getArtifact())
            {
                // The check runs on the underlying architecture elements, not on the diagram
                // anchors.
                final AccessCheckResult result = AccessChecker.check(connector.getArchitectureElement(), nextInterface.getArchitectureElement());
                if (result.isAllowed())
                {
                    allowedInterfaces.add(nextInterface);
                    // Export chains are followed only from directly allowed interfaces.
                    collectExportedInterfacesRecursively(artifactToUmlComponent, nextInterface, allowedInterfaces);
                }
            }
        }
        return allowedInterfaces;
    }

    /**
     * Returns the direct connector anchors of a component that stand for the given connector; with
     * includeIncluded true, anchors whose connector includes the given one also match. Every call
     * in this class passes false.
     */
    private static List<UmlComponentConnector> findUmlComponentConnectors(UmlComponent component, final Connector connector,
            final boolean includeIncluded)
    {
        assert component != null : "Parameter 'component' of method 'findUmlComponentConnector' must not be null";
        assert connector != null : "Parameter 'connector' of method 'findUmlComponentConnector' must not be null";

        // The filter is only ever handed children of the requested class, which its assertion
        // checks before the cast.
        return component.getChildren(new NamedElement.IFilter()
        {
            @Override
            public boolean accept(NamedElement namedElement)
            {
                assert namedElement != null && namedElement instanceof UmlComponentConnector : "Unexpected class in method 'findUmlComponentConnector': "
                        + namedElement;
                final UmlComponentConnector umlComponentConnector = (UmlComponentConnector) namedElement;

                // Matching is by identity of the architecture element, not by name.
                if (umlComponentConnector.getArchitectureElement() == connector)
                {
                    return true;
                }
                else if (includeIncluded)
                {
                    // Only included connectors of the anchor's connector are checked when looking
                    // for an indirect match.
                    for (Connector nextIncluded : ((Connector) umlComponentConnector.getArchitectureElement()).getIncludedConnectors())
                    {
                        // An included connector under a deprecated artifact is skipped even if it
                        // is the one searched for.
                        if (isConnectorIncluded(nextIncluded))
                        {
                            if (nextIncluded == connector)
                            {
                                return true;
                            }
                        }
                    }
                }

                return false;
            }
        }, UmlComponentConnector.class);
    }

    /**
     * Returns the direct interface anchors of a component whose element is the given interface and
     * which pass the inclusion check; callers treat any count other than one as a mismatch.
     */
    private static List<UmlComponentInterface> findUmlComponentInterfaces(UmlComponent component, final Interface inter)
    {
        assert component != null : "Parameter 'component' of method 'findUmlComponentInterfaces' must not be null";
        assert inter != null : "Parameter 'inter' of method 'findUmlComponentInterfaces' must not be null";

        return component.getChildren(new NamedElement.IFilter()
        {
            @Override
            public boolean accept(NamedElement namedElement)
            {
                assert namedElement != null && namedElement instanceof UmlComponentInterface : "Unexpected class in method 'findUmlComponentInterfaces': "
                        + namedElement;
                final UmlComponentInterface umlComponentInterface = (UmlComponentInterface) namedElement;

                // Interfaces under an excluded artifact are never matched, whatever their
                // identity.
                if (!isInterfaceIncluded(umlComponentInterface.getArchitectureElement()))
                {
                    return false;
                }

                // Identity comparison: a different Interface object with the same name does not
                // match.
                if (umlComponentInterface.getArchitectureElement() == inter)
                {
                    return true;
                }

                return false;
            }
        }, UmlComponentInterface.class);
    }

    /**
     * Depth-first, appends to the list the interfaces of every exposed, included descendant
     * artifact, stopping at any child that is hidden or excluded. For example, with A containing
     * exposed B holding i, and B containing exposed C holding j, calling it on A yields [i, j]; if
     * B were not exposed, neither i nor j would be collected.
     */
    private static void collectExportedChildInterfaces(Artifact artifact, List<Interface> interfaces)
    {
        assert artifact != null : "Parameter 'artifact' of method 'collectExportedChildInterfaces' must not be null";
        assert isArtifactIncluded(artifact) : "Not included: " + artifact;
        assert interfaces != null : "Parameter 'interfaces' of method 'collectExportedChildInterfaces' must not be null";

        // Only direct artifact children are looked at here; deeper levels come from the recursion
        // at the end of the loop.
        for (Artifact nextChildArtifact : artifact.getChildren(Artifact.class))
        {
            if (!isArtifactIncluded(nextChildArtifact))
            {
                continue;
            }
            // A hidden child also hides its whole subtree, because the continue skips the
            // recursion as well.
            if (!nextChildArtifact.isExposed())
            {
                continue;
            }

            // Interfaces of this child are added before those of its descendants, giving
            // pre-order.
            for (Interface nextInterface : nextChildArtifact.getChildren(Interface.class))
            {
                if (!isInterfaceIncluded(nextInterface))
                {
                    continue;
                }
                interfaces.add(nextInterface);
            }
            // Recursion goes one artifact level deeper through exposed children only.
            collectExportedChildInterfaces(nextChildArtifact, interfaces);
        }
    }

    /**
     * Creates one UmlComponent per included artifact under the given parent and registers it in
     * the map. Each component gets anchors for its own connectors and interfaces and for
     * interfaces exported up from exposed descendants, and then the same is done for its artifact
     * children at depth plus one; create() starts at depth 1.
     */
    private static void createComponentsRecursively(NamedElement parent, List<Artifact> artifacts,
            Map<Artifact, UmlComponent> artifactToUmlComponent, int depth)
    {
        assert parent != null : "Parameter 'parent' of method 'createRecursively' must not be null";
        assert artifacts != null : "Parameter 'artifacts' of method 'createComponentsRecursively' must not be null";

        for (Artifact nextArtifact : artifacts)
        {
            // Excluded artifacts get no component, and the recursion never reaches their children.
            if (!isArtifactIncluded(nextArtifact))
            {
                continue;
            }

            // The depth passed here is the nesting level of this component, 1 for top-level
            // artifacts.
            final UmlComponent nextUmlComponent = new UmlComponent(parent, nextArtifact, depth);
            parent.addChild(nextUmlComponent);

            // Each artifact must be mapped once; a second put would return the earlier component
            // and trip the assertion.
            final UmlComponent previous = artifactToUmlComponent.put(nextArtifact, nextUmlComponent);
            assert previous == null : "'previous' of method 'createComponentsRecursively' must be null";

            // The component was just created, so the lookup below is expected to find nothing; the
            // assertion guards against one connector being added twice.
            for (Connector nextConnector : nextArtifact.getChildren(Connector.class))
            {
                final List<UmlComponentConnector> nextUmlComponentConnectors = findUmlComponentConnectors(nextUmlComponent, nextConnector, false);
                assert nextUmlComponentConnectors.isEmpty() : "'nextUmlComponentConnectors' of method 'createComponents' must be empty";

                // A fresh comparator per anchor; the comparator has no state, so separate
                // instances behave alike.
                final UmlComponentConnector nextUmlComponentConnector = new UmlComponentConnector(nextUmlComponent, nextConnector, new AnchorComparator());
                nextUmlComponent.addChild(nextUmlComponentConnector);

                // Only included connectors are recorded; createDependencies later matches them
                // against connector anchors of the child components to build IncludedBy links.
                for (Connector nextIncludedConnector : nextConnector.getIncludedConnectors())
                {
                    if (isConnectorIncluded(nextIncludedConnector))
                    {
                        nextUmlComponentConnector.addIncludedConnector(nextIncludedConnector);
                    }
                }
            }

            // These interfaces belong directly to an artifact that passed the inclusion check, so
            // each of them passes it too.
            for (Interface nextInterface : nextArtifact.getChildren(Interface.class))
            {
                final List<UmlComponentInterface> nextUmlComponentInterfaces = findUmlComponentInterfaces(nextUmlComponent, nextInterface);
                assert nextUmlComponentInterfaces.isEmpty() : "'nextUmlComponentInterfaces' of method 'createComponents' must be empty";

                // The two-argument form builds an anchor for the artifact's own interface, unlike
                // the exported-child anchors below, which pass an extra true.
                final UmlComponentInterface nextUmlComponentInterface = new UmlComponentInterface(nextUmlComponent, nextInterface, new AnchorComparator());
                nextUmlComponent.addChild(nextUmlComponentInterface);

                // Exported interfaces that pass the inclusion check are recorded for the
                // ExportedBy pass in createDependencies and for
                // collectExportedInterfacesRecursively.
                for (Interface nextExportedInterface : nextInterface.getExportedInterfaces())
                {
                    if (isInterfaceIncluded(nextExportedInterface))
                    {
                        nextUmlComponentInterface.addExportedInterface(nextExportedInterface);
                    }
                }
            }

            // Interfaces exposed by descendants also become anchors of this component. In the
            // A/B/C example, A gets anchors for i and j, and B gets one for j, which later lets
            // ExportedBy link C's j to B's j and B's j to A's j.
            final List<Interface> exportedInterfaces = new ArrayList<>();
            collectExportedChildInterfaces(nextArtifact, exportedInterfaces);

            // An interface is expected to be collected only once per component, which the
            // assertion inside the loop checks.
            for (Interface nextExportedInterface : exportedInterfaces)
            {
                final List<UmlComponentInterface> nextUmlComponentInterfaces = findUmlComponentInterfaces(nextUmlComponent, nextExportedInterface);
                assert nextUmlComponentInterfaces.isEmpty() : "'nextUmlComponentInterfaces' of method 'createComponents' must be empty";

                // The extra true argument marks this anchor as one for an interface collected from
                // a descendant.
                final UmlComponentInterface nextUmlComponentInterface = new UmlComponentInterface(nextUmlComponent, nextExportedInterface, true,
                        new AnchorComparator());
                nextUmlComponent.addChild(nextUmlComponentInterface);
                // The anchor lists its own interface as exported, so the ExportedBy pass finds the
                // matching anchor in the direct child component.
                nextUmlComponentInterface.addExportedInterface(nextExportedInterface);
            }
            // Children come from the newly created component rather than from the artifact, one
            // level deeper.
            createComponentsRecursively(nextUmlComponent, nextUmlComponent.getArtifactChildren(), artifactToUmlComponent, depth + 1);
        }
    }

    /**
     * Records targetInterface as allowed for sourceConnector unless one of the two components is
     * an ancestor of the other, as reported by hasAsParent.
     */
    private static void addAsAllowedInterfaceIfApplicable(ArchitectureDiagramRepresentation representation, UmlComponent sourceComponent,
            UmlComponentConnector sourceConnector, UmlComponent targetComponent, UmlComponentInterface targetInterface)
    {
        assert representation != null : "Parameter 'representation' of method 'addAsAllowedInterfaceIfApplicable' must not be null";
        assert sourceComponent != null : "Parameter 'sourceComponent' of method 'addAsAllowedInterfaceIfApplicable' must not be null";
        assert sourceConnector != null : "Parameter 'sourceConnector' of method 'addAsAllowedInterfaceIfApplicable' must not be null";
        assert targetComponent != null : "Parameter 'targetComponent' of method 'addAsAllowedInterfaceIfApplicable' must not be null";
        assert targetInterface != null : "Parameter 'targetInterface' of method 'addAsAllowedInterfaceIfApplicable' must not be null";

        // Both directions are tested, so a connector is never recorded against an interface of its
        // own ancestor or descendant component.
        if (targetComponent.hasAsParent(sourceComponent, false) || sourceComponent.hasAsParent(targetComponent, false))
        {
            return;
        }

        // Recorded on the representation, which keeps the allowed pairs for the diagram.
        representation.addAllowedInterface(sourceConnector, targetInterface);
        logger.debug(new StringBuilder().append("Add allowed interface: [").append(sourceComponent.getName()).append("] ")
                .append(sourceConnector.getName()).append(" -> [").append(targetComponent.getName()).append("] ").append(targetInterface.getName())
                .toString());
    }

    /**
     * Links a nested source connector to a connector of its enclosing component that can carry the
     * dependency to the target interface. An enclosing connector that includes the source
     * connector and is connected to the target interface qualifies; if none does, one is created.
     * Returns false only when several enclosing candidates exist and one of them is pass-through.
     */
    private static boolean processSourceConnector(ArchitectureDiagramRepresentation representation,
            Map<Artifact, UmlComponent> artifactToUmlComponent, UmlComponentConnector sourceUmlComponentConnector,
            UmlComponentInterface targetUmlComponentInterface)
    {
        assert representation != null : "Parameter 'representation' of method 'processSourceConnector' must not be null";
        assert artifactToUmlComponent != null : "Parameter 'artifactToUmlComponent' of method 'processSourceConnector' must not be null";
        assert sourceUmlComponentConnector != null : "Parameter 'sourceUmlComponentConnector' of method 'processSourceConnector' must not be null";
        assert targetUmlComponentInterface != null : "Parameter 'targetUmlComponentInterface' of method 'processSourceConnector' must not be null";

        // The source connector's own component; this is always the connector's original component,
        // whatever level the caller's walk has reached.
        final UmlComponent sourceUmlComponent = sourceUmlComponentConnector.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
        assert sourceUmlComponent != null : "'sourceUmlComponent' of method 'processSourceConnector' must not be null";

        // Stays true unless the pass-through rule below applies.
        boolean cont = true;

        // Only the direct enclosing component is examined, never higher ancestors.
        final UmlComponent parentOfSourceUmlComponent = sourceUmlComponent.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
        // A top-level source component has no enclosing UmlComponent; then nothing is linked and
        // true is returned.
        if (parentOfSourceUmlComponent != null)
        {
            // Collects the enclosing connectors that will receive an IncludedBy link from the
            // source connector.
            final List<UmlComponentConnector> includedByTarget = new ArrayList<>();
            // Only direct connector children of the enclosing component are candidates.
            final Iterable<UmlComponentConnector> nextConnectorsInParentComponent = parentOfSourceUmlComponent.getChildren(UmlComponentConnector.class);
            for (UmlComponentConnector nextConnectorInParentComponent : nextConnectorsInParentComponent)
            {
                final Set<Connector> nextIncludedConnectors = nextConnectorInParentComponent.getIncludedConnectors();
                final Set<Interface> nextConnectedToInterfaces = nextConnectorInParentComponent.getConnectedToInterfaces();

                // Both conditions must hold: connected to the target interface element and already
                // including the source connector element.
                if (nextConnectedToInterfaces.contains(targetUmlComponentInterface.getArchitectureElement())
                        && nextIncludedConnectors.contains(sourceUmlComponentConnector.getArchitectureElement()))
                {
                    includedByTarget.add(nextConnectorInParentComponent);
                }
            }

            // When no candidate qualifies, a new anchor for the same Connector element is added to
            // the enclosing component with the extra true flag and made to include the source
            // connector; the list then holds just that one, so cont stays true.
            if (includedByTarget.isEmpty())
            {
                // The new anchor stands for the same architecture element as the source, so
                // findUmlComponentConnectors on the enclosing component matches it on a later
                // level of processConnections.
                final UmlComponentConnector createdUmlComponentConnector = new UmlComponentConnector(parentOfSourceUmlComponent,
                        sourceUmlComponentConnector.getArchitectureElement(), true, new AnchorComparator());
                parentOfSourceUmlComponent.addChild(createdUmlComponentConnector);
                createdUmlComponentConnector.addIncludedConnector(sourceUmlComponentConnector.getArchitectureElement());
                includedByTarget.add(createdUmlComponentConnector);
            }

            // With two or more candidates, any one reporting isPassThrough makes the method return
            // false, telling processConnections to stop climbing for this target; the links below
            // are still created for every candidate.
            if (includedByTarget.size() > 1)
            {
                for (UmlComponentConnector next : includedByTarget)
                {
                    if (next.isPassThrough())
                    {
                        cont = false;
                        break;
                    }
                }
            }

            // One IncludedBy link per candidate, held by the source's own component with the
            // nested connector first.
            for (UmlComponentConnector next : includedByTarget)
            {
                final UmlComponent.IncludedBy includedBy = new UmlComponent.IncludedBy(sourceUmlComponentConnector, next);
                // addAnchorBased returns false when an equal link is already present; that case is
                // only logged.
                if (sourceUmlComponent.addAnchorBased(includedBy))
                {
                    logger.debug(new StringBuilder().append("Created 'includedBy' connector dependency: ").append(includedBy).toString());
                }
                else
                {
                    logger.debug(new StringBuilder().append("'includedBy' connector dependency already exists: ").append(includedBy).toString());
                }
            }
        }
        // The caller stops walking up the component paths for this target when this is false.
        return cont;
    }

    /**
     * Gathers every interface a connector reaches. These are its own connected interfaces that
     * pass the inclusion check, plus interfaces they export from artifacts outside their own
     * subtree. When the connector's artifact is unrestricted, they also include every interface of
     * a sibling artifact that AccessChecker allows.
     */
    private static Set<Interface> getConnectedInterfaces(UmlComponentConnector umlComponentConnector)
    {
        assert umlComponentConnector != null : "Parameter 'umlComponentConnector' of method 'getConnectedInterfaces' must not be null";
        assert isConnectorIncluded(umlComponentConnector.getArchitectureElement()) : "Not included: " + umlComponentConnector;

        // A hash set, so an interface reached in more than one way appears once.
        final Set<Interface> allConnectedInterfaces = new THashSet<>();

        // The connector element is cast to Connector here to reach its connected interfaces.
        final Collection<Interface> connectedInterfaces = ((Connector) umlComponentConnector.getArchitectureElement()).getConnectedInterfaces();
        for (Interface nextConnectedInterface : connectedInterfaces)
        {
            // Interfaces under excluded artifacts are skipped, and so are their exports.
            if (!isInterfaceIncluded(nextConnectedInterface))
            {
                continue;
            }

            final Artifact nextArtifactOfNextConnectedInterface = nextConnectedInterface.getParent(Artifact.class, ParentMode.ONLY_DIRECT_PARENT);
            assert nextArtifactOfNextConnectedInterface != null : "'nextArtifactOfNextConnectedInterface' of method 'getConnectedInterfaces' must not be null";

            // The connected interface is added before its exports are examined.
            allConnectedInterfaces.add(nextConnectedInterface);
            final Collection<Interface> nextExportedInterfaces = nextConnectedInterface.getExportedInterfaces();

            // An interface without exports adds only itself.
            if (!nextExportedInterfaces.isEmpty())
            {
                for (Interface nextExportedInterface : nextExportedInterfaces)
                {
                    if (isInterfaceIncluded(nextExportedInterface))
                    {
                        final Artifact nextArtifactOfNextExportedInterface = nextExportedInterface.getParent(Artifact.class,
                                ParentMode.ONLY_DIRECT_PARENT);
                        assert nextArtifactOfNextExportedInterface != null : "'nextArtifactOfNextExportedInterface' of method 'getConnectedInterfaces' must not be null";

                        // An export owned by an artifact nested under the connected interface's
                        // artifact, per hasAsParent, is left out; for example, i in A exporting j
                        // in A.B adds nothing more, while exporting k in an unrelated artifact C
                        // adds k.
                        if (!nextArtifactOfNextExportedInterface.hasAsParent(nextArtifactOfNextConnectedInterface, false))
                        {
                            allConnectedInterfaces.add(nextExportedInterface);
                        }
                    }
                }
            }
        }

        // The connector's own artifact decides whether the unrestricted rule below applies.
        final Artifact artifactOfUmlComponentConnector = ((Connector) umlComponentConnector.getArchitectureElement()).getParent(Artifact.class,
                ParentMode.ONLY_DIRECT_PARENT);
        assert artifactOfUmlComponentConnector != null : "'artifactOfUmlComponentConnector' of method 'getConnectedInterfaces' must not be null";
        // For an unrestricted artifact, sibling artifacts under the same parent are scanned in
        // addition to the explicit connections.
        if (artifactOfUmlComponentConnector.isUnrestricted())
        {
            final NamedElement parent = artifactOfUmlComponentConnector.getParent();
            assert parent != null : "'parent' of method 'getConnectedInterfaces' must not be null";

            // The siblings are the artifact children of the shared parent, minus the connector's
            // own artifact.
            for (Artifact nextSiblingArtifact : parent.getChildren(Artifact.class))
            {
                if (nextSiblingArtifact != artifactOfUmlComponentConnector)
                {
                    for (Interface nextInterface : nextSiblingArtifact.getChildren(Interface.class))
                    {
                        // Each sibling interface is added only if AccessChecker reports the access
                        // as allowed.
                        final AccessCheckResult result = AccessChecker.check(umlComponentConnector.getArchitectureElement(), nextInterface);
                        if (result.isAllowed())
                        {
                            allConnectedInterfaces.add(nextInterface);
                        }
                    }
                }
            }
        }
        // May be empty, in which case processConnections returns at once.
        return allConnectedInterfaces;
    }

    /**
     * Turns one connector's reachable interfaces into uses edges. For each target interface it
     * works out the source and target component paths and walks them level by level. Where the
     * current source and target components share a parent it adds a uses edge between their
     * matching anchors. Where the parents differ and the source moved on this step, it calls
     * processSourceConnector and stops for that target when that returns false.
     */
    private static void processConnections(ArchitectureDiagramRepresentation representation,
            Map<Artifact, UmlComponent> artifactToUmlComponent, UmlComponent sourceUmlComponent, UmlComponentConnector sourceConnector)
    {
        assert representation != null : "Parameter 'representation' of method 'processConnections' must not be null";
        assert artifactToUmlComponent != null : "Parameter 'artifactToUmlComponent' of method 'processConnections' must not be null";
        assert sourceUmlComponent != null : "Parameter 'sourceUmlComponent' of method 'processConnections' must not be null";
        assert sourceConnector != null : "Parameter 'sourceConnector' of method 'processConnections' must not be null";

        // Targets come from getConnectedInterfaces, not from the allowed set computed in
        // createDependencies.
        final Set<Interface> connectedInterfaces = getConnectedInterfaces(sourceConnector);
        if (connectedInterfaces.isEmpty())
        {
            return;
        }

        // The source anchor's chain of enclosing components up to the representation; it is the
        // same for every target in the loop below.
        final List<UmlComponent> nextSourceUmlComponents = sourceConnector.getParents(UmlComponent.class, ArchitectureDiagramRepresentation.class);
        assert nextSourceUmlComponents != null && !nextSourceUmlComponents.isEmpty() : "'nextSourceUmlComponents' of method 'createDependencies' must not be empty";

        for (Interface nextConnectedInterface : connectedInterfaces)
        {
            // The target's owning artifact selects the component whose anchor is looked up.
            final Artifact nextTargetArtifact = nextConnectedInterface.getParent(Artifact.class, ParentMode.ONLY_DIRECT_PARENT);
            assert nextTargetArtifact != null : "'nextTargetArtifact' of method 'createDependencies' must not be null";
            // Targets in a directly deprecated artifact are skipped; for every other target the
            // map lookup below is expected to return a component.
            if (nextTargetArtifact.isDeprecated())
            {
                continue;
            }
            // Map entries exist only for artifacts that got a component in
            // createComponentsRecursively.
            final UmlComponent nextTargetUmlComponent = artifactToUmlComponent.get(nextTargetArtifact);
            assert nextTargetUmlComponent != null : "'nextTargetUmlComponent' of method 'createDependencies' must not be null";
            // Exactly one anchor for the interface is expected in the target component.
            final List<UmlComponentInterface> nextFoundTargetInterfaces = findUmlComponentInterfaces(nextTargetUmlComponent, nextConnectedInterface);
            assert nextFoundTargetInterfaces != null && nextFoundTargetInterfaces.size() == 1 : "'nextFoundTargetInterfaces' of method 'processConnections' must contain 1 interface";
            final UmlComponentInterface nextTargetInterface = nextFoundTargetInterfaces.get(0);
            final List<UmlComponent> nextTargetUmlComponents = nextTargetInterface.getParents(UmlComponent.class, ArchitectureDiagramRepresentation.class);
            assert nextTargetUmlComponents != null && !nextTargetUmlComponents.isEmpty() : "'nextTargetUmlComponents' of method 'createDependencies' must not be empty";

            // These indexes mark the first source ancestor, in list order, that also appears in
            // the target's ancestor list, and its position there; -1 means none is shared.
            int indexInSourceUmlComponents = -1;
            int indexInTargetUmlComponents = -1;
            // Each source ancestor is searched in the target list in turn, and the loop stops at
            // the first hit.
            for (int i = 0; i < nextSourceUmlComponents.size(); i++)
            {
                final UmlComponent nextSourceParent = nextSourceUmlComponents.get(i);
                final int index = nextTargetUmlComponents.indexOf(nextSourceParent);
                if (index != -1)
                {
                    indexInTargetUmlComponents = index;
                    indexInSourceUmlComponents = i;
                    break;
                }
            }

            final List<UmlComponent> sourceUmlComponentPath;
            final List<UmlComponent> targetUmlComponentPath;
            // With no shared component, both paths are the full ancestor lists, as for components
            // under different top-level components.
            if (indexInSourceUmlComponents == -1)
            {
                assert indexInTargetUmlComponents == -1;

                sourceUmlComponentPath = nextSourceUmlComponents;
                targetUmlComponentPath = nextTargetUmlComponents;
            }
            else
            {
                assert indexInSourceUmlComponents != -1;
                assert indexInTargetUmlComponents != -1;
                // Each list drops as many trailing entries as the shared component's index in that
                // list; for example, a source list of size 3 with the hit at index 1 becomes its
                // first 2 entries.
                sourceUmlComponentPath = nextSourceUmlComponents.subList(0, nextSourceUmlComponents.size() - indexInSourceUmlComponents);
                targetUmlComponentPath = nextTargetUmlComponents.subList(0, nextTargetUmlComponents.size() - indexInTargetUmlComponents);
            }
            assert sourceUmlComponentPath.size() >= 1;
            assert targetUmlComponentPath.size() >= 1;

            logger.debug(new StringBuilder().append("Next connect to: [").append(sourceUmlComponent.getName()).append("] ")
                    .append(sourceConnector.getName()).append(" -> [").append(nextTargetUmlComponent.getName()).append("] ")
                    .append(nextTargetInterface.getName()).toString());

            // These hold the components of the current level and keep their last value once a
            // shorter path runs out.
            UmlComponent currentSourceUmlComponent = null;
            UmlComponent currentTargetUmlComponent = null;
            // The walk covers the longer path; for a source path of 3 and a target path of 1, the
            // target stays on its single component for steps 1 and 2.
            final int depth = Math.max(sourceUmlComponentPath.size(), targetUmlComponentPath.size());
            for (int i = 0; i < depth; i++)
            {
                boolean currentSourceUmlComponentChanged = false;
                // Records whether the source component advanced on this step, which gates the
                // processSourceConnector call below.
                if (i < sourceUmlComponentPath.size())
                {
                    currentSourceUmlComponent = sourceUmlComponentPath.get(i);
                    currentSourceUmlComponentChanged = true;
                }
                // The target advances independently; past the end of its path the previous
                // component is reused.
                if (i < targetUmlComponentPath.size())
                {
                    currentTargetUmlComponent = targetUmlComponentPath.get(i);
                }

                assert currentSourceUmlComponent != null : "'currentSourceUmlComponent' of method 'createDependencies' must not be null";
                assert currentTargetUmlComponent != null : "'currentTargetUmlComponent' of method 'createDependencies' must not be null";
                // Components with the same parent are siblings or the same component, the only
                // case in which a uses edge is attempted.
                if (currentSourceUmlComponent.getParent() == currentTargetUmlComponent.getParent())
                {
                    // Components sharing a parent are expected to have equal depth.
                    assert currentSourceUmlComponent.getDepth() == currentTargetUmlComponent.getDepth();

                    // When both sides reach the same component, no edge is added and the case is
                    // only logged.
                    if (currentSourceUmlComponent == currentTargetUmlComponent)
                    {
                        final StringBuilder builder = new StringBuilder();
                        builder.append("\nNo 'uses' could be added for: [").append(currentSourceUmlComponent.getName()).append("] ")
                                .append(sourceConnector.getName()).append(" -> [").append(currentTargetUmlComponent.getName()).append("] ")
                                .append(nextTargetInterface.getName()).append("\n");
                        builder.append("Same UML components.");
                        logger.debug(builder.toString());
                    }
                    else
                    {
                        // At ancestor levels a connector anchor exists only if
                        // processSourceConnector created one for this element, and an interface
                        // anchor only if the interface was exported up by
                        // collectExportedChildInterfaces; otherwise the counts below are not both
                        // one.
                        final List<UmlComponentConnector> foundUmlComponentConnectors = findUmlComponentConnectors(currentSourceUmlComponent,
                                sourceConnector.getArchitectureElement(), false);
                        final List<UmlComponentInterface> foundUmlComponentInterfaces = findUmlComponentInterfaces(currentTargetUmlComponent,
                                nextTargetInterface.getArchitectureElement());

                        // Anything other than exactly one connector and one interface anchor is
                        // logged with the anchors found, and no edge is added.
                        if (foundUmlComponentConnectors.size() != 1 || foundUmlComponentInterfaces.size() != 1)
                        {
                            final StringBuilder builder = new StringBuilder();
                            builder.append("\nNo 'uses' could be added for: [").append(currentSourceUmlComponent.getName()).append("] ")
                                    .append(sourceConnector.getName()).append(" -> [").append(currentTargetUmlComponent.getName()).append("] ")
                                    .append(nextTargetInterface.getName()).append("\n");
                            builder.append("Found ").append(foundUmlComponentConnectors.size()).append(" source connector(s)");
                            if (!foundUmlComponentConnectors.isEmpty())
                            {
                                for (UmlComponentConnector next : foundUmlComponentConnectors)
                                {
                                    builder.append("\n - ").append(next.getName());
                                }
                            }
                            else
                            {
                                builder.append("\n");
                            }

                            builder.append("Found ").append(foundUmlComponentInterfaces.size()).append(" target interface(s)");
                            for (UmlComponentInterface next : foundUmlComponentInterfaces)
                            {
                                builder.append("\n - ").append(next.getName());
                            }
                            logger.debug(builder.toString());
                        }
                        else
                        {
                            // Both lists hold exactly one element here.
                            final UmlComponentConnector source = foundUmlComponentConnectors.get(0);
                            final UmlComponentInterface target = foundUmlComponentInterfaces.get(0);

                            // The edge links the matching connector anchor of the current source
                            // component to the interface anchor of the current target component.
                            final UmlComponent.Uses nextUses = new UmlComponent.Uses(source, target);

                            // addUses returns false when an equal edge already exists, so repeated
                            // paths do not duplicate edges.
                            if (currentSourceUmlComponent.addUses(nextUses))
                            {
                                logger.debug(new StringBuilder().append("Created 'uses' dependency: ").append(nextUses).toString());
                            }
                            else
                            {
                                logger.debug(new StringBuilder().append("'uses' already exists: ").append(nextUses).toString());
                            }
                        }
                    }
                }
                else if (currentSourceUmlComponentChanged)
                {
                    // Called only when the parents differ and the source advanced on this step; a
                    // false result ends the walk for this target only, and the outer loop goes on
                    // to the next interface.
                    if (!processSourceConnector(representation, artifactToUmlComponent, sourceConnector, nextTargetInterface))
                    {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Adds all dependencies in three passes whose order the code fixes. ExportedBy links come
     * first, then IncludedBy links, both only between a component's anchors and those of its
     * direct child components. Last, for each connector, allowed interfaces are recorded and uses
     * edges are built by processConnections.
     */
    private static void createDependencies(ArchitectureDiagramRepresentation representation, Map<Artifact, UmlComponent> artifactToUmlComponent)
    {
        assert representation != null : "Parameter 'representation' of method 'createDependencies' must not be null";
        assert artifactToUmlComponent != null : "Parameter 'artifactToUmlComponent' of method 'createDependencies' must not be null";

        {
            // Scans every interface anchor at any depth for ones that export something.
            final List<UmlComponentInterface> allUmlComponentInterfaces = representation.getChildrenRecursively(UmlComponentInterface.class);
            for (UmlComponentInterface nextUmlComponentInterface : allUmlComponentInterfaces)
            {
                // Exported interfaces were filled in createComponentsRecursively, both from the
                // model and for anchors collected from descendants.
                final Set<Interface> nextExportedInterfaces = nextUmlComponentInterface.getExportedInterfaces();
                if (!nextExportedInterfaces.isEmpty())
                {
                    final UmlComponent nextUmlComponent = nextUmlComponentInterface.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
                    assert nextUmlComponent != null : "Parameter 'nextUmlComponent' of method 'createDependencies' must not be null";
                    // Only direct child components are searched, so deeper exports are linked one
                    // level at a time through the intermediate anchors.
                    for (UmlComponent nextChildUmlComponent : nextUmlComponent.getChildren(UmlComponent.class))
                    {
                        for (UmlComponentInterface nextPossibleExportedInterface : nextChildUmlComponent.getChildren(UmlComponentInterface.class))
                        {
                            // A child anchor whose element is in the export set gets an ExportedBy
                            // link to the enclosing anchor.
                            if (nextExportedInterfaces.contains(nextPossibleExportedInterface.getArchitectureElement()))
                            {
                                nextChildUmlComponent.addAnchorBased(new UmlComponent.ExportedBy(nextPossibleExportedInterface, nextUmlComponentInterface));
                            }
                        }
                    }
                }
            }
        }

        // Connector anchors at any depth; this list is also reused for the third pass below.
        final List<UmlComponentConnector> allUmlComponentConnectors = representation.getChildrenRecursively(UmlComponentConnector.class);
        for (UmlComponentConnector nextUmlComponentConnector : allUmlComponentConnectors)
        {
            // Included connectors were recorded in createComponentsRecursively, filtered to
            // included ones.
            final Set<Connector> nextIncludedConnectors = nextUmlComponentConnector.getIncludedConnectors();
            if (!nextIncludedConnectors.isEmpty())
            {
                final UmlComponent nextUmlComponent = nextUmlComponentConnector.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
                assert nextUmlComponent != null : "Parameter 'nextUmlComponent' of method 'createDependencies' must not be null";
                // As for exports, only direct child components are examined.
                for (UmlComponent nextChildUmlComponent : nextUmlComponent.getChildren(UmlComponent.class))
                {
                    for (UmlComponentConnector nextPossibleIncludedConnector : nextChildUmlComponent.getChildren(UmlComponentConnector.class))
                    {
                        // A child connector anchor whose element the enclosing connector includes
                        // gets an IncludedBy link to it.
                        if (nextIncludedConnectors.contains(nextPossibleIncludedConnector.getArchitectureElement()))
                        {
                            nextChildUmlComponent.addAnchorBased(new UmlComponent.IncludedBy(nextPossibleIncludedConnector, nextUmlComponentConnector));
                        }
                    }
                }
            }
        }

        // For each connector, allowed interfaces are recorded first and uses edges are built
        // afterwards.
        for (UmlComponentConnector nextSourceConnector : allUmlComponentConnectors)
        {
            final UmlComponent nextSourceUmlComponent = nextSourceConnector.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
            assert nextSourceUmlComponent != null : "Parameter 'nextSourceUmlComponent' of method 'createDependencies' must not be null";
            // Each allowed anchor is checked against the ancestor rule in
            // addAsAllowedInterfaceIfApplicable before it is recorded.
            final Set<UmlComponentInterface> nextAllowedInterfaces = getAllowedInterfaces(artifactToUmlComponent, nextSourceConnector, representation);
            for (UmlComponentInterface nextTargetInterface : nextAllowedInterfaces)
            {
                final UmlComponent nextTargetUmlComponent = nextTargetInterface.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
                assert nextTargetUmlComponent != null : "'nextTargetUmlComponent' of method 'createDependencies' must not be null";

                addAsAllowedInterfaceIfApplicable(representation, nextSourceUmlComponent, nextSourceConnector, nextTargetUmlComponent, nextTargetInterface);
            }
            // Builds the uses edges and may add IncludedBy links and new connector anchors in
            // enclosing components.
            processConnections(representation, artifactToUmlComponent, nextSourceUmlComponent, nextSourceConnector);
        }
    }

    /**
     * Records the target interface as allowed for the connector and then does the same for each
     * anchor that targetComponent.getExported returns for it, recursing through the components
     * that own those anchors.
     */
    private static void addAsAllowedInterfaceIfApplicableRecursively(ArchitectureDiagramRepresentation representation, UmlComponent sourceComponent,
            UmlComponentConnector sourceConnector, UmlComponent targetComponent, UmlComponentInterface targetInterface)
    {
        assert representation != null : "Parameter 'representation' of method 'addAsAllowedInterfaceIfApplicableRecursively' must not be null";
        assert sourceComponent != null : "Parameter 'sourceComponent' of method 'addAsAllowedInterfaceIfApplicableRecursively' must not be null";
        assert sourceConnector != null : "Parameter 'sourceConnector' of method 'addAsAllowedInterfaceIfApplicableRecursively' must not be null";
        assert targetComponent != null : "Parameter 'targetComponent' of method 'addAsAllowedInterfaceIfApplicableRecursively' must not be null";
        assert targetInterface != null : "Parameter 'targetInterface' of method 'addAsAllowedInterfaceIfApplicableRecursively' must not be null";

        // The ancestor rule of addAsAllowedInterfaceIfApplicable applies at every step of the
        // recursion.
        addAsAllowedInterfaceIfApplicable(representation, sourceComponent, sourceConnector, targetComponent, targetInterface);
        // Recursion follows whatever getExported returns and ends where it returns nothing.
        for (UmlComponentInterface nextTargetInterface : targetComponent.getExported(targetInterface))
        {
            final UmlComponent nextTargetComponent = nextTargetInterface.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
            assert nextTargetComponent != null : "'nextTargetComponent' of method 'collect' must not be null";
            addAsAllowedInterfaceIfApplicableRecursively(representation, sourceComponent, sourceConnector, nextTargetComponent, nextTargetInterface);
        }
    }

    /**
     * For each connector anchor reporting isPassThrough, takes the uses edges that start at it and
     * records their target interfaces, plus everything exported from them, as allowed for that
     * connector. It relies on the uses created by createDependencies, so create() calls it
     * afterwards.
     */
    private static void processPassThroughConnectors(ArchitectureDiagramRepresentation representation, Map<Artifact, UmlComponent> artifactToUmlComponent)
    {
        assert representation != null : "Parameter 'representation' of method 'processPassThroughConnectors' must not be null";
        assert artifactToUmlComponent != null : "Parameter 'artifactToUmlComponent' of method 'processPassThroughConnectors' must not be null";

        // Fetched again here, so connector anchors added by processSourceConnector are included as
        // well.
        final List<UmlComponentConnector> allUmlComponentConnectors = representation.getChildrenRecursively(UmlComponentConnector.class);
        for (UmlComponentConnector nextUmlComponentConnector : allUmlComponentConnectors)
        {
            // Connectors that are not pass-through get nothing more here.
            if (nextUmlComponentConnector.isPassThrough())
            {
                final UmlComponent nextUmlComponent = nextUmlComponentConnector.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
                assert nextUmlComponent != null : "'nextUmlComponent' of method 'processPassThroughConnectors' must not be null";

                logger.debug(new StringBuilder().append("Pass-through connector: [").append(nextUmlComponent.getName()).append("] ")
                        .append(nextUmlComponentConnector.getName()).toString());
                // Outgoing uses belong to the component, so they are filtered to those whose
                // source connector is this anchor.
                for (UmlComponent.Uses nextUses : nextUmlComponent.getOutgoingUses())
                {
                    // Compared by identity with the anchor.
                    if (nextUses.getSourceConnector() == nextUmlComponentConnector)
                    {
                        logger.debug(new StringBuilder().append("Uses: ").append(nextUses).toString());
                        // The use's target component and interface start the recursive walk.
                        addAsAllowedInterfaceIfApplicableRecursively(representation, nextUmlComponent, nextUmlComponentConnector,
                                nextUses.getTargetComponent(), nextUses.getTargetInterface());
                    }
                }
            }
        }
    }

    /**
     * True only when the architecture file is checked, its model is loaded, and at least one
     * top-level artifact is not deprecated; for example, a file whose top-level artifacts are all
     * deprecated gives false.
     */
    public static boolean isCreatePossible(ArchitectureFile architectureFile)
    {
        assert architectureFile != null : "Parameter 'architectureFile' of method 'isCreatePossible' must not be null";
        // Either condition failing returns false before any artifact is examined.
        if (!architectureFile.isChecked() || !architectureFile.modelLoaded())
        {
            return false;
        }

        // Only direct artifact children are examined; nested artifacts never make creation
        // possible on their own.
        for (Artifact next : architectureFile.getChildren(Artifact.class))
        {
            if (!next.isDeprecated())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds, attaches and returns a fully populated representation for the architecture file;
     * isCreatePossible must hold for the file, which the assertion checks.
     */
    public static ArchitectureDiagramRepresentation create(IWorkerContext workerContext, NamedElement parent, ArchitectureFile architectureFile)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'create' must not be null";
        assert parent != null : "Parameter 'parent' of method 'create' must not be null";
        assert architectureFile != null : "Parameter 'architectureFile' of method 'create' must not be null";
        // The precondition is checked only by an assertion, so with assertions disabled it is not
        // enforced here.
        assert isCreatePossible(architectureFile) : "Create not possible for: " + architectureFile.getAbsolutePath();

        logger.debug(new StringBuilder().append("Create architecture diagram representation from '").append(architectureFile.getIdentifyingPath())
                .append("'").toString());

        // The representation gets its own AnchorComparator, like each anchor.
        final ArchitectureDiagramRepresentation representation = new ArchitectureDiagramRepresentation(parent, new AnchorComparator(), architectureFile);
        // Attached to the parent before it is populated, so later steps already see it in place
        // under parent.
        parent.addChild(representation);

        // Shared by all stages below and dropped when create returns.
        final Map<Artifact, UmlComponent> artifactToUmlComponent = new THashMap<>();
        // Top-level artifacts start at depth 1; every anchor exists after this call.
        createComponentsRecursively(representation, architectureFile.getChildren(Artifact.class), artifactToUmlComponent, 1);
        // Needs the full component tree and the map, so it must follow component creation.
        createDependencies(representation, artifactToUmlComponent);
        // Needs the uses edges from createDependencies, so it must come after it.
        processPassThroughConnectors(representation, artifactToUmlComponent);

        // Sorting runs only after all components and edges exist.
        representation.accept(new ChildSortingVisitor());
        // Runs last, after every IncludedBy and ExportedBy link has been added, so each link is
        // copied onto both of its anchors.
        representation.accept(new AnchorDependencyVisitor());

        logger.debug(new StringBuilder().append("Create architecture diagram representation from '").append(architectureFile.getIdentifyingPath())
                .append("' - done").toString());
        // The returned object is the one already added to parent.
        return representation;
    }
}
