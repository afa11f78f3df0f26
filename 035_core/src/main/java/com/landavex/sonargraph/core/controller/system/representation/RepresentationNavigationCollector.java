/*
 * Decides, edge by edge, which dependencies a node-and-edge representation keeps while the user
 * navigates, extending the checks of FocusModeCollector. addDependency sends parser dependencies
 * to addParserDependency and decides every other dependency by type alone. A parser dependency is
 * kept when the superclass, the representation check in ExtendableEndpointCollector and the type
 * check all accept it; otherwise fallback rules based on main nodes, newly added view elements and
 * the focus mode decide. The static collectAllAdditionals merges two sets of additional nodes into
 * a new set.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class RepresentationNavigationCollector extends FocusModeCollector
{
    /**
     * Elements that are new in the view; the focus-mode fallback only runs when the source or the
     * target is one of them.
     */
    private final Set<NamedElement> m_newElementsForView;
    /**
     * Programming elements behind the additional nodes; a dependency whose two parser endpoints
     * are both in here counts as a dependency between additionals.
     */
    private final Set<ProgrammingElement> m_programmingElementsForAdditionals;
    /**
     * Handed, together with the main nodes, to the representation check in addParserDependency.
     */
    private final Set<ProgrammingElement> m_programmingElementsForMainNodes;
    private final FocusMode m_focusMode;
    /**
     * Set once from the properties; it lets the IN, IN_AND_OUT and OUT modes keep
     * additional-to-additional edges.
     */
    private final boolean m_allowTransitiveDependencies;

    public RepresentationNavigationCollector(SoftwareSystem softwareSystem,
            Set<NamedElement> mainNodes,
            Set<NamedElement> additionalNodes,
            Set<NamedElement> newElementsForView,
            Set<ProgrammingElement> programmingElementsForMainNodes,
            Set<ProgrammingElement> programmingElementsForAdditionalNodes,
            Map<NamedElement, NamedElement> namedElementToProxy,
            Set<CoreParserDependencyType> dependencyTypes,
            FocusMode focusMode,
            IDomainRoot.Domain domain,
            PresentationMode presentationMode,
            EnumSet<NodeAndEdgeRepresentation.RepresentationProperty> properties,
            boolean collectProgrammingElements,
            boolean dontCollectTypesRecursively,
            EndpointType endpointType)
    {
        // The focus mode is passed on to the superclass and is also kept in m_focusMode for the
        // switch in addParserDependency.
        super(softwareSystem, mainNodes, additionalNodes, Collections.emptySet(), namedElementToProxy, dependencyTypes, domain, focusMode, presentationMode,
                collectProgrammingElements, dontCollectTypesRecursively, endpointType);

        assert newElementsForView != null : "Parameter 'newElementsForView' of method 'RepresentationNavigationCollector' must not be null";
        assert programmingElementsForMainNodes != null : "Parameter 'programmingElementsForMainNodes' of method 'RepresentationNavigationCollector' must not be null";
        assert programmingElementsForAdditionalNodes != null : "Parameter 'programmingElementsForAdditionalNodes' of method 'RepresentationNavigationCollector' must not be null";
        assert focusMode != null : "Parameter 'focusMode' of method 'RepresentationNavigationCollector' must not be null";
        assert properties != null : "Parameter 'properties' of method 'RepresentationNavigationCollector' must not be null";

        m_newElementsForView = newElementsForView;
        m_programmingElementsForAdditionals = programmingElementsForAdditionalNodes;
        m_programmingElementsForMainNodes = programmingElementsForMainNodes;
        m_focusMode = focusMode;
        // Only this flag is read from the properties; the set itself is not stored.
        m_allowTransitiveDependencies = properties.contains(NodeAndEdgeRepresentation.RepresentationProperty.ALLOWS_TRANSITIVE);
    }

    @Override
    public boolean addDependency(NamedElement from, NamedElement to, Dependency dependency)
    {
        assert from != null : "Parameter 'from' of method 'addDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'addDependency' must not be null";

        if (dependency instanceof ParserDependency)
        {
            return addParserDependency(from, to, (ParserDependency) dependency);
        }
        // For non-parser dependencies the source and target are ignored and only the dependency
        // type decides.
        return isAllowedDependencyType(dependency);
    }

    private final boolean addParserDependency(NamedElement from, NamedElement to, ParserDependency parserDependency)
    {
        assert from != null : "Parameter 'from' of method 'addParserDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'addParserDependency' must not be null";
        assert parserDependency != null : "Parameter 'dependency' of method 'parserDependency' must not be null";

        boolean add = false;

        final ProgrammingElement fromDependencyEndpoint = parserDependency.getFrom();
        final ProgrammingElement toDependencyEndpoint = parserDependency.getTo();
        // The check uses the parser endpoints, not the from/to elements passed in, which may be
        // other elements that stand for them in the view.
        final boolean isDependencyOfAdditionals = m_programmingElementsForAdditionals.contains(fromDependencyEndpoint)
                && m_programmingElementsForAdditionals.contains(toDependencyEndpoint);

        // super.addDependency is always evaluated first. Dependencies between additionals are
        // accepted for transitive representations by the focus-mode switch below.
        if (super.addDependency(from, to, parserDependency)
                && ExtendableEndpointCollector.isParserDependencyInRepresentation(getMainNodes(),
                        m_programmingElementsForMainNodes,
                        m_programmingElementsForAdditionals,
                        from,
                        to,
                        parserDependency)
        )
        {
            // A disallowed type returns false at once, so none of the fallback rules below can
            // still accept the dependency.
            if (!isAllowedDependencyType(parserDependency))
            {
                //only add dependency if it is allowed for the representation.
                return false;
            }
            add = true;
        }

        // Fallback, reached when the superclass or the representation check rejected the
        // dependency.
        if (!add)
        {
            // Reached only when an earlier check failed; a main-to-main edge is accepted here
            // without calling isAllowedDependencyType.
            if (getMainNodes().contains(from) && getMainNodes().contains(to))
            {
                // must be main/main -> add
                return true;
            }

            //check modes
            final boolean inPreviousEdges = !m_newElementsForView.contains(from) && !m_newElementsForView.contains(to);

            // When neither endpoint is new in the view, the edge belongs to the previous view, and
            // false is returned because add is still false.
            if (inPreviousEdges)
            {
                return add;
            }

            // Example: in IN mode, a new additional a depending on a main node m is accepted
            // because the target is main; in OUT mode, a1 to a2 with both parser endpoints among
            // the additionals is accepted only when transitive dependencies are allowed.
            switch (m_focusMode)
            {
                // IN keeps edges that point into the main nodes.
                case IN:
                    if (getMainNodes().contains(to))
                    {
                        add = true;
                    }
                    else if (isDependencyOfAdditionals && m_allowTransitiveDependencies)
                    {
                        //a1->a2 are both in additional, and a additional is referenced by a main node
                        add = true;
                    }
                    break;
                // IN_AND_OUT keeps edges that touch a main node at either end.
                case IN_AND_OUT:
                    if (getMainNodes().contains(to) || getMainNodes().contains(from))
                    {
                        add = true;
                    }
                    else if (isDependencyOfAdditionals && m_allowTransitiveDependencies)
                    {
                        //a1->a2 are both in additional, and a additional is referenced by a main node
                        add = true;
                    }
                    break;
                // NO_ADDITIONAL accepts only main-to-main edges and has no transitive case.
                case NO_ADDITIONAL:
                    if (getMainNodes().contains(from) && getMainNodes().contains(to))
                    {
                        add = true;
                    }
                    break;
                // OUT keeps edges that leave a main node.
                case OUT:
                    if (getMainNodes().contains(from))
                    {
                        add = true;
                    }
                    else if (isDependencyOfAdditionals && m_allowTransitiveDependencies)
                    {
                        //a1->a2 are both in additional, and a additional is referenced by a main node
                        add = true;
                    }
                    break;
                default:
                    // With assertions disabled, an unknown mode leaves add false, so the
                    // dependency is rejected.
                    assert false : "Unexpected focus mode '" + m_focusMode + "'";
            }
        }
        // Here add is true only if the first check passed or a focus-mode branch set it.
        return add;
    }

    /**
     * Builds the union in a new HashSet, so neither input set is changed and duplicates are merged
     * by equals; for example, {a, b} and {b, c} give {a, b, c}.
     */
    public static Set<NamedElement> collectAllAdditionals(Set<NamedElement> currentAdditionals, Set<NamedElement> newAdditionals)
    {
        assert currentAdditionals != null : "Parameter 'currentAdditionals' of method 'collectAllAdditionals' must not be null";
        assert newAdditionals != null : "Parameter 'newAdditionals' of method 'collectAllAdditionals' must not be null";

        final Set<NamedElement> allAdditionals = new HashSet<>(currentAdditionals);
        allAdditionals.addAll(newAdditionals);
        return allAdditionals;
    }
}
