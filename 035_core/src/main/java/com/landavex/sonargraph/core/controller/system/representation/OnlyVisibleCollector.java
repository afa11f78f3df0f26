/*
 * Narrows the focus-mode collector to dependencies among visible programming elements. Cycle
 * dependencies are still accepted first. Focus filtering applies only when the subclass's
 * checkForFocusModes returns true. Parser dependencies are then accepted only if both their
 * endpoints are in the union of the main and additional programming elements. A null or non-parser
 * dependency that gets past the focus check is accepted. addDependency is final, so subclasses
 * steer the result only through checkForFocusModes.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.analysis.OnDemandCycleGroup;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Extends FocusModeCollector and is aware of visibleElements.
 */
public abstract class OnlyVisibleCollector extends FocusModeCollector
{
    /**
     * This union is built once in the constructor as a new HashSet. Later changes to the caller's
     * two sets therefore do not affect it.
     */
    private final Set<ProgrammingElement> m_allProgrammingElements;

    /**
     * @param programmingElementsForMainNodes Recursively collected programming elements for the main nodes.
     * @param programmingElementsForAdditionalNodes Recursively collected programming elements for the additional nodes.
     */
    public OnlyVisibleCollector(final SoftwareSystem softwareSystem,
            final Set<NamedElement> mainNodes,
            final Set<NamedElement> additionalNodes,
            final Set<OnDemandCycleGroup> cycleNodes,
            final Set<ProgrammingElement> programmingElementsForMainNodes,
            final Set<ProgrammingElement> programmingElementsForAdditionalNodes,
            final Map<NamedElement, NamedElement> namedElementToProxy,
            final Set<CoreParserDependencyType> dependencyTypes,
            final IDomainRoot.Domain domain,
            final FocusMode mode,
            final PresentationMode presentationMode,
            final boolean collectProgrammingElements,
            final boolean dontCollectTypesRecursively,
            final EndpointType endpointType)
    {
        super(softwareSystem, mainNodes, additionalNodes, cycleNodes, namedElementToProxy, dependencyTypes, domain, mode, presentationMode, collectProgrammingElements,
                dontCollectTypesRecursively, endpointType);

        assert programmingElementsForMainNodes != null : "Parameter 'programmingElementsForMainNodes' of method 'OnlyVisibleNotTransitiveCollector' must not be null";
        assert programmingElementsForAdditionalNodes != null : "Parameter 'programmingElementsForAdditionalNodes' of method 'OnlyVisibleNotTransitiveCollector' must not be null";

        m_allProgrammingElements = new HashSet<ProgrammingElement>(programmingElementsForMainNodes);
        m_allProgrammingElements.addAll(programmingElementsForAdditionalNodes);
    }

    /**
     * When this returns false, neither the inherited endpoint filtering nor the focus mode is
     * applied. Only the cycle check and the visibility check remain.
     */
    protected abstract boolean checkForFocusModes();

    @Override
    public final boolean addDependency(final NamedElement from, final NamedElement to, final Dependency dependency)
    {
        assert from != null : "Parameter 'from' of method 'addDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'addDependency' must not be null";

        boolean isAllowed = true;

        // The cycle check runs first, so a cycle dependency is accepted even if its programming
        // elements are not in the union.
        if (addDependencyFromCycleNode(from, to, dependency))
        {
            return true;
        }
        if (checkForFocusModes())
        {
            // The call repeats the cycle check, which already failed here, before applying the
            // superclass filter and the focus mode.
            isAllowed = super.addDependency(from, to, dependency);
            if (!isAllowed)
            {
                return false;
            }
        }
        if (isAllowed)
        {
            //for parser dependencies check additionally if they should be included
            final boolean checkForParserDependencies = dependency != null && dependency instanceof ParserDependency;
            // Example with main programming elements {a} and additional {b}: a->b is accepted, but
            // a->c is rejected because c is not in the union.
            if (checkForParserDependencies)
            {
                assert dependency != null;
                final ParserDependency parserDependency = (ParserDependency) dependency;
                isAllowed = m_allProgrammingElements.contains(parserDependency.getFrom()) && m_allProgrammingElements.contains(parserDependency.getTo()) ? true : false;
                if (!isAllowed)
                {
                    return false;
                }
            }
            // Dependencies that are not parser dependencies reach this point with the flag still
            // true.
            return isAllowed;
        }
        return false;
    }
}
