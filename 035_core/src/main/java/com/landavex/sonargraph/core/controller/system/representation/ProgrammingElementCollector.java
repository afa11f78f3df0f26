/*
 * Walks the representation tree below one start element and gathers the programming elements it
 * stands for into a set owned by the caller. It also records, for each assigned element it meets,
 * the represented element that the assigned element wraps. Every visit method passes the walk on
 * through visitChildrenOf, which asks the representation provider for children under the
 * configured domain and presentation mode. Main and additional nodes other than the start element
 * are neither collected nor descended into. When the no-recursion flag is set, the walk also stops
 * at any type nested below the start.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.architecture.AssignedElement;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.IDomainRoot.Domain;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.IRepresentationProvider;

import java.util.Map;
import java.util.Set;

public final class ProgrammingElementCollector extends NamedElementVisitor
        implements ProgrammingElement.IVisitor, LogicalProgrammingElement.IVisitor, AssignedElement.IVisitor
{

    private final Domain m_domain;
    private final PresentationMode m_presentationMode;
    /**
     * Output set shared with the caller. This visitor only adds to it and never clears it.
     */
    private final Set<ProgrammingElement> m_programmingElementCollector;
    /**
     * Only visitAssignedElement writes to this map, and it asserts that the map is not null, so
     * null is acceptable only when the walk meets no assigned elements.
     */
    private final Map<IAssignableToArtifact, AssignedElement> m_componentToProxyCollector; // nullable
    /**
     * Start of the walk. It is exempt from the main and additional node checks, so it is collected
     * even when it is itself one of those nodes.
     */
    private final NamedElement m_collectFor;
    private final Set<NamedElement> m_mainNodes;
    private final Set<NamedElement> m_additionalNodes;
    /**
     * When true, the start element must be a type or a logical element whose primary element is a
     * type, and any type nested below it is skipped.
     */
    private final boolean m_dontCollectTypesRecursively;
    private final IRepresentationProvider m_representationProvider;

    public ProgrammingElementCollector(IRepresentationProvider representationProvider, Domain domain, PresentationMode presentationMode,
            Set<ProgrammingElement> programmingElementCollector, Map<IAssignableToArtifact, AssignedElement> componentToProxyCollector, NamedElement collectFor,
            Set<NamedElement> mainNodes, Set<NamedElement> additionalNodes, boolean dontCollectTypesRecursively)
    {
        assert representationProvider != null : "Parameter 'representationProvider' of method 'ProgrammingElementCollector' must not be null";
        assert domain != null : "Parameter 'domain' of method 'ProgrammingElementCollector' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'ProgrammingElementCollector' must not be null";
        assert programmingElementCollector != null : "Parameter 'programmingElementCollector' of method 'ProgrammingElementCollector' must not be null";
        assert collectFor != null : "Parameter 'collectFor' of method 'ProgrammingElementCollector' must not be null";
        assert mainNodes != null : "Parameter 'mainNodes' of method 'ProgrammingElementCollector' must not be null";
        assert additionalNodes != null : "Parameter 'additionalNodes' of method 'ProgrammingElementCollector' must not be null";

        m_representationProvider = representationProvider;
        m_domain = domain;
        m_presentationMode = presentationMode;
        m_programmingElementCollector = programmingElementCollector;
        m_componentToProxyCollector = componentToProxyCollector;
        m_collectFor = collectFor;
        m_mainNodes = mainNodes;
        m_additionalNodes = additionalNodes;
        m_dontCollectTypesRecursively = dontCollectTypesRecursively;
    }

    @Override
    public final void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

        // Do not visit children of main or additional nodes, unless the element is the one to collect for
        if (m_collectFor != element && (m_mainNodes.contains(element) || m_additionalNodes.contains(element)))
        {
            return;
        }

        // Plain named elements add nothing to the set themselves; they only pass the walk on to
        // their children.
        visitChildrenOf(element);
    }

    @Override
    public final void visitProgrammingElement(ProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitProgrammingElement' must not be null";
        if (m_dontCollectTypesRecursively)
        {
            // The flag only makes sense when collection starts at a type.
            assert m_collectFor instanceof IType : "Unexpected class in method 'visitProgrammingElement': " + m_collectFor;

            // Stop visiting types as soon as we reach one which is not m_collectFor
            if (element instanceof IType && element != m_collectFor)
            {
                // Example: when collecting for a class that contains an inner class, the outer
                // class passes because it is m_collectFor, while the inner class returns here, and
                // none of its members are collected.
                return;
            }
        }

        // Do not collect main or additional nodes, unless the element is the one to collect for
        if (m_collectFor != element && (m_mainNodes.contains(element) || m_additionalNodes.contains(element)))
        {
            return;
        }

        // The element is added before its children are visited, so a parent is in the set even if
        // every child is filtered out.
        m_programmingElementCollector.add(element);
        visitChildrenOf(element);
    }

    @Override
    public final void visitLogicalProgrammingElement(LogicalProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitLogicalProgrammingElement' must not be null";
        if (m_dontCollectTypesRecursively)
        {
            assert m_collectFor instanceof LogicalProgrammingElement
                    && ((LogicalProgrammingElement) m_collectFor).getPrimaryProgrammingElement() instanceof IType : "Unexpected class in method 'visitProgrammingElement': "
                            + m_collectFor;

            // Stop visiting types as soon as we reach one which is not m_collectFor
            if (element.getPrimaryProgrammingElement() instanceof IType && !element.equals(m_collectFor))
            {
                // Unlike the physical case above, the start element is matched here with equals
                // rather than by identity.
                return;
            }
        }

        // Do not collect main or additional nodes, unless the element is the one to collect for
        if (m_collectFor != element && (m_mainNodes.contains(element) || m_additionalNodes.contains(element)))
        {
            return;
        }

        // A logical element contributes all of its programming elements at once, not only its
        // primary one.
        m_programmingElementCollector.addAll(element.getProgrammingElements());
        visitChildrenOf(element);
    }

    @Override
    public final void visitAssignedElement(AssignedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitComponentProxy' must not be null";
        assert m_componentToProxyCollector != null : "'m_componentToProxyCollector' of method 'visitAssignedComponent' must not be null";

        NamedElement elementForProxy = element.getRepresentedElement();
        // The mapping is recorded before the node check below, so assigned elements that are
        // skipped still appear in the map. The represented element must implement
        // IAssignableToArtifact, or the cast fails.
        m_componentToProxyCollector.put((IAssignableToArtifact) elementForProxy, element);

        // Do not collect main or additional nodes, unless the element is the one to collect for
        if (m_collectFor == element || !(m_mainNodes.contains(element) || m_additionalNodes.contains(element)))
        {
            // Logical elements go on through the normal walk, so the node checks still apply to
            // their children.
            if (elementForProxy instanceof LogicalProgrammingElement)
            {
                LogicalProgrammingElement lpe = (LogicalProgrammingElement) elementForProxy;
                m_programmingElementCollector.addAll(lpe.getProgrammingElements());
                visitChildrenOf(lpe);
            }
            else
            {
                if (elementForProxy instanceof ProgrammingElement)
                {
                    m_programmingElementCollector.add((ProgrammingElement) elementForProxy);
                }
                // Other represented elements take all their descendant programming elements
                // straight from the model, which bypasses the representation provider and the main
                // and additional node checks.
                m_programmingElementCollector.addAll(elementForProxy.getChildrenRecursively(ProgrammingElement.class));
            }
        }
    }

    @Override
    public final void visitChildrenOf(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";

        // The final false argument is passed through unchanged. Each child is then dispatched
        // through accept into the visit method that matches its kind.
        Set<NamedElement> children = m_representationProvider.getChildrenFromPresentationMode(element, m_domain, m_presentationMode, false);

        for (NamedElement next : children)
        {
            next.accept(this);
        }
    }
}
