/*
 * Carries a refactoring deletion across the links between C++ declarations and definitions.
 * Deleting a class also deletes the separate definitions of its member function declarations and
 * declared variables, and the elements that depend on the class by name. Deleting a function or a
 * variable definition also deletes the sources of its incoming DECLARES dependencies. Each
 * follow-up is skipped when the state handler already reports the target as deleted, which ends
 * recursion between mutually linked elements. After a definition is handled, checkParentState
 * marks emptied ancestors as indirectly deleted.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.refactoring.DeletionVisitor;
import com.landavex.sonargraph.core.model.refactoring.RefactoringStateHandler;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnionDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppFunction;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMemberFunction;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMemberFunctionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppRoutine;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppVariable;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;

public final class CppDeletionVisitor extends DeletionVisitor implements CppClassStructUnionDefinition.IVisitor, CppMemberFunctionDeclaration.IVisitor,
        CppMemberFunction.IVisitor, CppFunction.IVisitor, CppVariable.IVisitor
{
    public CppDeletionVisitor(RefactoringStateHandler refactoringStateHandler, boolean includeRecursiveElementChildren)
    {
        super(refactoringStateHandler, includeRecursiveElementChildren);
    }

    @Override
    public void visitCppClassStructUnionDefinition(CppClassStructUnionDefinition element)
    {
        // Base handling of the class comes first; the loops below then reach related elements
        // through accept, which dispatches back into this visitor.
        super.visitNamedElement(element);

        for (CppMemberFunctionDeclaration decl : element.getChildren(CppMemberFunctionDeclaration.class))
        {
            CppRoutine def = decl.getDefinition();
            if (def != null && !getRefactoringStateHandler().hasBeenDeleted(def))
            {
                def.accept(this);
            }
        }
        // Only variables that are not definitions can have a separate definition to follow; a
        // variable that is its own definition needs no extra step here.
        for (CppVariable variable : element.getChildren(CppVariable.class))
        {
            if (!variable.isDefinition())
            {
                CppVariable def = variable.getDefinition();
                if (def != null && !getRefactoringStateHandler().hasBeenDeleted(def))
                {
                    def.accept(this);
                }
            }
        }

        // Sources of incoming BY_NAME dependencies, which refer to the class by name, are deleted
        // together with it.
        for (ParserDependency dep : element.getIncomingDependencies(new IStandardEnumeration[] { CppDependencyType.BY_NAME }))
        {
            if (!getRefactoringStateHandler().hasBeenDeleted(dep.getFrom()))
            {
                dep.getFrom().accept(this);
            }
        }
    }

    @Override
    public void visitCppMemberFunctionDeclaration(CppMemberFunctionDeclaration element)
    {
        super.visitNamedElement(element);
        CppRoutine def = element.getDefinition();
        if (def != null && !getRefactoringStateHandler().hasBeenDeleted(def))
        {
            def.accept(this);
        }
    }

    /**
     * Climbs from the element's parent and marks each ancestor indirectly deleted while it both
     * allows removal on last child removal and has all children deleted. The climb stops at the
     * first ancestor that fails either test. Example: if a deleted function was the only child of
     * such a parent, that parent is marked and then its own parent is tested.
     */
    private void checkParentState(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'checkParentState' must not be null";
        NamedElement parent = element.getParent();
        while (parent.removeOnLastChildRemoval() && getRefactoringStateHandler().allChildrenDeleted(parent))
        {
            getRefactoringStateHandler().setIndirectlyDeleted(parent);
            parent = parent.getParent();
        }
    }

    @Override
    public void visitCppMemberFunction(CppMemberFunction element)
    {
        super.visitNamedElement(element);

        // Every not yet deleted element with a DECLARES dependency on this member function is
        // deleted too, so its declarations do not outlive it.
        for (ParserDependency dep : element.getIncomingDependencies(new IStandardEnumeration[] { CppDependencyType.DECLARES }))
        {
            if (!getRefactoringStateHandler().hasBeenDeleted(dep.getFrom()))
            {
                dep.getFrom().accept(this);
            }
        }

        // Runs after the dependent declarations are handled, so that all deletions made for this
        // function count toward allChildrenDeleted.
        checkParentState(element);
    }

    @Override
    public void visitCppFunction(CppFunction element)
    {
        super.visitNamedElement(element);

        for (ParserDependency dep : element.getIncomingDependencies(new IStandardEnumeration[] { CppDependencyType.DECLARES }))
        {
            if (!getRefactoringStateHandler().hasBeenDeleted(dep.getFrom()))
            {
                dep.getFrom().accept(this);
            }
        }

        checkParentState(element);
    }

    @Override
    public void visitCppVariable(CppVariable element)
    {
        super.visitNamedElement(element);

        // Definitions pull in their declaring elements and check their parents; declarations only
        // act when they sit inside a class.
        if (element.isDefinition())
        {
            for (ParserDependency dep : element.getIncomingDependencies(new IStandardEnumeration[] { CppDependencyType.DECLARES }))
            {
                if (!getRefactoringStateHandler().hasBeenDeleted(dep.getFrom()))
                {
                    dep.getFrom().accept(this);
                }
            }

            checkParentState(element);
        }
        else if (element.getParent() instanceof CppClassStructUnionDefinition)
        {
            /* if a class member is declared within the class, and defined outside the class the definition must be deleted too */
            CppVariable def = element.getDefinition();
            if (def != null && !getRefactoringStateHandler().hasBeenDeleted(def))
            {
                def.accept(this);
                // The parent check targets the definition's own parents, which can be different
                // from the class that holds the declaration.
                checkParentState(def);
            }
        }
    }
}
