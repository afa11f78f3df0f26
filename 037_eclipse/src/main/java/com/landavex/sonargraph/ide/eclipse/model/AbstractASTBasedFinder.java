/*
 * Finds the AST node that declares a programming element by comparing source line numbers.
 * Subclasses send their visit calls through processLineNumber, which records each node it sees.
 * When a node starts on a line after the element's line, the node recorded just before it becomes
 * the match and recording stops. If no later node appears, getMatchingNode falls back to the last
 * recorded node, and the subclass's getMatch turns that node into a Java element.
 */
package com.landavex.sonargraph.ide.eclipse.model;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.CompilationUnit;

abstract class AbstractASTBasedFinder extends ASTVisitor
{
    private final ProgrammingElement m_programmingElement;
    private final CompilationUnit m_compilationUnit;
    private ASTNode m_match;
    private ASTNode m_lastVisitedNode;

    public AbstractASTBasedFinder(CompilationUnit compilationUnit, ProgrammingElement programmingElement)
    {
        assert compilationUnit != null : "Parameter 'compilationUnit' of method 'AbstractFinder' must not be null";
        assert programmingElement != null : "Parameter 'programmingElement' of method 'AbstractASTBasedFinder' must not be null";

        m_compilationUnit = compilationUnit;
        m_programmingElement = programmingElement;
    }

    protected final ProgrammingElement getProgrammingElement()
    {
        return m_programmingElement;
    }

    protected final ASTNode getMatchingNode()
    {
        return m_match != null ? m_match : m_lastVisitedNode;
    }

    public abstract IJavaElement getMatch();

    protected final boolean processLineNumber(ASTNode node)
    {
        if (m_match != null)
        {
            return false;
        }

        final int lineNumber = m_compilationUnit.getLineNumber(node.getStartPosition());
        if (lineNumber > m_programmingElement.getLineNumber())
        {
            m_match = m_lastVisitedNode;
            return false;
        }
        m_lastVisitedNode = node;
        return true;
    }
}
