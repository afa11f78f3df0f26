/*
 * Resolves a name or dotted name expression to a ClassScope by walking its parse tree. visitAtom
 * looks the first name up in the current scope, and each visitPrimary first visits its prefix,
 * then looks its NAME up as a member of the scope that prefix left in m_scope.
 * processResolvedMember moves m_scope along the chain and records the last class found with its
 * line. getResult is read after the visit and may add a USES dependency to that class.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.parser;

import com.landavex.sonargraph.languageprovider.python.model.programming.PythonDependencyType;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonSourceFile;

import org.antlr.v4.runtime.tree.TerminalNode;

final class TypeVisitor extends AbstractPythonVisitor<Void>
{
    /**
     * State of the walk: m_scope is where the next member is looked up and is null after a failed
     * step; m_result and m_line hold the class found so far.
     */
    private ClassScope m_result;
    private Scope m_scope;
    private int m_line = -1;
    private final boolean m_createUsesDependency;

    TypeVisitor(final Scope currentScope, final PythonSourceFile source, final boolean createIssues, final boolean createUsesDependency)
    {
        super(currentScope, source, createIssues);
        m_createUsesDependency = createUsesDependency;
    }

    private void processResolvedMember(final ScopeItem resolved, final int line)
    {
        assert resolved != null : "Parameter 'resolved' of method 'processResolvedMember' must not be null";

        // A class becomes both the result and the scope for following members; a non-class Scope
        // only moves m_scope and leaves an earlier class in m_result.
        if (resolved instanceof ClassScope)
        {
            m_result = (ClassScope) resolved;
            m_line = line;
            m_scope = m_result;
        }
        else
        {
            if (resolved instanceof Scope)
            {
                m_scope = (Scope) resolved;
            }
            else
            {
                // A plain item continues through its type hint's scope. Without a hint, no scope is
                // left to look the next name up in.
                final ScopeItem.ITypeHint hint = resolved.getTypeHint();
                m_scope = hint != null && hint.getScope() instanceof Scope ? (Scope) hint.getScope() : null;
            }
        }
    }

    @Override
    public Void visitPrimary(final PythonParser.PrimaryContext ctx)
    {
        if (ctx.primary() != null)
        {
            // A prefixed primary without a NAME cannot be followed to a class, so the result is
            // dropped and the prefix is not visited.
            if (ctx.NAME() == null)
            {
                m_result = null;
                return null;
            }
            // The prefix is resolved first, so on return m_scope holds the scope in which this
            // NAME is looked up.
            ctx.primary().accept(this);
            if (m_scope == null)
            {
                m_result = null;
                return null;
            }

            final String name = ctx.NAME().getText();
            final int line = ctx.NAME().getSymbol().getLine();
            // fromFunctionBody follows the current scope, so code inside a function may refer to
            // members defined later in the same file.
            final ScopeItem member = m_scope.lookupMember(name, m_source, line, m_currentScope.isFunctionScope());
            if (member != null)
            {
                processResolvedMember(member, line);
            }
            else
            {
                // Clearing both fields makes every enclosing primary in the chain end with no
                // result too.
                unresolvedName(name, line);
                m_result = null;
                m_scope = null;
            }
        }
        else
        {
            ctx.atom().accept(this);
        }

        return null;
    }

    @Override
    public Void visitAtom(final PythonParser.AtomContext ctx)
    {
        final TerminalNode nameNode = ctx.NAME();
        if (nameNode != null)
        {
            final String name = nameNode.getText();
            final int line = nameNode.getSymbol().getLine();
            // For a.B this resolves a; the enclosing visitPrimary then looks B up in the scope a
            // left behind.
            final ScopeItem resolved = m_currentScope.lookup(name, m_source, line, m_currentScope.isFunctionScope());

            if (resolved != null)
            {
                processResolvedMember(resolved, line);
            }
            else
            {
                // m_scope is left as it was, null for a fresh visitor, so an enclosing
                // visitPrimary stops.
                unresolvedName(name, line);
            }
        }
        return null;
    }

    ClassScope getResult()
    {
        if (m_createUsesDependency && m_result != null)
        {
            // The dependency runs from the current scope's model object to the class, at the line
            // where the class was matched; it is requested again on every call that has a result.
            DependencyCreator.createDependency(m_currentScope.getModelObject(), m_result.getModelObject(), PythonDependencyType.USES, m_line);
        }
        return m_result;
    }
}
