/*
 * Collects programming-element dependencies and keeps only those running from a member of one
 * child set to a member of another. The constructor configures the parent collector with every
 * CoreDependencyType, an empty second set, FLAT presentation and a true flag. addDependency lets
 * the parent decide first and then applies its own filters on top of that answer.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.CoreDependencyType;
import com.landavex.sonargraph.core.model.programming.DependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.representation.PresentationMode;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SymmetricDependencyInternalOrExpandCollector extends ExtendableProgrammingElementCollector
{
    private final NamedElement fromElement;
    private final NamedElement toElement;
    private final Set<NamedElement> fromChildren;
    private final Set<NamedElement> toChildren;
    private final boolean allowSelfDependencies;

    /**
     * The child sets are stored as given rather than copied, so later changes to them by the
     * caller change which dependencies addDependency accepts.
     */
    public SymmetricDependencyInternalOrExpandCollector(SoftwareSystem softwareSystem, Set<NamedElement> inputForNodeAdapterSet, NamedElement from,
            NamedElement to, Set<NamedElement> fromChildren, Set<NamedElement> toChildren, Map<NamedElement, NamedElement> namedElementToProxy,
            IDomainRoot.Domain domain, DependencyType dependencyType, boolean allowSelfDependencies)
    {
        super(softwareSystem, inputForNodeAdapterSet, Collections.<NamedElement> emptySet(), namedElementToProxy, new HashSet<DependencyType>(
                Arrays.asList(CoreDependencyType.values())), domain, PresentationMode.FLAT, true);

        assert from != null : "Parameter 'from' of method 'SymmetricDependencyInternalOrExpandCollector' must not be null";
        assert to != null : "Parameter 'to' of method 'SymmetricDependencyInternalOrExpandCollector' must not be null";
        assert dependencyType != null : "Parameter 'dependencyType' of method 'SymmetricDependencyInternalOrExpandCollector' must not be null";
        assert fromChildren != null : "Parameter 'fromChildren' of method 'SymmetricDependencyInternalOrExpandCollector' must not be null";

        this.fromElement = from;
        this.toElement = to;
        this.fromChildren = fromChildren;
        this.toChildren = toChildren;
        this.allowSelfDependencies = allowSelfDependencies;
    }

    @Override
    public boolean addDependency(NamedElement from, NamedElement to, Dependency dependency)
    {
        assert from != null : "Parameter 'from' of method 'addDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'addDependency' must not be null";
        assert dependency != null && dependency instanceof ParserDependency : "Unexpected class in method 'addDependency': " + dependency;

        // The parent call runs before any local filter, so whatever it records still happens when
        // this method goes on to return false.
        if (super.addDependency(from, to, dependency))
        {
            // With allowSelfDependencies false, a dependency where from equals to is dropped even
            // if that element is in both child sets.
            if ((!allowSelfDependencies) && from.equals(to))
            {
                return false;
            }
            // Both ends must match: a from found in fromChildren with a to missing from toChildren
            // falls through to false. If fromChildren contains fromElement and toChildren contains
            // toElement, the exact (fromElement, toElement) pair still returns false below.
            if (this.fromChildren.contains(from) && this.toChildren.contains(to))
            {
                /* Dependencies directly between the given 'from' and 'to' elements are not added */
                if (from.equals(this.fromElement) && to.equals(this.toElement))
                {
                    return false;
                }
                return true;
            }
        }
        return false;
    }
}
