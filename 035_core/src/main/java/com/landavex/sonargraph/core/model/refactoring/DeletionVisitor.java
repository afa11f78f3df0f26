/*
 * Marks everything reached from one deletion root as indirectly deleted in the
 * RefactoringStateHandler, including the incoming and outgoing parser dependencies of each
 * programming element it marks. Items the handler already reports as deleted are left untouched.
 * The first visitNamedElement call fixes the root and later calls are treated as lying below it,
 * so reset must be called before the visitor is used for another root. Source files marked along
 * the way are collected and handed back by reset.
 */
package com.landavex.sonargraph.core.model.refactoring;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Visitor that iterates over the element containment hierarchy and dependencies.
 */
public class DeletionVisitor extends NamedElementVisitor
{
    private final RefactoringStateHandler m_refactoringStateHandler;
    private final boolean m_includeRecursiveElementChildren;
    /**
     * Source files marked below the root; reset replaces this list with a new one.
     */
    private List<NamedElement> m_additional = new ArrayList<>();
    /**
     * The deletion root; null until the first visit and again after reset.
     */
    private NamedElement m_deleted;

    public DeletionVisitor(RefactoringStateHandler handler, boolean includeRecursiveElementChildren)
    {
        assert handler != null : "Parameter 'handler' of method 'DeletionVisitor' must not be null";
        m_refactoringStateHandler = handler;
        m_includeRecursiveElementChildren = includeRecursiveElementChildren;
    }

    /**
     * Hands over the collected source files and clears the root, so the next visit starts a new
     * deletion.
     */
    public final List<NamedElement> reset()
    {
        final List<NamedElement> result = m_additional;
        m_additional = new ArrayList<>();
        m_deleted = null;
        return result;
    }

    protected final RefactoringStateHandler getRefactoringStateHandler()
    {
        return m_refactoringStateHandler;
    }

    /**
     * Marks each dependency in the list as indirectly deleted unless the handler already reports
     * it as deleted, so an existing deletion state is kept.
     */
    private void setDeletionState(List<ParserDependency> edges)
    {
        assert edges != null : "Parameter 'iterator' of method 'setDeletionState' must not be null";
        for (final ParserDependency nextParserDependency : edges)
        {
            if (!m_refactoringStateHandler.hasBeenDeleted(nextParserDependency))
            {
                m_refactoringStateHandler.setIndirectlyDeleted(nextParserDependency);
            }
        }
    }

    @Override
    public final void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";
        //The first visited element is the deletion root; elements reached below it are marked as indirectly deleted
        //unless they have already been deleted.
        if (m_deleted == null)
        {
            // The root itself is not marked indirectly deleted here; only its dependencies and
            // what is reached from it are marked.
            m_deleted = element;
            if (element instanceof ProgrammingElement)
            {
                setDeletionState(((ProgrammingElement) element).getIncomingDependencies());
                setDeletionState(((ProgrammingElement) element).getOutgoingDependencies());
            }
            // For a recursive element whose children are not included, the method marks each child
            // component's named element, and every programming element under it with its
            // dependencies, right here. It then returns without handing the root to the base
            // visitor.
            if (PhysicalImpactDependencyEndpointCollector.isRecursiveElement(element) && !m_includeRecursiveElementChildren)
            {
                final List<IComponent> components = element.getChildren(IComponent.class);
                for (final IComponent nextComponent : components)
                {
                    if (!m_refactoringStateHandler.hasBeenDeleted(nextComponent.getNamedElement()))
                    {
                        m_refactoringStateHandler.setIndirectlyDeleted(nextComponent.getNamedElement());
                    }

                    for (final ProgrammingElement nextProgrammingElement : nextComponent.getNamedElement().getChildrenRecursively(
                            ProgrammingElement.class))
                    {
                        if (!m_refactoringStateHandler.hasBeenDeleted(nextProgrammingElement))
                        {
                            m_refactoringStateHandler.setIndirectlyDeleted(nextProgrammingElement);
                        }

                        setDeletionState(nextProgrammingElement.getIncomingDependencies());
                        setDeletionState(nextProgrammingElement.getOutgoingDependencies());
                    }
                }
                return;
            }
            super.visitNamedElement(element);
        }
        else if (!m_refactoringStateHandler.hasBeenDeleted(element))
        {
            if (element instanceof ProgrammingElement)
            {
                setDeletionState(((ProgrammingElement) element).getIncomingDependencies());
                setDeletionState(((ProgrammingElement) element).getOutgoingDependencies());
            }
            m_refactoringStateHandler.setIndirectlyDeleted(element);
            // Only source files are collected for reset to return; other element types are marked
            // but not gathered.
            if (element instanceof SourceFile)
            {
                m_additional.add(element);
            }
            super.visitNamedElement(element);
        }
    }
}
