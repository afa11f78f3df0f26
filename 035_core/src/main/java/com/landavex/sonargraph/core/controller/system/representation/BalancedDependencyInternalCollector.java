/*
 * Accepts parser dependencies that run from a child of 'from' to a child of 'to', after first
 * passing them through the parent's own check. The source must lie in the from-children set and
 * the target in the to-children set. The direct pair 'from' to 'to' is refused, and so is a
 * dependency from an element to itself unless self-dependencies were allowed. The parent runs in
 * flat presentation over every core parser dependency type, limited to parser-dependency
 * endpoints.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.DependencyType;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import gnu.trove.set.hash.THashSet;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * This collector collects parser dependencies between the children of 'from' and the children of 'to', excluding the dependency from 'from' to 'to' itself.
 */
public class BalancedDependencyInternalCollector extends ExtendableEndpointCollector
{
    /**
     * Together with m_to, names the single pair that is always rejected, even when both lie in the
     * child sets.
     */
    private final NamedElement m_from;
    private final NamedElement m_to;
    private final Set<NamedElement> m_fromChildren;
    private final Set<NamedElement> m_toChildren;
    /**
     * When false, from.equals(to) alone is enough to reject a dependency.
     */
    private final boolean m_allowSelfDependencies;

    public BalancedDependencyInternalCollector(SoftwareSystem softwareSystem, Set<NamedElement> inputForNodeAdapterSet, NamedElement from,
            NamedElement to, Set<NamedElement> fromChildren, Set<NamedElement> toChildren, Map<NamedElement, NamedElement> namedElementToProxy,
            IDomainRoot.Domain domain, DependencyType dependencyType, boolean allowSelfDependencies)
    {
        super(softwareSystem, inputForNodeAdapterSet, Collections.emptySet(), namedElementToProxy, new THashSet<>(Arrays.asList(CoreParserDependencyType
                .values())), domain, PresentationMode.FLAT, true, false, EndpointType.PARSER_DEPENDENCY);
        assert from != null : "Parameter 'from' of method 'SymmetricDependencyInternalOrExpandCollector' must not be null";
        assert to != null : "Parameter 'to' of method 'SymmetricDependencyInternalOrExpandCollector' must not be null";
        assert dependencyType != null : "Parameter 'dependencyType' of method 'SymmetricDependencyInternalOrExpandCollector' must not be null";
        assert fromChildren != null : "Parameter 'fromChildren' of method 'SymmetricDependencyInternalOrExpandCollector' must not be null";
        m_from = from;
        m_to = to;
        m_fromChildren = fromChildren;
        m_toChildren = toChildren;
        m_allowSelfDependencies = allowSelfDependencies;
    }

    @Override
    public boolean addDependency(NamedElement from, NamedElement to, Dependency dependency)
    {
        assert from != null : "Parameter 'from' of method 'addDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'addDependency' must not be null";
        assert dependency != null && dependency instanceof ParserDependency : "Unexpected class in method 'addDependency': " + dependency;

        if (super.addDependency(from, to, dependency))
        {
            // Because && binds tighter than ||, the first clause reads as (self-dependencies not
            // allowed and from equals to), and any one of the four clauses rejects. Example: with
            // from-children {A, B} and to-children {C}, A to C passes, C to A fails the source
            // check, and 'from' to 'to' fails even when both are listed.
            if (!m_allowSelfDependencies && from.equals(to) || !m_fromChildren.contains(from) || !m_toChildren.contains(to)
                    || from.equals(m_from) && to.equals(m_to))
            {
                return false;
            }
            return true;
        }

        return false;
    }
}
