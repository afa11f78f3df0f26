package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.core.model.element.DeletionState;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.system.DeletionVisitor;
import com.landavex.sonargraph.core.model.system.IDeletionStateHandler;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnionDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppFunction;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMemberFunction;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMemberFunctionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppRoutine;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppVariable;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;

import java.util.List;

/**
 * Deletion visitor for the C/C++ model. Declarations, definitions and by-name users reach one
 * another through these visits, and each visit goes only to elements still NOT_DELETED, so an
 * element that is already handled is not visited again.
 */
public final class CppDeletionVisitor extends DeletionVisitor implements CppClassStructUnionDefinition.IVisitor, CppFunction.IVisitor, CppMemberFunction.IVisitor, CppMemberFunctionDeclaration.IVisitor,
        CppVariable.IVisitor
{
    public CppDeletionVisitor(IDeletionStateHandler handler)
    {
        super(handler);
    }

    @Override
    public void visitCppClassStructUnionDefinition(CppClassStructUnionDefinition element)
    {
        // The class is handled first, then deletion is pushed to out-of-class member definitions,
        // variable definitions and by-name users that would otherwise be left alive.
        super.visitNamedElement(element);

        // Check whether any member function declarations which have a definition exist.
        final List<CppMemberFunctionDeclaration> memberFunctionDeclarations = element.getChildren(CppMemberFunctionDeclaration.class);
        for (CppMemberFunctionDeclaration decl : memberFunctionDeclarations)
        {
            final CppRoutine def = decl.getDefinition();
            if (def != null)
            {
                if (def.getDeletionState() == DeletionState.NOT_DELETED)
                {
                    // Member function definitions can live outside the class body, so they are not
                    // reached as children and have to be visited here.
                    def.accept(this);
                }
            }
        }

        // Check whether any variable declarations which have a definition exist.
        final List<CppVariable> vars = element.getChildren(CppVariable.class);
        for (CppVariable var : vars)
        {
            if (!var.isDefinition())
            { // only definitions can have incoming dependencies
                CppVariable def = var.getDefinition();
                if (def != null)
                {
                    if (def.getDeletionState() == DeletionState.NOT_DELETED)
                    {
                        def.accept(this);
                    }
                }
            }
        }

        // Check whether any element has a by name dependency to this element.
        for (ParserDependency dep : element.getIncomingDependencies(CppDependencyType.BY_NAME))
        {
            // A by-name user cannot outlive the element it names, so every live user is deleted
            // with it.
            if (m_deletionStateHandler.getDeletionState(dep.getFrom()) == DeletionState.NOT_DELETED)
            {
                dep.getFrom().accept(this);
            }
        }

    }

    @Override
    public void visitCppMemberFunctionDeclaration(CppMemberFunctionDeclaration element)
    {
        super.visitNamedElement(element);
        // The definition may be in another file; with no definition, only the declaration is
        // handled.
        CppRoutine def = element.getDefinition();
        if (def != null)
        {
            if (m_deletionStateHandler.getDeletionState(def) == DeletionState.NOT_DELETED)
            {
                def.accept(this);
            }
        }
    }

    /**
     * Walks up from the element and marks each ancestor EMPTY while it is removable on last child
     * removal and all its children are deleted. It stops at the first ancestor that fails either
     * test. Every ancestor reached must have a parent.
     */
    private void checkParentState(NamedElement element)
    {
        NamedElement parent = element.getParent();
        while (parent.removeOnLastChildRemoval() && m_deletionStateHandler.allChildrenDeleted(parent))
        {
            m_deletionStateHandler.setDeletionState(parent, DeletionState.EMPTY);
            parent = parent.getParent();
        }
    }

    @Override
    public void visitCppMemberFunction(CppMemberFunction element)
    {
        super.visitNamedElement(element);

        // Check whether any element has a declares dependency to this element
        // which is still non deleted. If yes, then do not delete this element
        // but instead visit the dependency
        // Methods get deleted when their declaration gets deleted and not the
        // definition
        for (ParserDependency dep : element.getIncomingDependencies(CppDependencyType.DECLARES))
        {
            if (m_deletionStateHandler.getDeletionState(dep.getFrom()) == DeletionState.NOT_DELETED)
            {
                dep.getFrom().accept(this);
            }
        }
        // The definition's parent may now be left with no live children.
        checkParentState(element);

    }

    @Override
    public void visitCppFunction(CppFunction element)
    {
        super.visitNamedElement(element);

        // Check whether any element has a declares dependency to this element
        // which is still non deleted. If yes, then do not delete this element
        // but instead visit the dependency
        // Functions get deleted when their declaration gets deleted and not the
        // definition
        for (ParserDependency dep : element.getIncomingDependencies(CppDependencyType.DECLARES))
        {
            if (m_deletionStateHandler.getDeletionState(dep.getFrom()) == DeletionState.NOT_DELETED)
            {
                dep.getFrom().accept(this);
            }
        }
        // The function's parent may now be left with no live children.
        checkParentState(element);

    }

    @Override
    public void visitCppVariable(CppVariable element)
    {
        super.visitNamedElement(element);
        if (element.isDefinition())
        {
            // Check whether any element has a declares dependency to this element
            // which is still non deleted. If yes, then do not delete this element
            // but instead visit the dependency
            // Variables get deleted when their declaration gets deleted and not the
            // definition
            for (ParserDependency dep : element.getIncomingDependencies(CppDependencyType.DECLARES))
            {
                if (m_deletionStateHandler.getDeletionState(dep.getFrom()) == DeletionState.NOT_DELETED)
                {
                    dep.getFrom().accept(this);
                }
            }
            checkParentState(element);
        }
        else
        {
            // Only member variable declarations lead to their definition. Other non-definitions
            // are handled by the super call alone.
            if (element.getParent() instanceof CppClassStructUnionDefinition)
            {
                CppVariable def = element.getDefinition();
                if (def != null)
                {
                    if (m_deletionStateHandler.getDeletionState(def) == DeletionState.NOT_DELETED)
                    {
                        def.accept(this);
                        // The definition usually has a different parent from the class, so that
                        // parent's emptiness is checked as well.
                        checkParentState(def);
                    }
                }
            }
        }
    }

}
