/*
 * Gathers, for a set of focus elements, the exploration-view nodes that show them, the programming
 * elements behind those nodes, and relative paths for focus elements that no visited node claimed.
 * The static collect method builds a visitor over the representation. Each visited node that
 * matches a focus element removes it from a private copy and adds to the caller's
 * programming-element and node sets. Elements left unmatched are then resolved by structure mode:
 * physical mode builds a path from the physical parent and the programming-element ancestors, and
 * logical mode expands the logical group and uses the element's own qualified name.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewStructureMode;
import com.landavex.sonargraph.core.model.explorationview.ReadOnlyArtifactNode;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ExplorationViewOnDemandDataCollector extends ArchitecturalViewVisitor implements ArchitecturalViewNode.IVisitor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ExplorationViewOnDemandDataCollector.class);

    /**
     * Private copy of the caller's focus set; it shrinks as nodes claim elements, and after
     * visiting it holds only the unmatched ones.
     */
    private final Set<NamedElement> m_focusElements;
    /**
     * This set and the node set are the caller's own objects and are filled in place.
     */
    private final Set<ProgrammingElement> m_programmingElements;
    private final Set<ArchitecturalViewNode> m_nodes;
    /**
     * May be null, which turns off artifact filtering in include.
     */
    private final Map<NamedElement, Artifact> m_artifactMapping;

    private ExplorationViewOnDemandDataCollector(Set<NamedElement> focusElements, Set<ProgrammingElement> programmingElements,
            Set<ArchitecturalViewNode> nodes, Map<NamedElement, Artifact> artifactMapping)
    {
        assert focusElements != null && !focusElements.isEmpty() : "Parameter 'focusElements' of method 'ExplorationViewOnDemandDataCollector' must not be empty";
        assert programmingElements != null : "Parameter 'programmingElements' of method 'ExplorationViewOnDemandDataCollector' must not be null";
        assert nodes != null : "Parameter 'nodes' of method 'ExplorationViewOnDemandDataCollector' must not be null";

        // Copied so that removals during the visit leave the caller's set unchanged.
        m_focusElements = new THashSet<>(focusElements);
        m_nodes = nodes;
        m_programmingElements = programmingElements;
        m_artifactMapping = artifactMapping;
    }

    /**
     * Matches the artifact of the nearest enclosing artifact node, found by reference, against the
     * mapped artifact of the element's first underlying element. With no enclosing artifact node,
     * the element is kept only when that element has no mapping. An enclosing artifact A and a
     * mapping to A give true, and a mapping to B gives false.
     */
    private boolean include(ArchitecturalViewElement element)
    {
        assert element != null : "Parameter 'element' of method 'getArtifactMapping' must not be null";

        if (m_artifactMapping == null)
        {
            return true;
        }

        final ReadOnlyArtifactNode artifact = element.getParent(ReadOnlyArtifactNode.class, ExplorationViewRepresentation.class);
        final Artifact artifactMapping = m_artifactMapping.get(element.getFirstUnderlyingElement());
        if (artifact == null)
        {
            if (artifactMapping == null)
            {
                return true;
            }
            return false;
        }
        if (artifact.getArtifact() == artifactMapping)
        {
            return true;
        }
        return false;
    }

    @Override
    public void visitArchitecturalViewNode(ArchitecturalViewNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";

        // Fetched once because every focus element matched on this node adds the same collection.
        final Collection<ProgrammingElement> relevantProgrammingElements = element.getRelevantProgrammingElements();
        for (final NamedElement next : element.getUnderlyingElements())
        {
            // Because a match removes the element, each focus element is claimed by the first
            // included node that shows it; later nodes showing it are not recorded. include tests
            // the node's first underlying element, not necessarily next.
            if (m_focusElements.contains(next) && include(element))
            {
                m_focusElements.remove(next);
                m_programmingElements.addAll(relevantProgrammingElements);
                m_nodes.add(element);
            }
        }
        // Children are visited even after a match, so nested nodes can claim other focus elements.
        super.visitChildrenOf(element);
    }

    @Override
    protected boolean done()
    {
        // True once every focus element has been claimed by some node.
        return m_focusElements.isEmpty();
    }

    /**
     * Returns the live working set, not a copy.
     */
    private Set<NamedElement> getRemainingfocusElements()
    {
        return m_focusElements;
    }

    /**
     * Walks up the parents while they are programming elements and returns them outermost first.
     * For an element C under B under A under a non-programming parent, the walk collects [B, A]
     * and reversing gives [A, B]; a non-programming direct parent gives an empty list.
     */
    private static List<ProgrammingElement> getProgrammingElementParents(ProgrammingElement element)
    {
        final ArrayList<ProgrammingElement> parents = new ArrayList<>(5);

        NamedElement currentParent = element.getParent();
        while (currentParent != null && currentParent instanceof ProgrammingElement)
        {
            parents.add((ProgrammingElement) currentParent);
            currentParent = currentParent.getParent();
        }

        if (!parents.isEmpty())
        {
            parents.trimToSize();
            Collections.reverse(parents);
        }

        return parents;
    }

    public static void collect(String startPath, Set<NamedElement> focusElements, Set<ProgrammingElement> programmingElements,
            Set<ArchitecturalViewNode> nodes, Set<String> relNodePaths, Map<NamedElement, Artifact> artifactMapping,
            ExplorationViewRepresentation representation)
    {
        assert startPath != null && startPath.length() > 0 : "Parameter 'startPath' of method 'collect' must not be empty";
        assert focusElements != null && !focusElements.isEmpty() : "Parameter 'focusElements' of method 'collect' must not be empty";
        assert programmingElements != null : "Parameter 'programmingElements' of method 'collect' must not be null";
        assert nodes != null : "Parameter 'nodes' of method 'collect' must not be null";
        assert relNodePaths != null : "Parameter 'relNodePaths' of method 'collect' must not be null";
        assert representation != null : "Parameter 'representation' of method 'collect' must not be null";

        final ExplorationViewOnDemandDataCollector visitor = new ExplorationViewOnDemandDataCollector(focusElements, programmingElements, nodes,
                artifactMapping);
        // The visitor mutates the caller's programmingElements and nodes sets during this call.
        representation.accept(visitor);

        final Set<NamedElement> remainingfocusElements = visitor.getRemainingfocusElements();
        if (!remainingfocusElements.isEmpty())
        {
            final ExplorationViewStructureMode structureMode = representation.getStructureMode();
            // Only the elements the visitor left unmatched reach this point.
            if (structureMode.isPhysical())
            {
                for (final NamedElement next : remainingfocusElements)
                {
                    if (next instanceof ProgrammingElement)
                    {
                        // The element and each of its descendants are tested one by one, so an
                        // excluded element can still contribute included children.
                        if (representation.includeProgrammingElement((ProgrammingElement) next))
                        {
                            programmingElements.add((ProgrammingElement) next);
                        }

                        for (final ProgrammingElement nextProgrammingElement : next.getChildrenRecursively(ProgrammingElement.class))
                        {
                            if (representation.includeProgrammingElement(nextProgrammingElement))
                            {
                                programmingElements.add(nextProgrammingElement);
                            }
                        }

                        // With no physical parent the programming elements are still added, but no
                        // path is recorded.
                        final NamedElement physicalParent = PhysicalCreator.getPhysicalParent((ProgrammingElement) next);
                        if (physicalParent != null)
                        {
                            final StringBuilder builder = new StringBuilder();
                            final String nextFullyQualifiedName = physicalParent.getFullyQualifiedName();
                            assert nextFullyQualifiedName.startsWith(startPath);
                            // Cuts off the prefix plus one separator character: for a startPath of
                            // length 4 the relative part starts at index 5. The prefix is checked
                            // only when assertions are enabled.
                            builder.append(nextFullyQualifiedName.substring(startPath.length() + 1));

                            final List<ProgrammingElement> programmingElementParents = getProgrammingElementParents((ProgrammingElement) next);
                            if (!programmingElementParents.isEmpty())
                            {
                                for (final ProgrammingElement nextParent : programmingElementParents)
                                {
                                    // Ancestors are appended outermost first, so with physical
                                    // path P, ancestors A and B, and element C, the result is P,
                                    // A, B, C joined by the separator.
                                    builder.append(Element.DESCRIPTOR_NAME_PARTS_SEPARATOR).append(nextParent.getFullyQualifiedNamePart());
                                }
                            }
                            builder.append(Element.DESCRIPTOR_NAME_PARTS_SEPARATOR).append(next.getFullyQualifiedNamePart());
                            relNodePaths.add(builder.toString());
                        }
                    }
                    else
                    {
                        // Focus elements that are not programming elements add nothing and are
                        // only logged.
                        ExplorationViewOnDemandDataCollector.LOGGER.warn("Unhandled class: " + next.getClass().getName());
                    }
                }
            }
            else
            {
                // Any mode that is not physical is handled as logical.
                assert structureMode.isLogical() : "Unexpected: " + structureMode;

                for (final NamedElement next : remainingfocusElements)
                {
                    if (next instanceof LogicalProgrammingElement)
                    {
                        final LogicalProgrammingElement nextLogicalProgrammingElement = (LogicalProgrammingElement) next;
                        // A logical element stands for a group of programming elements; every
                        // member and each of its descendants is tested for inclusion.
                        final List<? extends ProgrammingElement> nextLogicalGroup = nextLogicalProgrammingElement.getProgrammingElements();

                        for (final ProgrammingElement nextInGroup : nextLogicalGroup)
                        {
                            if (representation.includeProgrammingElement(nextInGroup))
                            {
                                programmingElements.add(nextInGroup);
                            }

                            for (final ProgrammingElement nextProgrammingElement : nextInGroup.getChildrenRecursively(ProgrammingElement.class))
                            {
                                if (representation.includeProgrammingElement(nextProgrammingElement))
                                {
                                    programmingElements.add(nextProgrammingElement);
                                }
                            }
                        }

                        // Unlike the physical case, the path comes straight from the logical
                        // element's own qualified name, with the same prefix and separator cut
                        // off.
                        final String nextFullyQualifiedName = next.getFullyQualifiedName();
                        assert nextFullyQualifiedName.startsWith(startPath);
                        final String nextRelPath = nextFullyQualifiedName.substring(startPath.length() + 1);
                        relNodePaths.add(nextRelPath);
                    }
                    else
                    {
                        // Focus elements that are not logical programming elements add nothing and
                        // are only logged.
                        ExplorationViewOnDemandDataCollector.LOGGER.warn("Unhandled class: " + next.getClass().getName());
                    }
                }
            }
        }
    }
}
