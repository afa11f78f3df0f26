/*
 * Turns a checked architecture file into an ArchitectureDiagramRepresentation of nested UML
 * components, in the fixed order run by create. createComponents mirrors included artifacts as
 * UmlComponents holding connector and interface anchors, and fills an artifact-to-component map
 * that later steps use for lookups. createDependencies then derives exported-by, included-by and
 * uses relations plus allowed interfaces. Where a use crosses component boundaries, it lifts
 * connectors into parent components as pass-through connectors. processPassThroughConnectors
 * extends the allowed interfaces for those pass-throughs, and two visitors then compute levels and
 * sort children and uses by them.
 */
package com.landavex.sonargraph.core.controller.system.architecturediagram;

import com.landavex.sonargraph.core.controller.system.analysis.architecture.AccessResult;
import com.landavex.sonargraph.core.controller.system.analysis.architecture.ArchitectureCheck;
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
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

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
 * Static-only builder; all state of one run lives in the representation and the artifact map
 * passed between the private steps.
 */
public final class ArchitectureDiagramRepresentationCreator
{
    /**
     * Orders anchors shallower first: the count of UmlComponent ancestors up to the representation
     * decides. Only anchors at equal nesting are compared by the text
     * "firstParentName:anchorName". Example: an anchor with 1 component ancestor against one with
     * 2 gives 1 - 2 = -1, so the first sorts earlier. A fresh instance is handed to the
     * representation and to every anchor created in this class.
     */
    static final class UmlComponentAnchorComparator implements Comparator<UmlComponentAnchor<?>>
    {
        @Override
        public int compare(UmlComponentAnchor<?> a1, UmlComponentAnchor<?> a2)
        {
            assert a1 != null : "Parameter 'a1' of method 'compare' must not be null";
            assert a2 != null : "Parameter 'a2' of method 'compare' must not be null";

            // Both lists must be non-empty, so every anchor compared here has to sit inside at
            // least one UmlComponent.
            final List<UmlComponent> parents1 = a1.getParents(UmlComponent.class, ArchitectureDiagramRepresentation.class);
            assert parents1 != null && !parents1.isEmpty() : "'parents1' of method 'compare' must not be empty";
            final List<UmlComponent> parents2 = a2.getParents(UmlComponent.class, ArchitectureDiagramRepresentation.class);
            assert parents2 != null && !parents2.isEmpty() : "'parents2' of method 'compare' must not be empty";

            final int nesting = parents1.size() - parents2.size();
            if (nesting != 0)
            {
                return nesting;
            }

            // At equal depth the first component returned by getParents supplies the prefix;
            // anchors with equal names in equally named components compare as 0.
            final String fullName1 = parents1.get(0).getName() + ":" + a1.getName();
            final String fullName2 = parents2.get(0).getName() + ":" + a2.getName();
            return fullName1.compareTo(fullName2);
        }
    }

    /**
     * Orders uses by their source component, then by their target component. Each side is ranked
     * with higher level first and then fewer incoming uses first. Remaining ties go to the source
     * name and finally to toString.
     */
    static final class SortUsesComparator implements Comparator<UmlComponent.Uses>
    {
        @Override
        public int compare(UmlComponent.Uses u1, UmlComponent.Uses u2)
        {
            assert u1 != null : "Parameter 'u1' of method 'compare' must not be null";
            assert u2 != null : "Parameter 'u2' of method 'compare' must not be null";

            UmlComponent s1 = u1.getSourceComponent();
            UmlComponent s2 = u2.getSourceComponent();

            // The reversed subtraction (s2 - s1) puts higher levels first; e.g. source levels 3
            // and 1 give 1 - 3 = -2, so u1 with the level-3 source sorts first.
            int levelDelta = s2.getLevel() - s1.getLevel();
            if (levelDelta != 0)
            {
                return levelDelta;
            }

            // Incoming counts compare the other way round: a source with 2 incoming uses precedes
            // one with 5, since 2 - 5 = -3.
            int incDepDelta = s1.getNumberOfIncomingUses() - s2.getNumberOfIncomingUses();
            if (incDepDelta != 0)
            {
                return incDepDelta;
            }

            // Targets decide only when both sources tie on level and on incoming uses, using the
            // same two keys.
            UmlComponent t1 = u1.getTargetComponent();
            UmlComponent t2 = u2.getTargetComponent();
            levelDelta = t2.getLevel() - t1.getLevel();
            if (levelDelta != 0)
            {
                return levelDelta;
            }

            incDepDelta = t1.getNumberOfIncomingUses() - t2.getNumberOfIncomingUses();
            if (incDepDelta != 0)
            {
                return incDepDelta;
            }

            // Source names break the tie before anything else; two uses from the same source to
            // equally ranked targets fall through to toString.
            final int nameDelta = s1.getName().compareTo(s2.getName());
            if (nameDelta != 0)
            {
                return nameDelta;
            }
            // Last key; equal strings make the two uses compare as 0.
            return u1.toString().compareTo(u2.toString());
        }
    }

    /**
     * Sorts sibling components higher level first, then fewer incoming uses, then fewer outgoing
     * uses, then by name. Levels must already be set by LevelizeComponentsVisitor, which create
     * guarantees by running that visitor before FinishComponentsVisitor.
     */
    static final class SortComponentsComparator implements Comparator<IUmlComponent>
    {
        @Override
        public int compare(IUmlComponent c1, IUmlComponent c2)
        {
            assert c1 != null : "Parameter 'c1' of method 'compare' must not be null";
            assert c2 != null : "Parameter 'c2' of method 'compare' must not be null";

            // Example: c1 at level 2 and c2 at level 4 give 4 - 2 = 2 > 0, so c2 precedes c1.
            int levelDelta = c2.getLevel() - c1.getLevel();
            if (levelDelta != 0)
            {
                return levelDelta;
            }

            int incDepDelta = c1.getNumberOfIncomingUses() - c2.getNumberOfIncomingUses();
            if (incDepDelta != 0)
            {
                return incDepDelta;
            }

            // Outgoing uses only break ties left by level and incoming uses; fewer outgoing uses
            // sort first.
            int outDepDelta = c1.getNumberOfOutgoingUses() - c2.getNumberOfOutgoingUses();
            if (outDepDelta != 0)
            {
                return outDepDelta;
            }

            return c1.getName().compareTo(c2.getName());
        }
    }

    /**
     * Receives debug traces of every derived relation and every skipped uses.
     */
    private static Logger LOGGER = LoggerFactory.getLogger(ArchitectureDiagramRepresentationCreator.class);

    /**
     * No instances; callers use the static isCreatePossible and create.
     */
    private ArchitectureDiagramRepresentationCreator()
    {
    }

    /**
     * Hands each group of sibling components to UmlComponentLevelAnalyzer: first the top-level
     * group under the representation, then the child components of every component. create runs it
     * after all relations exist and before FinishComponentsVisitor, whose comparators read
     * getLevel.
     */
    static final class LevelizeComponentsVisitor extends ArchitectureDiagramRepresentationVisitor
    {
        @Override
        public void visitArchitectureDiagramRepresentation(ArchitectureDiagramRepresentation element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitectureDiagramRepresentation' must not be null";

            final List<UmlComponent> umlComponentChildren = element.getChildren(UmlComponent.class);
            // Empty groups are skipped, so the analyzer is only called with at least one
            // component.
            if (!umlComponentChildren.isEmpty())
            {
                UmlComponentLevelAnalyzer.analyze(umlComponentChildren);
            }
            // super continues the walk into the children, where visitUmlComponent handles each
            // nested group.
            super.visitArchitectureDiagramRepresentation(element);
        }

        @Override
        public void visitUmlComponent(UmlComponent element)
        {
            assert element != null : "Parameter 'element' of method 'visitUmlComponent' must not be null";

            // Each component's own children form a separate group, analyzed apart from other
            // groups.
            final List<UmlComponent> umlComponentChildren = element.getChildren(UmlComponent.class);
            if (!umlComponentChildren.isEmpty())
            {
                UmlComponentLevelAnalyzer.analyze(umlComponentChildren);
            }
            super.visitUmlComponent(element);
        }
    }

    /**
     * Sorts the top-level components and, within every component, its child components and its
     * uses. It then mirrors each included-by and exported-by relation onto both of its anchors.
     */
    static final class FinishComponentsVisitor extends ArchitectureDiagramRepresentationVisitor
    {
        /**
         * One comparator of each kind serves the whole walk; neither has fields, so sharing them
         * is harmless.
         */
        private final SortComponentsComparator m_sortComponentsComparator = new SortComponentsComparator();
        private final SortUsesComparator m_sortUsesComparator = new ArchitectureDiagramRepresentationCreator.SortUsesComparator();

        @Override
        public void visitArchitectureDiagramRepresentation(ArchitectureDiagramRepresentation element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitectureDiagramRepresentation' must not be null";

            // Only the top-level group is sorted here; nested groups are sorted in
            // visitUmlComponent.
            element.sortComponents(m_sortComponentsComparator);
            super.visitArchitectureDiagramRepresentation(element);
        }

        @Override
        public void visitUmlComponent(UmlComponent element)
        {
            assert element != null : "Parameter 'element' of method 'visitUmlComponent' must not be null";

            element.sortComponents(m_sortComponentsComparator);
            element.sortUses(m_sortUsesComparator);

            // Each relation is recorded on both ends: the source anchor is told its target and the
            // target anchor is told its source, so either end can be queried later.
            for (UmlComponent.AnchorBased nextAnchorBased : element.getAnchorBased())
            {
                switch (nextAnchorBased.getType())
                {
                    case INCLUDED_BY:
                        UmlComponent.IncludedBy nextIncludedBy = (UmlComponent.IncludedBy) nextAnchorBased;
                        nextIncludedBy.getSourceAnchor().addIncludedByInfo(nextIncludedBy.getTargetAnchor());
                        nextIncludedBy.getTargetAnchor().addIncludesInfo(nextIncludedBy.getSourceAnchor());
                        break;
                    case EXPORTED_BY:
                        UmlComponent.ExportedBy nextExportedBy = (UmlComponent.ExportedBy) nextAnchorBased;
                        nextExportedBy.getSourceAnchor().addExportedByInfo(nextExportedBy.getTargetAnchor());
                        nextExportedBy.getTargetAnchor().addExportesInfo(nextExportedBy.getSourceAnchor());
                        break;
                    // Only the two relation kinds created in this class are expected; with
                    // assertions disabled any other kind is ignored.
                    default:
                        assert false : "Unexpected dependency type: " + nextAnchorBased.getType();
                }
            }
            super.visitUmlComponent(element);
        }

    }

    /**
     * An artifact counts only if neither it nor any Artifact above it, up to the ArchitectureFile,
     * is deprecated. Deprecating one artifact therefore drops its whole subtree, including the
     * connectors and interfaces judged through the two overloads below.
     */
    private static boolean include(Artifact artifact)
    {
        assert artifact != null : "Parameter 'artifact' of method 'include' must not be null";
        if (artifact.isDeprecated())
        {
            return false;
        }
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
     * A connector takes the verdict of the artifact that directly owns it; the assertion requires
     * such an owner.
     */
    private static boolean include(Connector connector)
    {
        assert connector != null : "Parameter 'connector' of method 'include' must not be null";
        final Artifact artifact = connector.getParent(Artifact.class, ParentMode.ONLY_DIRECT_PARENT);
        assert artifact != null : "'artifact' of method 'include' must not be null";
        return include(artifact);
    }

    /**
     * Same rule for interfaces: the directly owning artifact decides.
     */
    private static boolean include(Interface inter)
    {
        assert inter != null : "Parameter 'inter' of method 'include' must not be null";
        final Artifact artifact = inter.getParent(Artifact.class, ParentMode.ONLY_DIRECT_PARENT);
        assert artifact != null : "'artifact' of method 'include' must not be null";
        return include(artifact);
    }

    /**
     * Follows export chains from a UML interface. Every exported architecture interface is mapped,
     * through the map, to the UmlComponent of its owning artifact, and then to the single UML
     * interface wrapping it there. That interface is added and explored in turn. Example: if I1
     * exports I2 and I2 exports I3, the wrappers of both I2 and I3 end up in the set.
     */
    private static void collectExportedInterfacesRecursively(Map<Artifact, UmlComponent> artifactToUmlComponent, UmlComponentInterface umlComponentInterface,
            Set<UmlComponentInterface> allowedInterfaces)
    {
        assert artifactToUmlComponent != null : "Parameter 'artifactToUmlComponent' of method 'collectExportedInterfacesRecursively' must not be null";
        assert umlComponentInterface != null : "Parameter 'umlComponentInterface' of method 'collectExportedInterfacesRecursively' must not be null";
        assert allowedInterfaces != null : "Parameter 'allowedInterfaces' of method 'collectExportedInterfacesRecursively' must not be null";
        assert include(umlComponentInterface.getArchitectureElement()) : "Not included: " + umlComponentInterface;

        for (Interface nextExportedInterface : umlComponentInterface.getExportedInterfaces())
        {
            final Artifact nextArtifact = nextExportedInterface.getParent(Artifact.class, ParentMode.ONLY_DIRECT_PARENT);
            assert nextArtifact != null : "Parameter 'nextArtifact' of method 'collectExportedInterfacesRecursively' must not be null";
            // Deprecated artifacts never got a component in createComponents, so skipping them
            // keeps the map lookup below from returning null.
            if (nextArtifact.isDeprecated())
            {
                continue;
            }

            final UmlComponent nextUmlComponent = artifactToUmlComponent.get(nextArtifact);
            assert nextUmlComponent != null : "'nextUmlComponent' of method 'collectExportedInterfacesRecursively' must not be null";
            final List<UmlComponentInterface> nextFoundUmlComponentInterfaces = findUmlComponentInterfaces(nextUmlComponent, nextExportedInterface);
            // Exactly one match is expected, as createComponents asserts that no second anchor for
            // the same interface is added to one component.
            assert nextFoundUmlComponentInterfaces != null && nextFoundUmlComponentInterfaces.size() == 1 : "'nextFoundUmlComponentInterfaces' "
                    + "of method 'collectExportedInterfacesRecursively' must contain 1 uml component interface";

            allowedInterfaces.add(nextFoundUmlComponentInterfaces.get(0));

            collectExportedInterfacesRecursively(artifactToUmlComponent, nextFoundUmlComponentInterfaces.get(0), allowedInterfaces);
        }
    }

    /**
     * Collects every UML interface in the representation that the architecture check lets the
     * connector reach, together with everything those interfaces export. Interfaces of the
     * connector's own artifact are left out. The full interface list is fetched and scanned on
     * every call, so cost grows with the number of interfaces for each connector.
     */
    private static Set<UmlComponentInterface> getAllowedInterfaces(Map<Artifact, UmlComponent> artifactToUmlComponent, UmlComponentConnector connector,
            ArchitectureDiagramRepresentation representation)
    {
        assert artifactToUmlComponent != null : "Parameter 'artifactToUmlComponent' of method 'getAllowedInterfaces' must not be null";
        assert connector != null : "Parameter 'connector' of method 'getAllowedInterfaces' must not be null";
        assert include(connector.getArchitectureElement()) : "Not included: " + connector;
        assert representation != null : "Parameter 'representation' of method 'getAllowedInterfaces' must not be null";

        final Set<UmlComponentInterface> allowedInterfaces = new THashSet<>();
        // The connector's owning component supplies the source artifact compared against each
        // candidate below.
        final UmlComponent component = connector.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
        assert component != null : "'component' of method 'getAllowedInterfaces' must not be null";
        final Artifact fromArtifact = component.getArtifact();

        final List<UmlComponentInterface> allComponentInterfaces = representation.getChildrenRecursively(UmlComponentInterface.class);
        for (UmlComponentInterface nextInterface : allComponentInterfaces)
        {
            assert include(nextInterface.getArchitectureElement()) : "Not included: " + nextInterface;

            final UmlComponent nextToComponent = nextInterface.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
            assert nextToComponent != null : "'nextToComponent' of method 'getAllowedInterfaces' must not be null";

            // Reference equality on artifacts is enough, since each artifact has exactly one entry
            // in the map and thus one component.
            if (fromArtifact == nextToComponent.getArtifact())
            {
                continue;
            }
            // isAccessPossible decides on the architecture elements; only a possible access adds
            // the interface and walks its export chain.
            AccessResult result = ArchitectureCheck.isAccessPossible(connector.getArchitectureElement(), nextInterface.getArchitectureElement());
            if (result.isPossible())
            {
                allowedInterfaces.add(nextInterface);
                collectExportedInterfacesRecursively(artifactToUmlComponent, nextInterface, allowedInterfaces);
            }
        }
        return allowedInterfaces;
    }

    /**
     * Returns the connector anchors among the component's children that wrap the given connector.
     * With includeIncluded, anchors that include it among their included connectors that pass
     * include also match. Every call in this class passes false, so only direct wraps are found.
     * Pass-through anchors wrap the same architecture connector as the one they lift, so they
     * match too.
     */
    private static List<UmlComponentConnector> findUmlComponentConnectors(UmlComponent component, final Connector connector, boolean includeIncluded)
    {
        assert component != null : "Parameter 'component' of method 'findUmlComponentConnector' must not be null";
        assert connector != null : "Parameter 'connector' of method 'findUmlComponentConnector' must not be null";

        return component.getChildren(new NamedElement.IFilter()
        {

            @Override
            public boolean accept(NamedElement namedElement)
            {
                // The assertion expects getChildren to offer only UmlComponentConnector elements
                // to the filter, which the cast below relies on.
                assert namedElement != null && namedElement instanceof UmlComponentConnector : "Unexpected class in method 'findUmlComponentConnector': "
                        + namedElement;

                UmlComponentConnector umlComponentConnector = (UmlComponentConnector) namedElement;
                // Identity comparison: a match means the anchor wraps this exact Connector object.
                if (umlComponentConnector.getArchitectureElement() == connector)
                {
                    return true;
                }
                if (includeIncluded)
                {
                    for (Connector nextIncluded : umlComponentConnector.getArchitectureElement().getIncludedConnectors())
                    {
                        if (!include(nextIncluded))
                        {
                            continue;
                        }
                        if (nextIncluded == connector)
                        {
                            return true;
                        }
                    }
                }
                return false;
            }
        }, UmlComponentConnector.class);
    }

    /**
     * Returns the interface anchors of the component that wrap the given architecture interface,
     * provided that interface passes include. Callers use the result as a uniqueness check: it
     * must be empty before an anchor is created in createComponents and hold exactly one anchor in
     * later lookups.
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

                UmlComponentInterface umlComponentInterface = (UmlComponentInterface) namedElement;
                // include is evaluated first, so an interface of a deprecated artifact never
                // matches even when it is the requested object.
                if (include(umlComponentInterface.getArchitectureElement()) && umlComponentInterface.getArchitectureElement() == inter)
                {
                    return true;
                }
                return false;
            }
        }, UmlComponentInterface.class);
    }

    /**
     * Depth-first collection of the interfaces of exposed descendant artifacts. A child that is
     * not included or not exposed is skipped together with its whole subtree. An interface is
     * therefore collected only when every artifact between it and the starting artifact is
     * exposed. Example: for A containing exposed B containing unexposed C, B's interfaces are
     * collected and C's are not.
     */
    private static void collectExportedChildInterfaces(Artifact artifact, List<Interface> interfaces)
    {
        assert artifact != null : "Parameter 'artifact' of method 'collectExportedChildInterfaces' must not be null";
        assert include(artifact) : "Not included: " + artifact;
        assert interfaces != null : "Parameter 'interfaces' of method 'collectExportedChildInterfaces' must not be null";

        for (Artifact nextChildArtifact : artifact.getChildren(Artifact.class))
        {
            if (!include(nextChildArtifact))
            {
                continue;
            }
            if (!nextChildArtifact.isExposed())
            {
                continue;
            }
            for (Interface nextInterface : nextChildArtifact.getChildren(Interface.class))
            {
                if (!include(nextInterface))
                {
                    continue;
                }
                interfaces.add(nextInterface);
            }
            collectExportedChildInterfaces(nextChildArtifact, interfaces);
        }
    }

    /**
     * Mirrors each included artifact of the list as a UmlComponent under parent at the given
     * depth: create starts at 1 and each nesting adds 1. The component is registered in the map
     * and given connector and interface anchors. The method then recurses into the artifacts
     * returned by getArtifactChildren of the new component. Deprecated artifacts get neither a
     * component nor a map entry, so later lookups must filter them out first.
     */
    private static void createComponents(NamedElement parent, List<Artifact> artifacts, Map<Artifact, UmlComponent> artifactToUmlComponent, int depth)
    {
        assert parent != null : "Parameter 'parent' of method 'createRecursively' must not be null";
        assert artifacts != null : "Parameter 'artifacts' of method 'createComponentsRecursively' must not be null";

        for (Artifact nextArtifact : artifacts)
        {
            if (!include(nextArtifact))
            {
                continue;
            }
            final UmlComponent nextUmlComponent = new UmlComponent(parent, nextArtifact, depth);
            parent.addChild(nextUmlComponent);
            // Each artifact may be mapped only once; a second put for the same artifact trips the
            // assertion.
            final UmlComponent previous = artifactToUmlComponent.put(nextArtifact, nextUmlComponent);
            assert previous == null : "'previous' of method 'createComponentsRecursively' must be null";

            // Create connectors
            for (Connector nextConnector : nextArtifact.getChildren(Connector.class))
            {
                // The lookup runs before the new anchor is added and must find nothing, so one
                // component never holds two anchors for the same connector.
                final List<UmlComponentConnector> nextUmlComponentConnectors = findUmlComponentConnectors(nextUmlComponent, nextConnector, false);
                assert nextUmlComponentConnectors.isEmpty() : "'nextUmlComponentConnectors' of method 'createComponents' must be empty";

                final UmlComponentConnector nextUmlComponentConnector = new UmlComponentConnector(nextUmlComponent, nextConnector,
                        new UmlComponentAnchorComparator());
                nextUmlComponent.addChild(nextUmlComponentConnector);
                // Only included connectors are remembered as included; these sets later drive the
                // included-by pass in createDependencies and the matching in
                // processSourceConnector.
                for (Connector nextIncludedConnector : nextConnector.getIncludedConnectors())
                {
                    if (!include(nextIncludedConnector))
                    {
                        continue;
                    }
                    nextUmlComponentConnector.addIncludedConnector(nextIncludedConnector);
                }
            }

            // Create interfaces
            for (Interface nextInterface : nextArtifact.getChildren(Interface.class))
            {
                final List<UmlComponentInterface> nextUmlComponentInterfaces = findUmlComponentInterfaces(nextUmlComponent, nextInterface);
                assert nextUmlComponentInterfaces.isEmpty() : "'nextUmlComponentInterfaces' of method 'createComponents' must be empty";

                final UmlComponentInterface nextUmlComponentInterface = new UmlComponentInterface(nextUmlComponent, nextInterface,
                        new UmlComponentAnchorComparator());
                nextUmlComponent.addChild(nextUmlComponentInterface);
                // Exported interfaces are filtered by include in the same way; createDependencies
                // reads them to build exported-by relations.
                for (Interface nextExportedInterface : nextInterface.getExportedInterfaces())
                {
                    if (!include(nextExportedInterface))
                    {
                        continue;
                    }
                    nextUmlComponentInterface.addExportedInterface(nextExportedInterface);
                }
            }

            // Interfaces of exposed descendants are also offered on this component as separate
            // anchors built with the extra true argument, each exporting exactly the interface it
            // wraps. This lets createDependencies link a child component's anchor for the same
            // interface to this one through an exported-by relation.
            final List<Interface> exportedInterfaces = new ArrayList<>();
            collectExportedChildInterfaces(nextArtifact, exportedInterfaces);
            for (Interface nextExportedInterface : exportedInterfaces)
            {
                final List<UmlComponentInterface> nextUmlComponentInterfaces = findUmlComponentInterfaces(nextUmlComponent, nextExportedInterface);
                // As above, the lookup must come up empty before the anchor is added.
                assert nextUmlComponentInterfaces.isEmpty() : "'nextUmlComponentInterfaces' of method 'createComponents' must be empty";

                final UmlComponentInterface nextUmlComponentInterface = new UmlComponentInterface(nextUmlComponent, nextExportedInterface, true,
                        new UmlComponentAnchorComparator());
                nextUmlComponent.addChild(nextUmlComponentInterface);
                nextUmlComponentInterface.addExportedInterface(nextExportedInterface);
            }

            // Recursion passes depth + 1 and the same map, so after the top-level call the map
            // holds every component created.
            createComponents(nextUmlComponent, nextUmlComponent.getArtifactChildren(), artifactToUmlComponent, depth + 1);
        }
    }

    /**
     * Records an allowed connector-to-interface pair on the representation, unless one of the two
     * components lies inside the other. No allowed link is drawn between a component and its own
     * ancestor or descendant.
     */
    private static void addAsAllowedInterfaceIfApplicable(ArchitectureDiagramRepresentation representation, UmlComponent sourceComponent,
            UmlComponentConnector sourceConnector, UmlComponent targetComponent, UmlComponentInterface targetInterface)
    {
        assert representation != null : "Parameter 'representation' of method 'addAsAllowedInterfaceIfApplicable' must not be null";
        assert sourceComponent != null : "Parameter 'sourceComponent' of method 'addAsAllowedInterfaceIfApplicable' must not be null";
        assert sourceConnector != null : "Parameter 'sourceConnector' of method 'addAsAllowedInterfaceIfApplicable' must not be null";
        assert targetComponent != null : "Parameter 'targetComponent' of method 'addAsAllowedInterfaceIfApplicable' must not be null";
        assert targetInterface != null : "Parameter 'targetInterface' of method 'addAsAllowedInterfaceIfApplicable' must not be null";

        // hasAsParent is tried in both directions, covering either component being the enclosing
        // one.
        if (targetComponent.hasAsParent(sourceComponent, false) || sourceComponent.hasAsParent(targetComponent, false))
        {
            return;
        }
        representation.addAllowedInterface(sourceConnector, targetInterface);
        LOGGER.debug("Add allowed interface: [" + sourceComponent.getName() + "] " + sourceConnector.getName() + " -> [" + targetComponent.getName()
                + "] " + targetInterface.getName());
    }

    /**
     * Links the source connector to the connectors of the parent component that include it and connect to the target interface,
     * creating a pass-through connector in the parent component if there is none.
     *
     * @return false if the hierarchy should not be climbed any further
     */
    private static boolean processSourceConnector(ArchitectureDiagramRepresentation representation, Map<Artifact, UmlComponent> artifactToUmlComponent,
            UmlComponentConnector sourceUmlComponentConnector, UmlComponentInterface targetUmlComponentInterface)
    {
        assert representation != null : "Parameter 'representation' of method 'processSourceConnector' must not be null";
        assert artifactToUmlComponent != null : "Parameter 'artifactToUmlComponent' of method 'processSourceConnector' must not be null";
        assert sourceUmlComponentConnector != null : "Parameter 'sourceUmlComponentConnector' of method 'processSourceConnector' must not be null";
        assert targetUmlComponentInterface != null : "Parameter 'targetUmlComponentInterface' of method 'processSourceConnector' must not be null";

        // The connector's owning component; its parent, if any, is where a connector may have to
        // be lifted.
        final UmlComponent sourceUmlComponent = sourceUmlComponentConnector.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
        assert sourceUmlComponent != null : "'sourceUmlComponent' of method 'processSourceConnector' must not be null";
        boolean cont = true;
        final UmlComponent parentOfSourceUmlComponent = sourceUmlComponent.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
        // A top-level component has no parent component; then nothing is lifted and true lets the
        // caller keep climbing.
        if (parentOfSourceUmlComponent != null)
        {
            List<UmlComponentConnector> includedByTarget = new ArrayList<>();
            // A parent connector qualifies only if it both connects to the target's architecture
            // interface and already includes the source's architecture connector.
            for (UmlComponentConnector nextConnectorInParentComponent : parentOfSourceUmlComponent.getChildren(UmlComponentConnector.class))
            {
                final Set<Connector> nextIncludedConnectors = nextConnectorInParentComponent.getIncludedConnectors();
                final Set<Interface> nextConnectedToInterfaces = nextConnectorInParentComponent.getConnectedToInterfaces();
                if (nextConnectedToInterfaces.contains(targetUmlComponentInterface.getArchitectureElement())
                        && nextIncludedConnectors.contains(sourceUmlComponentConnector.getArchitectureElement()))
                {
                    includedByTarget.add(nextConnectorInParentComponent);
                }
            }

            // Without such a connector, a pass-through anchor is created in the parent that wraps
            // and includes the same architecture connector. Because it wraps that connector,
            // findUmlComponentConnectors finds it when processConnections reaches the parent's
            // level.
            if (includedByTarget.isEmpty())
            {
                // Create connector
                final UmlComponentConnector createdUmlComponentConnector = new UmlComponentConnector(parentOfSourceUmlComponent,
                        sourceUmlComponentConnector.getArchitectureElement(), true, new UmlComponentAnchorComparator());
                parentOfSourceUmlComponent.addChild(createdUmlComponentConnector);
                createdUmlComponentConnector.addIncludedConnector(sourceUmlComponentConnector.getArchitectureElement());
                // The created connector becomes the only entry, so cont stays true and the caller
                // continues upwards.
                includedByTarget.add(createdUmlComponentConnector);
            }

            // With more than one including connector, stop climbing the hierarchy if one of them is a pass-through
            if (includedByTarget.size() > 1)
            {
                for (UmlComponentConnector nextConnector : includedByTarget)
                {
                    if (nextConnector.isPassThrough())
                    {
                        cont = false;
                        break;
                    }
                }
            }

            // Each selected parent connector gets an included-by relation from the source anchor,
            // stored on the source component. addAnchorBased returns false for one that already
            // exists, which only changes the log message.
            for (UmlComponentConnector nextConnector : includedByTarget)
            {
                final UmlComponent.IncludedBy includedBy = new UmlComponent.IncludedBy(sourceUmlComponentConnector, nextConnector);
                if (sourceUmlComponent.addAnchorBased(includedBy))
                {
                    LOGGER.debug("Created 'includedBy' connector dependency: " + includedBy);
                }
                else
                {
                    LOGGER.debug("'includedBy' connector dependency already exists: " + includedBy);
                }
            }
            return cont;
        }
        return cont;
    }

    /**
     * Returns the architecture interfaces a connector reaches. These are its included connected
     * interfaces and the included interfaces those export, except exports from inside the
     * connected interface's own artifact. When the connector's artifact is unrestricted, every
     * interface of a sibling artifact that isAccessPossible allows is added as well. The set
     * removes duplicates when an interface is reached in several ways.
     */
    private static Set<Interface> getConnectedInterfaces(UmlComponentConnector umlComponentConnector)
    {
        assert umlComponentConnector != null : "Parameter 'umlComponentConnector' of method 'getConnectedInterfaces' must not be null";
        assert include(umlComponentConnector.getArchitectureElement()) : "Not included: " + umlComponentConnector;

        final Set<Interface> allConnectedInterfaces = new THashSet<>();
        final Collection<Interface> connectedInterfaces = umlComponentConnector.getArchitectureElement().getConnectedInterfaces();
        for (Interface nextConnectedInterface : connectedInterfaces)
        {
            if (!include(nextConnectedInterface))
            {
                continue;
            }
            // The owning artifact is needed only for the ancestor test on the exported interfaces
            // below.
            final Artifact nextArtifactOfNextConnectedInterface = nextConnectedInterface.getParent(Artifact.class, ParentMode.ONLY_DIRECT_PARENT);
            assert nextArtifactOfNextConnectedInterface != null : "'nextArtifactOfNextConnectedInterface' of method 'getConnectedInterfaces' must not be null";
            allConnectedInterfaces.add(nextConnectedInterface);

            final Collection<Interface> nextExportedInterfaces = nextConnectedInterface.getExportedInterfaces();
            if (!nextExportedInterfaces.isEmpty())
            {
                for (Interface nextExportedInterface : nextExportedInterfaces)
                {
                    if (!include(nextExportedInterface))
                    {
                        continue;
                    }
                    final Artifact nextArtifactOfNextExportedInterface = nextExportedInterface.getParent(Artifact.class, ParentMode.ONLY_DIRECT_PARENT);
                    assert nextArtifactOfNextExportedInterface != null : "'nextArtifactOfNextExportedInterface' of method 'getConnectedInterfaces' must not be null";
                    if (nextArtifactOfNextExportedInterface.hasAsParent(nextArtifactOfNextConnectedInterface, false))
                    {
                        // Do not add interfaces that are exported by parents from children
                        // to prevent dependencies referencing children to their parents
                        continue;
                    }
                    allConnectedInterfaces.add(nextExportedInterface);
                }
            }
        }

        final Artifact artifactOfUmlComponentConnector = umlComponentConnector.getArchitectureElement().getParent(Artifact.class, ParentMode.ONLY_DIRECT_PARENT);
        assert artifactOfUmlComponentConnector != null : "'artifactOfUmlComponentConnector' of method 'getConnectedInterfaces' must not be null";
        // Restricted artifacts stop here; only unrestricted ones add sibling interfaces.
        if (!artifactOfUmlComponentConnector.isUnrestricted())
        {
            return allConnectedInterfaces;
        }
        // Siblings are the other Artifact children of this artifact's parent, which may be another
        // artifact or, for a top-level artifact, the architecture file.
        final NamedElement parent = artifactOfUmlComponentConnector.getParent();
        assert parent != null : "'parent' of method 'getConnectedInterfaces' must not be null";
        for (Artifact nextSiblingArtifact : parent.getChildren(Artifact.class))
        {
            if (nextSiblingArtifact == artifactOfUmlComponentConnector)
            {
                continue;
            }
            for (Interface nextInterface : nextSiblingArtifact.getChildren(Interface.class))
            {
                // Each sibling interface is checked individually; processConnections later skips
                // those whose owning artifact is deprecated.
                AccessResult result = ArchitectureCheck.isAccessPossible(umlComponentConnector.getArchitectureElement(), nextInterface);
                if (result.isPossible())
                {
                    allConnectedInterfaces.add(nextInterface);
                }
            }
        }
        return allConnectedInterfaces;
    }

    /**
     * For each interface the connector reaches, finds the UML interface wrapping it and builds the
     * component paths of source and target, cut at their first shared component. It then walks
     * both paths step by step. Where the current source and target components have the same
     * parent, a uses relation is added between the matching anchors. Otherwise the source
     * connector is lifted into the next component through processSourceConnector, so a later step
     * finds a connector there.
     */
    private static void processConnections(ArchitectureDiagramRepresentation representation, Map<Artifact, UmlComponent> artifactToUmlComponent,
            UmlComponent sourceUmlComponent, UmlComponentConnector sourceConnector)
    {
        assert representation != null : "Parameter 'representation' of method 'processConnections' must not be null";
        assert artifactToUmlComponent != null : "Parameter 'artifactToUmlComponent' of method 'processConnections' must not be null";
        assert sourceUmlComponent != null : "Parameter 'sourceUmlComponent' of method 'processConnections' must not be null";
        assert sourceConnector != null : "Parameter 'sourceConnector' of method 'processConnections' must not be null";

        final Set<Interface> connectedInterfaces = getConnectedInterfaces(sourceConnector);
        // Connectors that reach nothing produce neither uses nor pass-through connectors.
        if (connectedInterfaces.isEmpty())
        {
            return;
        }
        final List<UmlComponent> nextSourceUmlComponents = sourceConnector.getParents(UmlComponent.class, ArchitectureDiagramRepresentation.class);
        assert nextSourceUmlComponents != null && !nextSourceUmlComponents.isEmpty() : "'nextSourceUmlComponents' of method 'createDependencies' must not be empty";

        for (Interface nextConnectedInterface : connectedInterfaces)
        {
            final Artifact nextTargetArtifact = nextConnectedInterface.getParent(Artifact.class, ParentMode.ONLY_DIRECT_PARENT);
            assert nextTargetArtifact != null : "'nextTargetArtifact' of method 'createDependencies' must not be null";

            // Deprecated target artifacts have no component in the map, so they are skipped before
            // the lookup.
            if (nextTargetArtifact.isDeprecated())
            {
                continue;
            }

            final UmlComponent nextTargetUmlComponent = artifactToUmlComponent.get(nextTargetArtifact);
            assert nextTargetUmlComponent != null : "'nextTargetUmlComponent' of method 'createDependencies' must not be null";

            // The target anchor is looked up in the component of the interface's own artifact and
            // must be unique there.
            final List<UmlComponentInterface> nextFoundTargetInterfaces = findUmlComponentInterfaces(nextTargetUmlComponent, nextConnectedInterface);
            assert nextFoundTargetInterfaces != null
                    && nextFoundTargetInterfaces.size() == 1 : "'nextFoundTargetInterfaces' of method 'processConnections' must contain 1 interface";

            final UmlComponentInterface nextTargetInterface = nextFoundTargetInterfaces.get(0);
            final List<UmlComponent> nextTargetUmlComponents = nextTargetInterface.getParents(UmlComponent.class, ArchitectureDiagramRepresentation.class);
            assert nextTargetUmlComponents != null
                    && !nextTargetUmlComponents.isEmpty() : "'nextTargetUmlComponents' of method 'createDependencies' must not be empty";

            // Finds the first entry of the source list, in list order, that also occurs in the
            // target list, i.e. the first shared component. Both indexes stay -1 when the lists
            // share none.
            int indexInSourceUmlComponents = -1;
            int indexInTargetUmlComponents = -1;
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
            List<UmlComponent> sourceUmlComponentPath;
            List<UmlComponent> targetUmlComponentPath;
            // Without a shared component both full lists are walked.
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
                // With a shared component each list is cut by its match index. Example: a source
                // list of 3 entries matched at index 2 keeps 3 - 2 = 1 entry, and a target list of
                // 2 matched at index 1 keeps 2 - 1 = 1. Both results are subList views of the
                // lists from getParents.
                sourceUmlComponentPath = nextSourceUmlComponents.subList(0, nextSourceUmlComponents.size() - indexInSourceUmlComponents);
                targetUmlComponentPath = nextTargetUmlComponents.subList(0, nextTargetUmlComponents.size() - indexInTargetUmlComponents);
            }
            assert sourceUmlComponentPath.size() >= 1;
            assert targetUmlComponentPath.size() >= 1;

            LOGGER.debug("Next connect to: [" + sourceUmlComponent.getName() + "] " + sourceConnector.getName() + " -> [" + nextTargetUmlComponent.getName()
                    + "] " + nextTargetInterface.getName());

            // The walk runs for the longer path, and once the shorter path is exhausted its last
            // component stays current. Example: paths of 2 and 1 entries give depth 2, and at i =
            // 1 the target is still its only entry.
            final int depth = Math.max(sourceUmlComponentPath.size(), targetUmlComponentPath.size());
            UmlComponent currentSourceUmlComponent = null;
            UmlComponent currentTargetUmlComponent = null;
            for (int i = 0; i < depth; i++)
            {
                boolean currentSourceUmlComponentChanged = false;
                if (i < sourceUmlComponentPath.size())
                {
                    currentSourceUmlComponent = sourceUmlComponentPath.get(i);
                    currentSourceUmlComponentChanged = true;
                }
                if (i < targetUmlComponentPath.size())

                {
                    currentTargetUmlComponent = targetUmlComponentPath.get(i);
                }
                assert currentSourceUmlComponent != null : "'currentSourceUmlComponent' of method 'createDependencies' must not be null";
                assert currentTargetUmlComponent != null : "'currentTargetUmlComponent' of method 'createDependencies' must not be null";

                // Components with the same parent are siblings or the same component; only then is
                // a uses relation attempted.
                if (currentSourceUmlComponent.getParent() == currentTargetUmlComponent.getParent())
                {
                    assert currentSourceUmlComponent.getDepth() == currentTargetUmlComponent.getDepth();

                    if (currentSourceUmlComponent != currentTargetUmlComponent)
                    {
                        // Both ends must resolve to exactly one anchor at this level. At an outer
                        // level the source side exists only if a connector wrapping the same
                        // architecture connector is there, such as a pass-through created by
                        // processSourceConnector.
                        final List<UmlComponentConnector> foundUmlComponentConnectors = findUmlComponentConnectors(currentSourceUmlComponent,
                                sourceConnector.getArchitectureElement(), false);
                        final List<UmlComponentInterface> foundUmlComponentInterfaces = findUmlComponentInterfaces(currentTargetUmlComponent,
                                nextTargetInterface.getArchitectureElement());

                        // Missing or ambiguous anchors skip this step with a debug report instead
                        // of failing.
                        if (foundUmlComponentConnectors.size() != 1 || foundUmlComponentInterfaces.size() != 1)
                        {
                            StringBuilder builder = new StringBuilder();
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
                            LOGGER.debug(builder.toString());
                            // continue moves on to the next step of the same path walk.
                            continue;
                        }

                        final UmlComponentConnector source = foundUmlComponentConnectors.get(0);
                        final UmlComponentInterface target = foundUmlComponentInterfaces.get(0);

                        final UmlComponent.Uses nextUses = new UmlComponent.Uses(source, target);
                        // addUses returns false for a relation already present, so repeats are
                        // only logged.
                        if (currentSourceUmlComponent.addUses(nextUses))
                        {
                            LOGGER.debug("Created 'uses' dependency: " + nextUses);
                        }
                        else
                        {
                            LOGGER.debug("'uses' already exists: " + nextUses);
                        }
                    }
                    else
                    {
                        // Source and target at this step are one component, so there is nothing to
                        // draw here.
                        StringBuilder builder = new StringBuilder();
                        builder.append("\nNo 'uses' could be added for: [").append(currentSourceUmlComponent.getName()).append("] ")
                                .append(sourceConnector.getName()).append(" -> [").append(currentTargetUmlComponent.getName()).append("] ")
                                .append(nextTargetInterface.getName()).append("\n");
                        builder.append("Same UML components.");
                        LOGGER.debug(builder.toString());
                    }
                }
                else
                {
                    // Lifting happens only when this step moved to a new source component; once
                    // the source path is exhausted the same component would otherwise be lifted
                    // again.
                    if (currentSourceUmlComponentChanged)
                    {
                        boolean climb = true;
                        for (UmlComponentConnector nextCurrentSourceConnector : findUmlComponentConnectors(currentSourceUmlComponent,
                                sourceConnector.getArchitectureElement(), false))
                        {
                            // Every matching source connector at this level is lifted; a single
                            // false result is enough to stop after this level.
                            if (!processSourceConnector(representation, artifactToUmlComponent, nextCurrentSourceConnector, nextTargetInterface))
                            {
                                climb = false;
                            }
                        }
                        if (!climb)
                        {
                            // A pass-through has been reached, no need to climb further up the hierarchy
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Derives relations in three passes over the finished component tree: exported-by,
     * included-by, then allowed interfaces and uses per connector. The connector list is fetched
     * once, before the included-by pass. Pass-through connectors created while processing uses are
     * therefore not themselves treated as sources.
     */
    private static void createDependencies(ArchitectureDiagramRepresentation representation, Map<Artifact, UmlComponent> artifactToUmlComponent)
    {
        assert representation != null : "Parameter 'representation' of method 'createDependencies' must not be null";
        assert artifactToUmlComponent != null : "Parameter 'artifactToUmlComponent' of method 'createDependencies' must not be null";

        // Create UML component dependencies
        {
            // Exported by
            for (UmlComponentInterface nextUmlComponentInterface : representation.getChildrenRecursively(UmlComponentInterface.class))
            {
                // Only UML interfaces that export something can be the target end of an
                // exported-by relation.
                final Set<Interface> nextExportedInterfaces = nextUmlComponentInterface.getExportedInterfaces();
                if (nextExportedInterfaces.isEmpty())
                {
                    continue;
                }
                final UmlComponent nextUmlComponent = nextUmlComponentInterface.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
                assert nextUmlComponent != null : "Parameter 'nextUmlComponent' of method 'createDependencies' must not be null";

                // Only direct child components are searched. Deeper chains are still linked step
                // by step, because createComponents gives each intermediate exposed component its
                // own anchor for the interface.
                for (UmlComponent nextChildUmlComponent : nextUmlComponent.getChildren(UmlComponent.class))
                {
                    for (UmlComponentInterface nextPossibleExportedInterface : nextChildUmlComponent.getChildren(UmlComponentInterface.class))
                    {
                        if (nextExportedInterfaces.contains(nextPossibleExportedInterface.getArchitectureElement()))
                        {
                            nextChildUmlComponent
                                    .addAnchorBased(new UmlComponent.ExportedBy(nextPossibleExportedInterface, nextUmlComponentInterface));
                        }
                    }
                }
            }

            // Included by
            final List<UmlComponentConnector> allUmlComponentConnectors = representation.getChildrenRecursively(UmlComponentConnector.class);
            // Same pattern for connectors: an anchor that includes connectors is linked to anchors
            // in its direct child components that wrap one of them.
            for (UmlComponentConnector nextUmlComponentConnector : allUmlComponentConnectors)
            {
                final Set<Connector> nextIncludedConnectors = nextUmlComponentConnector.getIncludedConnectors();
                if (nextIncludedConnectors.isEmpty())
                {
                    continue;
                }
                final UmlComponent nextUmlComponent = nextUmlComponentConnector.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
                assert nextUmlComponent != null : "Parameter 'nextUmlComponent' of method 'createDependencies' must not be null";

                for (UmlComponent nextChildUmlComponent : nextUmlComponent.getChildren(UmlComponent.class))
                {
                    for (UmlComponentConnector nextPossibleIncludedConnector : nextChildUmlComponent.getChildren(UmlComponentConnector.class))
                    {
                        if (nextIncludedConnectors.contains(nextPossibleIncludedConnector.getArchitectureElement()))
                        {
                            nextChildUmlComponent
                                    .addAnchorBased(new UmlComponent.IncludedBy(nextPossibleIncludedConnector, nextUmlComponentConnector));
                        }
                    }
                }
            }

            // Uses
            for (UmlComponentConnector nextSourceConnector : allUmlComponentConnectors)
            {
                final UmlComponent nextSourceUmlComponent = nextSourceConnector.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
                assert nextSourceUmlComponent != null : "Parameter 'nextSourceUmlComponent' of method 'createDependencies' must not be null";

                // Allowed interfaces are recorded first, then processConnections adds the actual
                // uses and any pass-through connectors for this connector. Included-by relations
                // that processSourceConnector adds again are reported by addAnchorBased as already
                // existing.
                final Set<UmlComponentInterface> nextAllowedInterfaces = getAllowedInterfaces(artifactToUmlComponent, nextSourceConnector, representation);
                for (UmlComponentInterface nextTargetInterface : nextAllowedInterfaces)
                {
                    final UmlComponent nextTargetUmlComponent = nextTargetInterface.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
                    assert nextTargetUmlComponent != null : "'nextTargetUmlComponent' of method 'createDependencies' must not be null";
                    addAsAllowedInterfaceIfApplicable(representation, nextSourceUmlComponent, nextSourceConnector, nextTargetUmlComponent,
                            nextTargetInterface);
                }

                processConnections(representation, artifactToUmlComponent, nextSourceUmlComponent, nextSourceConnector);
            }
        }
    }

    /**
     * Records the pair, then repeats for every UML interface that getExported returns for the
     * target interface, each with its own owning component. The connector is thus also allowed to
     * reach interfaces further along that chain.
     */
    private static void addAsAllowedInterfaceIfApplicableRecursively(ArchitectureDiagramRepresentation representation, UmlComponent sourceComponent,
            UmlComponentConnector sourceConnector, UmlComponent targetComponent, UmlComponentInterface targetInterface)
    {
        assert representation != null : "Parameter 'representation' of method 'addAsAllowedInterfaceIfApplicableRecursively' must not be null";
        assert sourceComponent != null : "Parameter 'sourceComponent' of method 'addAsAllowedInterfaceIfApplicableRecursively' must not be null";
        assert sourceConnector != null : "Parameter 'sourceConnector' of method 'addAsAllowedInterfaceIfApplicableRecursively' must not be null";
        assert targetComponent != null : "Parameter 'targetComponent' of method 'addAsAllowedInterfaceIfApplicableRecursively' must not be null";
        assert targetInterface != null : "Parameter 'targetInterface' of method 'addAsAllowedInterfaceIfApplicableRecursively' must not be null";

        addAsAllowedInterfaceIfApplicable(representation, sourceComponent, sourceConnector, targetComponent, targetInterface);

        for (UmlComponentInterface nextTargetInterface : targetComponent.getExported(targetInterface))
        {
            final UmlComponent nextTargetComponent = nextTargetInterface.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
            assert nextTargetComponent != null : "'nextTargetComponent' of method 'collect' must not be null";

            addAsAllowedInterfaceIfApplicableRecursively(representation, sourceComponent, sourceConnector, nextTargetComponent, nextTargetInterface);
        }
    }

    /**
     * Runs after createDependencies, when pass-through connectors and their uses exist. Each
     * outgoing use of a pass-through connector's component that starts at that connector becomes
     * allowed-interface entries along the target's export chain.
     */
    private static void processPassThroughConnectors(ArchitectureDiagramRepresentation representation, Map<Artifact, UmlComponent> artifactToUmlComponent)
    {
        assert representation != null : "Parameter 'representation' of method 'processPassThroughConnectors' must not be null";
        assert artifactToUmlComponent != null : "Parameter 'artifactToUmlComponent' of method 'processPassThroughConnectors' must not be null";

        final List<UmlComponentConnector> allUmlComponentConnectors = representation.getChildrenRecursively(UmlComponentConnector.class);
        for (UmlComponentConnector nextUmlComponentConnector : allUmlComponentConnectors)
        {
            // Regular connectors already received their allowed interfaces in createDependencies.
            if (!nextUmlComponentConnector.isPassThrough())
            {
                continue;
            }
            final UmlComponent nextUmlComponent = nextUmlComponentConnector.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
            assert nextUmlComponent != null : "'nextUmlComponent' of method 'processPassThroughConnectors' must not be null";
            LOGGER.debug("Pass-through connector: [" + nextUmlComponent.getName() + "] " + nextUmlComponentConnector.getName());

            // Only the uses that start at the pass-through connector
            for (UmlComponent.Uses nextUses : nextUmlComponent.getOutgoingUses())
            {
                if (nextUses.getSourceConnector() == nextUmlComponentConnector)
                {
                    LOGGER.debug("Uses: " + nextUses);
                    addAsAllowedInterfaceIfApplicableRecursively(representation, nextUmlComponent, nextUmlComponentConnector, nextUses.getTargetComponent(),
                            nextUses.getTargetInterface());
                }
            }
        }
    }

    /**
     * A diagram can be built only for a checked file with a loaded model that has at least one
     * top-level artifact not marked deprecated. Only the deprecated flag of top-level artifacts is
     * looked at here.
     */
    public static boolean isCreatePossible(ArchitectureFile architectureFile)
    {
        assert architectureFile != null : "Parameter 'architectureFile' of method 'isCreatePossible' must not be null";

        if (!architectureFile.isChecked() || !architectureFile.modelLoaded())
        {
            return false;
        }
        for (Artifact nextArtifact : architectureFile.getChildren(Artifact.class))
        {
            if (!nextArtifact.isDeprecated())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a new representation under parent and fills it in a fixed order. Components and the
     * artifact map come first, because dependency derivation looks up target components in the
     * map. Uses come before pass-through processing, which reads them. Levelizing runs before the
     * finishing visitor, whose comparators sort by level. Callers must check isCreatePossible
     * first, as the assertion demands; workerContext is only checked for null.
     */
    public static ArchitectureDiagramRepresentation create(IWorkerContext workerContext, NamedElement parent, ArchitectureFile architectureFile)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'create' must not be null";
        assert parent != null : "Parameter 'parent' of method 'create' must not be null";
        assert architectureFile != null : "Parameter 'architectureFile' of method 'create' must not be null";
        assert isCreatePossible(architectureFile) : "Create not possible for: " + architectureFile.getAbsolutePath();
        LOGGER.debug("Create architecture diagram representation from '" + architectureFile.getIdentifyingPath() + "'");

        final ArchitectureDiagramRepresentation representation = new ArchitectureDiagramRepresentation(parent, new UmlComponentAnchorComparator(),
                architectureFile);
        // The representation is attached to parent before it is filled, so the returned object is
        // already part of that tree.
        parent.addChild(representation);

        // Shared by all later steps; its keys are exactly the artifacts that passed include in
        // createComponents.
        final Map<Artifact, UmlComponent> artifactToUmlComponent = new THashMap<>();

        // Top-level components start at depth 1.
        createComponents(representation, architectureFile.getChildren(Artifact.class), artifactToUmlComponent, 1);
        createDependencies(representation, artifactToUmlComponent);
        processPassThroughConnectors(representation, artifactToUmlComponent);
        representation.accept(new LevelizeComponentsVisitor());
        representation.accept(new FinishComponentsVisitor());
        LOGGER.debug("Create architecture diagram representation from '" + architectureFile.getIdentifyingPath() + "' - done");
        return representation;
    }
}
