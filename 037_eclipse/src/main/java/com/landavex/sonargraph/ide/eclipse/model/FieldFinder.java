/*
 * Locates the JDT Java element of a field through the line-number matching of the base class. Only
 * field declarations and enum constant declarations are fed to that matching. getMatch then looks
 * at the chosen node: for a field declaration it picks the fragment whose name equals the
 * element's short name, and for an enum constant it resolves the constant's variable binding.
 */
package com.landavex.sonargraph.ide.eclipse.model;

import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.EnumConstantDeclaration;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

final class FieldFinder extends AbstractASTBasedFinder
{
    public FieldFinder(CompilationUnit compilationUnit, JavaField field)
    {
        super(compilationUnit, field);
    }

    @Override
    public IJavaElement getMatch()
    {
        final ASTNode node = getMatchingNode();
        // Null means no field or enum constant node was visited at all.
        if (node == null)
        {
            return null;
        }

        if (node instanceof FieldDeclaration)
        {
            final FieldDeclaration fieldToResolve = (FieldDeclaration) node;
            // One declaration such as "int a, b;" holds several fragments, so the short name
            // selects the right one. If no fragment has that name, the result is null.
            for (final Object next : fieldToResolve.fragments())
            {
                if (next instanceof VariableDeclarationFragment)
                {
                    final VariableDeclarationFragment fragment = (VariableDeclarationFragment) next;

                    if (fragment.getName().toString().equals(getProgrammingElement().getShortName()))
                    {
                        // JDT yields a binding here only when the compilation unit was parsed with
                        // binding resolution enabled.
                        return fragment.resolveBinding().getJavaElement();
                    }
                }
            }
        }
        else if (node instanceof EnumConstantDeclaration)
        {
            final EnumConstantDeclaration enumField = (EnumConstantDeclaration) node;
            return enumField.resolveVariable().getJavaElement();
        }
        // A matching node of another kind, or a field declaration without the named fragment,
        // gives null.
        return null;
    }

    @Override
    public boolean visit(FieldDeclaration node)
    {
        return processLineNumber(node);
    }

    @Override
    public boolean visit(EnumConstantDeclaration node)
    {
        return processLineNumber(node);
    }
}
