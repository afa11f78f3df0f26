/*
 * Locates the Eclipse Java element for a model type inside a parsed compilation unit. Type
 * declarations, enum declarations and class instance creations are each passed to the base class's
 * processLineNumber, whose result decides whether their children are visited. getMatch then takes
 * whichever node matched and resolves it to its Java element with the binding call that fits its
 * node kind.
 */
package com.landavex.sonargraph.ide.eclipse.model;

import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.EnumDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;

final class TypeFinder extends AbstractASTBasedFinder
{
    public TypeFinder(CompilationUnit compilationUnit, JavaType type)
    {
        super(compilationUnit, type);
        // Java requires the super call first, so the type is checked only after the base class has
        // already received it.
        assert type != null : "Parameter 'type' of method 'TypeFinder' must not be null";
    }

    @Override
    public IJavaElement getMatch()
    {
        ASTNode classToResolve = getMatchingNode();
        if (classToResolve != null)
        {
            final IJavaElement result;
            if (classToResolve instanceof TypeDeclaration)
            {
                result = ((TypeDeclaration)classToResolve).resolveBinding().getJavaElement();
            }
            else if (classToResolve instanceof ClassInstanceCreation)
            {
                // For an instance creation the element comes from the type binding of the creation
                // expression rather than from a declaration binding.
                result = ((ClassInstanceCreation)classToResolve).resolveTypeBinding().getJavaElement();
            }
            else if (classToResolve instanceof EnumDeclaration)
            {
                result = ((EnumDeclaration)classToResolve).resolveBinding().getJavaElement();
            }
            else
            {
                // Only the three visited node kinds are expected to match; with assertions
                // disabled any other kind yields null.
                assert false : "Unexpected type " + classToResolve.getClass().getCanonicalName();
                result = null;
            }
            return result;
        }
        return null;
    }

    @Override
    public boolean visit(TypeDeclaration node)
    {
        return processLineNumber((ASTNode)node);
    }

    @Override
    public boolean visit(EnumDeclaration node)
    {
        return processLineNumber((ASTNode)node);
    }

    @Override
    public boolean visit(ClassInstanceCreation node)
    {
        return processLineNumber((ASTNode)node);
    }
}
