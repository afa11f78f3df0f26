/*
 * Decides, for an expand or collapse of one tree node, which dependencies between tree elements
 * are reported. addDependency first runs the parent collector's check and tests whether both
 * programming elements of the parser dependency lie in the supplied main and additional element
 * sets. When the representation allows transitive dependencies, that outcome no longer matters.
 * The endpoints then go to the expand or collapse rule chosen by the operation. Both rules look up
 * the endpoints' TreeRepresentationNodes and test them against the operated node.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.PresentationMode;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.tree.TreeRepresentation;
import com.landavex.sonargraph.core.model.tree.TreeRepresentation.TreeRepresentationOperation;
import com.landavex.sonargraph.core.model.tree.TreeRepresentationNode;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Used to collect the dependencies only for expand and collapse actions when the dependencies are not transitive
 */
public final class NotTransitiveExpandCollapseCollector extends TreeProgrammingElementCollector
{
    /**
     * ProgrammingElements belonging to the main nodes
     */
    public final Set<ProgrammingElement> programmingElementsForMainNodes;

    /**
     * Programming elements of the additional nodes, stored as passed and used only by the per-side
     * endpoint check.
     */
    private final Set<ProgrammingElement> programmingElementsForAdditionalNodes;
    private final TreeRepresentationNode operatedNode;
    private final TreeRepresentation.TreeRepresentationOperation operation;
    /**
     * Read once in the constructor, so the value stays fixed for this collector's lifetime.
     */
    private final boolean allowsTransitiveDependencies;
    private final TreeRepresentation representation;

    public NotTransitiveExpandCollapseCollector(SoftwareSystem softwareSystem, TreeRepresentation representation, Set<NamedElement> mainNodes,
            Set<NamedElement> additionalNodes, Map<NamedElement, NamedElement> namedElementToProxy,
            Set<ProgrammingElement> programmingElementsForMainNodes, Set<ProgrammingElement> programmingElementsForAdditionalNodes, TreeRepresentationNode operatedNode,
            TreeRepresentationOperation operation, final Set<IParserDependencyType> dependencyTypes, IDomainRoot.Domain domain, FocusMode mode,
            PresentationMode presentationMode, boolean collectProgrammingElements)
    {
        // Passes an empty list as the fourth argument of the parent constructor.
        super(softwareSystem, mainNodes, additionalNodes, Collections.<NamedElement> emptyList(), namedElementToProxy, dependencyTypes, domain, mode, presentationMode,
                collectProgrammingElements);

        assert representation != null : "Parameter 'representation' of method 'NotTransitiveExpandCollapseCollector' must not be null";
        assert operatedNode != null : "Parameter 'operatedNode' of method 'NotTransitiveExpandCollapseCollector' must not be null";
        assert operation != null : "Parameter 'operation' of method 'NotTransitiveExpandCollapseCollector' must not be null";

        this.representation = representation;
        this.programmingElementsForMainNodes = programmingElementsForMainNodes;
        this.programmingElementsForAdditionalNodes = programmingElementsForAdditionalNodes;
        this.operatedNode = operatedNode;
        this.operation = operation;
        this.allowsTransitiveDependencies = representation.allowsTransitiveDependencies();
    }

    @Override
    public boolean addDependency(NamedElement from, NamedElement to, Dependency dependency)
    {
        assert from != null : "Parameter 'from' of method 'addDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'addDependency' must not be null";
        assert dependency != null && (dependency instanceof ParserDependency) : "Unexpected class in method 'addDependency': " + dependency;

        // The parent check and the endpoint check must both pass, or transitive dependencies must
        // be allowed. Because the parent check is evaluated first, it runs in every case, even
        // when allowsTransitiveDependencies makes its result irrelevant.
        if ((super.addDependency(from, to, dependency) && ExtendableProgrammingElementCollector.isParserDependencyInRepresentation(getMainNodes(),
                programmingElementsForMainNodes, programmingElementsForAdditionalNodes, from, to, (ParserDependency) dependency))
                || allowsTransitiveDependencies)
        {
            switch (operation)
            {
                case EXPAND:
                    return addEdgesForExpand(from, to);
                case COLLAPSE:
                    return addDependencyForCollapse(from, to);
                default:
                    // Any other operation falls out of the switch and returns false.
                    assert false : "Unexpected value for 'm_operation': " + operation;
                    break;
            }
        }
        return false;
    }

    protected boolean isNodeChildOfOperatedNode(NamedElement element, TreeRepresentation.TreeRepresentationOperation operation)
    {
        assert element != null : "Parameter 'element' of method 'isNodeChildOfOperatedNode' must not be null";
        assert operation != null : "Parameter 'operation' of method 'isNodeChildOfOperatedNode' must not be null";

        // The element must already have a node in the representation.
        final TreeRepresentationNode node = representation.getNode(element);
        assert node != null : "Parameter 'node' of method 'isNodeChildOfOperatedNode' must not be null";

        switch (operation)
        {
            case EXPAND:
                // && binds tighter than ||, so a node below the operated node always counts. The
                // operated node itself counts only when the element is a ProgrammingElement or
                // LogicalProgrammingElement. The presentation mode is passed to hasAsParent, so
                // ancestry follows it.
                if (node.hasAsParent(operatedNode, isHierarchicalPresentation()) || operatedNode.equals(node)
                        && ((element instanceof ProgrammingElement) || (element instanceof LogicalProgrammingElement)))
                {
                    return true;
                }
                break;
            case COLLAPSE:
                // For collapse only the operated node itself counts; its descendants do not.
                if (operatedNode.equals(node))
                {
                    return true;
                }
                break;
            default:
                assert false : "Unexpected operation: " + operation;
        }
        return false;
    }

    /**
     * Add dependencies in cases where at least from or to node is part of the graph
     * 
     * @param from the start node of the dependency can not be NULL
     * @param to the end node of the dependency can not be NULL
     * @return TRUE if this dependency is added FALSE otherwise
     */
    protected boolean addEdgesForExpand(NamedElement from, NamedElement to)
    {
        assert from != null : "Parameter 'from' of method 'addEdgesForExpand' must not be null";
        assert to != null : "Parameter 'to' of method 'addEdgesForExpand' must not be null";

        // A self dependency is detected by identity. It counts when its node is the operated node
        // or lies below it, with no type restriction, unlike isNodeChildOfOperatedNode.
        if (from == to)
        {
            final TreeRepresentationNode fromNode = representation.getNode(from);
            assert fromNode != null : "Parameter 'fromNode' of method 'addDependencyForExpand' must not be null";

            //are both endpoints of the dependency in the TreeRepresentation?
            if (fromNode.hasAsParent(operatedNode, isHierarchicalPresentation()) || fromNode.equals(operatedNode))
            {
                return true;
            }
            return false;
        }

        //is one endpoint of this dependency part of the TreeRepresentationNodes?
        if (isNodeChildOfOperatedNode(from, TreeRepresentationOperation.EXPAND)
                || isNodeChildOfOperatedNode(to, TreeRepresentationOperation.EXPAND))
        {
            return true;
        }

        return false;
    }

    /**
     * Adds dependency for collapse actions
     * @param from the start node of the dependency can not be NULL
     * @param to the end node of the dependency can not be NULL
     * @return TRUE if this dependency is added FALSE otherwise
     */
    protected boolean addDependencyForCollapse(NamedElement from, NamedElement to)
    {
        assert from != null : "Parameter 'from' of method 'addDependencyForCollapse' must not be null";
        assert to != null : "Parameter 'to' of method 'addDependencyForCollapse' must not be null";

        // A self dependency counts only on the collapsed node itself.
        if (from == to)
        {
            final TreeRepresentationNode fromNode = representation.getNode(from);
            assert fromNode != null : "Parameter 'fromNode' of method 'addDependencyForExpand' must not be null";

            if (fromNode.equals(operatedNode))
            {
                return true;
            }
            return false;
        }

        // The dependency counts when either endpoint's node is the collapsed node.
        if (isNodeChildOfOperatedNode(from, TreeRepresentationOperation.COLLAPSE)
                || isNodeChildOfOperatedNode(to, TreeRepresentationOperation.COLLAPSE))
        {
            return true;
        }

        return false;
    }
}
