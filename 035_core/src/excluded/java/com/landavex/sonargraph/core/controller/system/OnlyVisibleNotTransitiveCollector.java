/*
 * Decides which dependencies a tree collection keeps when only visible elements count and
 * transitive links are not wanted. The constructor merges the programming elements behind the main
 * and additional nodes into one lookup set. addDependency first accepts any dependency that the
 * inherited cycle check reports. Otherwise the superclass decides, and a parser dependency it
 * accepts is kept only if both of its programming-element endpoints lie in that merged set.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.analysis.OnDemandCycleGroup;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.PresentationMode;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class OnlyVisibleNotTransitiveCollector extends TreeProgrammingElementCollector
{
    /**
     * Union of the main-node and additional-node programming elements, filled once in the
     * constructor and only read afterwards.
     */
    private final Set<ProgrammingElement> allProgrammingElements;

    public OnlyVisibleNotTransitiveCollector(SoftwareSystem softwareSystem,
            Set<NamedElement> mainNamedElements,
            Set<NamedElement> additionalNamedElements,
            Collection<OnDemandCycleGroup> onDemandCycleGroups,
            Set<ProgrammingElement> programmingElementsForMainNodes,
            Set<ProgrammingElement> programmingElementsForAdditionalNodes,
            Map<NamedElement, NamedElement> knownNamedElementsToRemove,
            Set<IParserDependencyType> dependencyTypes,
            IDomainRoot.Domain domain,
            FocusMode focusMode,
            PresentationMode presentationMode,
            boolean collectOnlyProgrammingElements)
    {
        super(softwareSystem, mainNamedElements, additionalNamedElements, onDemandCycleGroups, knownNamedElementsToRemove, dependencyTypes, domain,
                focusMode, presentationMode, collectOnlyProgrammingElements);
        assert programmingElementsForMainNodes != null : "Parameter 'programmingElementsForMainNodes' of method 'OnlyVisibleNotTransitiveCollector' must not be null";
        assert programmingElementsForAdditionalNodes != null : "Parameter 'programmingElementsForAdditionalNodes' of method 'OnlyVisibleNotTransitiveCollector' must not be null";

        // Copied into a new HashSet so that adding the additional elements leaves the caller's
        // main set untouched; with main {A, B} and additional {B, C} the set becomes {A, B, C}.
        allProgrammingElements = new HashSet<>(programmingElementsForMainNodes);
        allProgrammingElements.addAll(programmingElementsForAdditionalNodes);
    }

    @Override
    public boolean addDependency(NamedElement fromNamedElement, NamedElement toNamedElement, Dependency dependency)
    {
        assert fromNamedElement != null : "Parameter 'from' of method 'addDependency' must not be null";
        assert toNamedElement != null : "Parameter 'to' of method 'addDependency' must not be null";

        if (fromNamedElement.getPresentationName(true).equals("C1") && toNamedElement.getPresentationName(true).equals("C4"))
        {
            System.out.println();
        }

        // A dependency the inherited cycle check reports is accepted at once, before the
        // superclass filter and the endpoint test run.
        if (isDependencyInCycle(fromNamedElement, toNamedElement, dependency))
        {
            return true;
        }

        if (super.addDependency(fromNamedElement, toNamedElement, dependency))
        {
            // Only parser dependencies have programming-element endpoints to test; null or other
            // dependency kinds pass as soon as the superclass accepts them.
            final boolean checkForParserDependencies = (dependency != null && (dependency instanceof ParserDependency));

            if (checkForParserDependencies)
            {
                final ParserDependency parserDependency = (ParserDependency) dependency;
                // With the set {A, B, C}, a parser dependency A->C is kept, while A->D is rejected
                // even though the superclass accepted it.
                if (allProgrammingElements.contains(parserDependency.getFrom()) && allProgrammingElements.contains(parserDependency.getTo()))
                {
                    return true;
                }
                return false;
            }
            return true;
        }
        return false;
    }
}
