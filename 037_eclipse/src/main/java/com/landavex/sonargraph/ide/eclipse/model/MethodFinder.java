/*
 * Locates the Eclipse Java element for a model method within a parsed compilation unit. Each
 * visited method declaration goes to the base class's processLineNumber, whose result decides
 * whether its children are visited. getMatch then takes the matching node and resolves its binding
 * only when the declared name equals the method's short name; otherwise it returns null.
 */
package com.landavex.sonargraph.ide.eclipse.model;

import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;

final class MethodFinder extends AbstractASTBasedFinder
{
    public MethodFinder(CompilationUnit compilationUnit, JavaMethod method)
    {
        super(compilationUnit, method);
    }

    @Override
    public IJavaElement getMatch()
    {
        ASTNode nodeToResolve = getMatchingNode();
        if (nodeToResolve != null)
        {
            MethodDeclaration method = (MethodDeclaration)nodeToResolve;
            if (getProgrammingElement().getShortName().equals(method.getName().getIdentifier()))
            {
                return method.resolveBinding().getJavaElement();
            }
        }
        return null;
    }

    @Override
    public boolean visit(MethodDeclaration node)
    {
        return processLineNumber((ASTNode)node);
    }
}
