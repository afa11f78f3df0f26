/*
 * Filters parser dependencies by their programming-element endpoints before handing them to the
 * extendable collector. The constructor stores the main and additional element sets, and
 * addDependency classifies each endpoint against them. A dependency between two additional
 * elements is dropped unless transitive dependencies are allowed. The rest must pass the
 * representation test; if the superclass then refuses one, it still counts as accepted when
 * neither endpoint is additional.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.PresentationMode;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.Map;
import java.util.Set;

public class ProgrammingElementCheckerCollector extends ExtendableProgrammingElementCollector
{
    private final Set<ProgrammingElement> additionalElements;
    private final Set<ProgrammingElement> mainElements;
    private final boolean allowTransitiveDependencies;

    protected ProgrammingElementCheckerCollector(SoftwareSystem softwareSystem,
            Set<NamedElement> mainNamedElements,
            Set<NamedElement> additionalNamedElements,
            Set<ProgrammingElement> programmingElementsForMainNodes,
            Set<ProgrammingElement> programmingElementsForAdditionalNodes,
            Map<NamedElement, NamedElement> knownNamedElementsToRemove,
            Set<IParserDependencyType> dependencyTypes,
            IDomainRoot.Domain domain,
            boolean allowTransitiveDependencies,
            PresentationMode presentationMode)
    {
        super(softwareSystem, mainNamedElements, additionalNamedElements, knownNamedElementsToRemove, dependencyTypes, domain, presentationMode, true);

        assert programmingElementsForMainNodes != null : "Parameter 'programmingElementsForMainNodes' of method 'ProgrammingElementCheckerCollector' must not be null";
        assert programmingElementsForAdditionalNodes != null : "Parameter 'programmingElementsForAdditionalNodes' of method 'ProgrammingElementCheckerCollector' must not be null";

        // The sets are stored as given, not copied, so later changes made by the caller show up in
        // the checks of addDependency.
        additionalElements = programmingElementsForAdditionalNodes;
        mainElements = programmingElementsForMainNodes;
        this.allowTransitiveDependencies = allowTransitiveDependencies;
    }

    @Override
    public boolean addDependency(NamedElement fromNamedElement, NamedElement toNamedElement, Dependency dependency)
    {
        // The check runs only with assertions enabled; without it a null dependency fails on
        // getFrom and any other dependency type fails on the cast.
        assert (dependency != null && (dependency instanceof ParserDependency)) : "Unexpected class in method 'addDependency': " + dependency;

        final ParserDependency parserDependency = (ParserDependency) dependency;
        final ProgrammingElement fromDependencyEndpoint = parserDependency.getFrom();
        final ProgrammingElement toDependencyEndpoint = parserDependency.getTo();

        final boolean fromIsAdditional = additionalElements.contains(fromDependencyEndpoint);
        final boolean toIsAdditional = additionalElements.contains(toDependencyEndpoint);
        final boolean isDependencyOfAdditionals = fromIsAdditional && toIsAdditional;

        // With additional elements {X, Y}, a dependency X->Y is rejected here when
        // allowTransitiveDependencies is false, before any representation check.
        if (isDependencyOfAdditionals && !allowTransitiveDependencies)
        {
            return false;
        }

        if (isParserDependencyInRepresentation(getMainNodes(), mainElements, additionalElements, fromNamedElement, toNamedElement, parserDependency))
        {
            if (super.addDependency(fromNamedElement, toNamedElement, dependency))
            {
                return true;
            }
            // A refused dependency that touches an additional element is reported as rejected; one
            // between non-additional elements, such as main-to-main, is still reported as
            // accepted.
            if (fromIsAdditional || toIsAdditional)
            {
                return false;
            }
            return true;
        }
        return false;
    }

    protected Set<ProgrammingElement> getAdditionalElements()
    {
        return additionalElements;
    }

    protected Set<ProgrammingElement> getMainElements()
    {
        return mainElements;
    }
}
