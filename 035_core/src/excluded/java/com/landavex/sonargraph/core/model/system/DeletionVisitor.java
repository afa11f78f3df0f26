/*
 * Marks model elements and their parser dependencies as indirectly deleted in a
 * RefactoringStateHandler while visiting. The first element visited becomes the root of the pass,
 * and only its dependencies are marked. Each later visit in the same pass marks a not yet deleted
 * element and its incoming and outgoing dependencies, then hands it to the base visitor. Call
 * reset between passes so that the next visit starts a new root.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.refactoring.RefactoringStateHandler;

import java.util.List;

public class DeletionVisitor extends NamedElementVisitor
{
    private final RefactoringStateHandler m_refactoringStateHandler;
    /**
     * When false, a recursive root's children are marked directly here instead of being passed on
     * to the base visitor.
     */
    private final boolean m_includeRecursiveElementChildren;
    /**
     * Root of the current pass; null means the next visited element is taken as the root.
     */
    private NamedElement m_deleted;

    public DeletionVisitor(RefactoringStateHandler handler, boolean includeRecursiveElementChildren)
    {
        assert handler != null : "Parameter 'handler' of method 'DeletionVisitor' must not be null";

        m_refactoringStateHandler = handler;
        m_includeRecursiveElementChildren = includeRecursiveElementChildren;
    }

    /**
     * Needed before reusing the visitor, otherwise the next root goes down the non-root branch and
     * is itself marked indirectly deleted.
     */
    public void reset()
    {
        m_deleted = null;
    }

    protected final RefactoringStateHandler getRefactoringStateHandler()
    {
        return m_refactoringStateHandler;
    }

    /**
     * An empty list does nothing; dependencies already deleted, directly or indirectly, keep their
     * state.
     */
    private void setDeletionState(List<ParserDependency> dependencies)
    {
        assert dependencies != null : "Parameter 'iterator' of method 'setDeletionState' must not be null";

        for (ParserDependency nextParserDependency : dependencies)
        {
            //do not replace direct deletion with indirect deletion
            if (!m_refactoringStateHandler.hasBeenDeleted(nextParserDependency))
            {
                m_refactoringStateHandler.setIndirectlyDeleted(nextParserDependency);
            }
        }
    }

    @Override
    public void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

        if (m_deleted == null)
        {
            // The root itself is never marked by this visitor; only its dependencies and the
            // elements below it are.
            m_deleted = element;

            if (element instanceof ProgrammingElement)
            {
                final ProgrammingElement programmingElement = (ProgrammingElement) element;
                setDeletionState(programmingElement.getIncomingDependencies());
                setDeletionState(programmingElement.getOutgoingDependencies());
            }

            // For a recursive root with children excluded, every component's named element and all
            // programming elements beneath it are marked here, and the base visitor is not called,
            // so the visit ends at this element.
            if (PhysicalImpactDependencyEndpointCollector.isRecursiveElement(element) && !m_includeRecursiveElementChildren)
            {
                //Don't follow children of recursive elements
                final List<IComponent> components = element.getChildren(IComponent.class);
                for (IComponent nextComponent : components)
                {
                    if (!m_refactoringStateHandler.hasBeenDeleted(nextComponent.getNamedElement()))
                    {
                        m_refactoringStateHandler.setIndirectlyDeleted(nextComponent.getNamedElement());
                    }
                    for (ProgrammingElement nextProgrammingElement : nextComponent.getNamedElement().getChildrenRecursively(ProgrammingElement.class))
                    {
                        if (!m_refactoringStateHandler.hasBeenDeleted(nextProgrammingElement))
                        {
                            m_refactoringStateHandler.setIndirectlyDeleted(nextProgrammingElement);
                        }
                        // Dependencies are processed even when the element itself was already
                        // deleted.
                        setDeletionState(nextProgrammingElement.getIncomingDependencies());
                        setDeletionState(nextProgrammingElement.getOutgoingDependencies());
                    }
                }
            }
            else
            {
                super.visitNamedElement(element);
            }
        }
        else
        {
            // An already deleted element is skipped entirely, including the base visitor call, so
            // a direct deletion is never downgraded.
            if (!m_refactoringStateHandler.hasBeenDeleted(element))
            {
                if (element instanceof ProgrammingElement)
                {
                    final ProgrammingElement programmingElement = (ProgrammingElement) element;
                    setDeletionState(programmingElement.getIncomingDependencies());
                    setDeletionState(programmingElement.getOutgoingDependencies());
                }
                // Marked only after its dependencies, and before the base visitor is called for
                // it.
                m_refactoringStateHandler.setIndirectlyDeleted(element);
                super.visitNamedElement(element);
            }
        }
    }
}
