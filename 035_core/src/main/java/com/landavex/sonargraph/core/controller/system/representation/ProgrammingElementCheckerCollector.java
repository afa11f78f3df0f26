/*
 * Filters parser dependencies before handing them to the inherited endpoint collection. It uses
 * two sets of programming elements that stand for the main nodes and the additional nodes. A
 * dependency whose two endpoints both lie in the additional set is dropped unless transitive
 * dependencies are allowed. A dependency that isParserDependencyInRepresentation rejects is
 * dropped as well. Only the dependencies that survive both checks reach super.addDependency, and
 * its refusal counts as a rejection only when one endpoint is additional.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.IDomainRoot.Domain;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.Map;
import java.util.Set;

public final class ProgrammingElementCheckerCollector extends ExtendableEndpointCollector
{
    /**
     * Programming elements that belong to the additional nodes. Both element sets are stored by
     * reference as passed in, and the constructor asserts that neither is null.
     */
    private final Set<ProgrammingElement> m_programmingElementsForAdditionalNodes;
    private final Set<ProgrammingElement> m_programmingElementsForMainNodes;
    /**
     * When true, a dependency from one additional element to another is passed on instead of being
     * dropped.
     */
    private final boolean m_allowTransitiveDependencies;

    public ProgrammingElementCheckerCollector(SoftwareSystem softwareSystem, Set<NamedElement> mainNodes, Set<NamedElement> additionalNodes,
            Set<ProgrammingElement> programmingElementsForMainNodes, Set<ProgrammingElement> programmingElementsForAdditionalNodes,
            Map<NamedElement, NamedElement> namedElementToProxy, Set<CoreParserDependencyType> dependencyTypes, Domain domain, boolean allowTransitiveDependencies,
            PresentationMode presentationMode, boolean collectProgrammingElements, boolean dontCollectTypesRecursively, EndpointType endpointType)
    {
        super(softwareSystem, mainNodes, additionalNodes, namedElementToProxy, dependencyTypes, domain, presentationMode, collectProgrammingElements,
                dontCollectTypesRecursively, endpointType);

        assert programmingElementsForMainNodes != null : "Parameter 'programmingElementsForMainNodes' of method 'ProgrammingElementCheckerCollector' must not be null";
        assert programmingElementsForAdditionalNodes != null : "Parameter 'programmingElementsForAdditionalNodes' of method 'ProgrammingElementCheckerCollector' must not be null";

        m_programmingElementsForAdditionalNodes = programmingElementsForAdditionalNodes;
        m_programmingElementsForMainNodes = programmingElementsForMainNodes;
        m_allowTransitiveDependencies = allowTransitiveDependencies;
    }

    @Override
    public boolean addDependency(NamedElement from, NamedElement to, Dependency dependency)
    {
        // Only parser dependencies are expected here, because the checks below need the concrete
        // programming elements at both ends of the dependency.
        assert dependency != null && dependency instanceof ParserDependency : "Unexpected class in method 'addDependency': " + dependency;

        ParserDependency parserDependency = (ParserDependency) dependency;

        ProgrammingElement fromDependencyEndpoint = parserDependency.getFrom();
        ProgrammingElement toDependencyEndpoint = parserDependency.getTo();

        // Membership is tested on the dependency's own programming-element endpoints, not on the
        // from and to nodes passed in.
        boolean fromIsAdditional = m_programmingElementsForAdditionalNodes.contains(fromDependencyEndpoint);
        boolean toIsAdditional = m_programmingElementsForAdditionalNodes.contains(toDependencyEndpoint);

        boolean isDependencyOfAdditionals = fromIsAdditional && toIsAdditional;

        // Dependencies between additional elements are only accepted if transitive dependencies are allowed
        if (isDependencyOfAdditionals && !m_allowTransitiveDependencies)
        {
            // Example: if both endpoints are additional and transitive dependencies are not
            // allowed, this returns false before the representation check or the base collector
            // sees the dependency.
            return false;
        }

        // The inherited check receives the main nodes, both element sets, the nodes and the
        // dependency. A false result drops the dependency without adding it.
        if (!isParserDependencyInRepresentation(getMainNodes(), m_programmingElementsForMainNodes, m_programmingElementsForAdditionalNodes, from, to,
                parserDependency))
        {
            return false;
        }

        // Reject if the dependency was not added and involves an additional element
        if (!super.addDependency(from, to, dependency) && (fromIsAdditional || toIsAdditional))
        {
            return false;
        }

        // A refusal by the base collector is still reported as true when neither endpoint is
        // additional, so callers see false only for the three rejections above.
        return true;
    }

    protected Set<ProgrammingElement> getProgrammingElementsForAdditionalNodes()
    {
        return m_programmingElementsForAdditionalNodes;
    }

    protected Set<ProgrammingElement> getProgrammingElementsForMainNodes()
    {
        return m_programmingElementsForMainNodes;
    }
}
