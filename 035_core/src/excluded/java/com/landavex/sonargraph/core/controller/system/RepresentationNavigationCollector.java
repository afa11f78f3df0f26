/*
 * Decides which dependencies a navigation step adds to a node-and-edge representation, adding
 * focus-mode rules on top of the tree collector it extends. The constructor merges the current and
 * new additional named elements into the set handed to the superclass. It keeps the new ones, the
 * main and additional programming elements, the focus mode and whether ALLOWS_TRANSITIVE is set.
 * addDependency sends parser dependencies through the focus-mode checks and collects any other
 * dependency directly, and every check reads the superclass's collected elements.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.representation.PresentationMode;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class RepresentationNavigationCollector extends TreeProgrammingElementCollector
{
    /**
     * Holds only the new additional named elements, not the merged set given to the superclass; a
     * rejected parser dependency is judged by focus mode only when one of its endpoints is in
     * here.
     */
    private final Set<NamedElement> namedElementsForView;
    private final Set<ProgrammingElement> additionalProgrammingElements;
    private final Set<ProgrammingElement> mainProgrammingElements;
    private final FocusMode focusMode;
    /**
     * Read once from the properties at construction, so later changes to that EnumSet have no
     * effect on this collector.
     */
    private final boolean allowsTransitive;

    public RepresentationNavigationCollector(SoftwareSystem softwareSystem, Set<NamedElement> mainNamedElements,
            Set<NamedElement> currentAdditionalNamedElements, Set<NamedElement> additionalNamedElements,
            Set<ProgrammingElement> mainProgrammingElements, Set<ProgrammingElement> additionalProgrammingElements,
            Map<NamedElement, NamedElement> namedElementToProxy, Set<IParserDependencyType> dependencyTypes, FocusMode focusMode,
            IDomainRoot.Domain domain, PresentationMode mode, EnumSet<NodeAndEdgeRepresentation.RepresentationProperty> properties)
    {
        // The superclass gets the union of current and new additionals plus an empty set;
        // collectAllAdditionals is static so it can run before super returns.
        super(softwareSystem, mainNamedElements, collectAllAdditionals(currentAdditionalNamedElements, additionalNamedElements),
                Collections.emptySet(), namedElementToProxy, dependencyTypes, domain, focusMode, mode, true);

        assert additionalNamedElements != null : "Parameter 'newElementsForView' of method 'RepresentationNavigationCollector' must not be null";
        assert mainProgrammingElements != null : "Parameter 'programmingElementsForMainNodes' of method 'RepresentationNavigationCollector' must not be null";
        assert additionalProgrammingElements != null : "Parameter 'programmingElementsForAdditionalNodes' of method 'RepresentationNavigationCollector' must not be null";
        assert focusMode != null : "Parameter 'focusMode' of method 'RepresentationNavigationCollector' must not be null";
        assert properties != null : "Parameter 'properties' of method 'RepresentationNavigationCollector' must not be null";
        this.namedElementsForView = additionalNamedElements;
        this.additionalProgrammingElements = additionalProgrammingElements;
        this.mainProgrammingElements = mainProgrammingElements;
        this.focusMode = focusMode;
        this.allowsTransitive = properties.contains(NodeAndEdgeRepresentation.RepresentationProperty.ALLOWS_TRANSITIVE);
    }

    @Override
    public boolean addDependency(NamedElement from, NamedElement to, Dependency dependency)
    {
        assert from != null : "Parameter 'from' of method 'addDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'addDependency' must not be null";
        // Any dependency that is not a parser dependency skips the endpoint and focus-mode checks
        // below.
        if (dependency instanceof ParserDependency)
        {
            return addParserDependency(from, to, (ParserDependency) dependency);
        }
        return collectDependency(dependency);
    }

    private boolean addParserDependency(NamedElement from, NamedElement to, ParserDependency dependency)
    {
        assert from != null : "Parameter 'from' of method 'addParserDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'addParserDependency' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'parserDependency' must not be null";
        final ParserDependency parserDependency = dependency;
        boolean result = false;
        final ProgrammingElement fromDependencyEndpoint = parserDependency.getFrom();
        final ProgrammingElement toDependencyEndpoint = parserDependency.getTo();
        // True only when both programming-element endpoints are additional; combined with
        // allowsTransitive this lets an edge between two additional nodes pass the IN, OUT and
        // IN_AND_OUT checks.
        final boolean isDependencyOfAdditionals = additionalProgrammingElements.contains(fromDependencyEndpoint)
                && additionalProgrammingElements.contains(toDependencyEndpoint);
        // super.addDependency always runs first, so its side effects happen even when
        // allowsTransitive is set. With transitive allowed, the dependency is still collected only
        // when super accepts it and it is in the representation.
        if (super.addDependency(from, to, dependency)
                && ExtendableProgrammingElementCollector.isParserDependencyInRepresentation(getCollectedElements(), mainProgrammingElements,
                        additionalProgrammingElements, from, to, dependency))
        {
            // This path is the only one that sets result; a failed collect returns false at once.
            result = collectDependency(dependency);
            if (!result)
            {
                return false;
            }
        }
        else
        {
            // Both named endpoints already collected: the edge is reported as accepted without
            // being collected here.
            if (getCollectedElements().contains(from) && getCollectedElements().contains(to))
            {
                return true;
            }
            // If neither endpoint is a newly added element, no case below runs and the method ends
            // with result still false.
            final boolean inPreviousEdges = namedElementsForView.contains(from) || namedElementsForView.contains(to);
            if (inPreviousEdges)
            {
                switch (focusMode)
                {
                // Accepts only when both endpoints are already collected.
                case NO_ADDITIONAL:
                    if (getCollectedElements().contains(from) && getCollectedElements().contains(to))
                    {
                        return true;
                    }
                    return false;
                // Accepts when either endpoint is collected, or both are additional and transitive
                // is allowed; for example from collected and to not collected gives true.
                case IN_AND_OUT:
                    if (getCollectedElements().contains(to) || getCollectedElements().contains(from) || isDependencyOfAdditionals && allowsTransitive)
                    {
                        return true;
                    }
                    return false;
                // Only the target side counts: to collected gives true, from collected alone gives
                // false unless the transitive additional case applies.
                case IN:
                    if (getCollectedElements().contains(to) || isDependencyOfAdditionals && allowsTransitive)
                    {
                        return true;
                    }
                    return false;
                // Mirror of IN: only a collected source, or the transitive additional case, gives
                // true.
                case OUT:
                    if (getCollectedElements().contains(from) || isDependencyOfAdditionals && allowsTransitive)
                    {
                        return true;
                    }
                    return false;
                default:
                    // With assertions disabled an unknown mode falls out of the switch and the
                    // method returns result, which is false here.
                    assert false : "Unexpected focus mode '" + focusMode + "'"; //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }
        return result;
    }

    /**
     * Builds a new HashSet so neither input is modified; elements present in both sets appear
     * once, as decided by their equals and hashCode.
     */
    protected static Set<NamedElement> collectAllAdditionals(Set<NamedElement> currentAdditionals, Set<NamedElement> newAdditionals)
    {
        assert currentAdditionals != null : "Parameter 'currentAdditionals' of method 'collectAllAdditionals' must not be null";
        assert newAdditionals != null : "Parameter 'newAdditionals' of method 'collectAllAdditionals' must not be null";

        final Set<NamedElement> allAdditionals = new HashSet<NamedElement>(currentAdditionals);
        allAdditionals.addAll(newAdditionals);
        return allAdditionals;
    }
}
