/*
 * Resolves simple and dotted Python names to scopes and members, and can record a USES dependency
 * on the last member found. For a dotted name, the qualifier is visited first through accept,
 * which comes back into visitSimpleName or visitQualifiedName. Each resolved part leaves its scope
 * in currentScope, and the next name is looked up there. Callers resolve a name first and then
 * call recordUses, which reads lastMember and memberLine.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.scope;

import com.landavex.sonargraph.languageprovider.python.model.programming.PythonDependencyType;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonSourceFile;

import org.antlr.v4.runtime.tree.TerminalNode;

final class ScopeResolver extends NameResolvingVisitor
{
    private final boolean usesDependency;
    private MemberScope lastMember;
    /**
     * Scope the next member name is looked up in; null means the qualifier resolved to nothing
     * usable.
     */
    private Scope currentScope;
    /**
     * Line of lastMember's name, or -1 before any member has been resolved.
     */
    private int memberLine = -1;

    ScopeResolver(Scope scope, PythonSourceFile sourceFile, boolean createIssues, boolean createUsesDependencies)
    {
        super(scope, sourceFile, createIssues);
        usesDependency = createUsesDependencies;
    }

    /**
     * Sets currentScope from what a name resolved to: a member becomes the scope and is also
     * recorded as lastMember, another scope is used as it is, and a plain item falls back to its
     * type hint's scope.
     */
    private void processResolvedMember(Scope2 resolved, int line)
    {
        assert resolved != null : "Parameter 'resolved' of method 'processResolvedMember' must not be null";

        if (resolved instanceof MemberScope)
        {
            lastMember = (MemberScope)resolved;
            memberLine = line;
            currentScope = lastMember;
        }
        else if (resolved instanceof Scope)
        {
            currentScope = (Scope)resolved;
        }
        else
        {
            // Plain items continue with the scope of their type hint, if any
            final Scope2.ScopeSupplier hint = resolved.getTypeHint();
            if (hint != null && hint.getScope() instanceof Scope)
            {
                currentScope = (Scope)hint.getScope();
            }
        }
    }

    /**
     * For a.b, 'a' is resolved first and leaves its scope in currentScope, then 'b' is resolved
     * inside that scope.
     */
    public Void resolveQualifiedName(PythonParser.QualifiedNameContext ctx)
    {
        if (ctx.qualifier() != null)
        {
            if (ctx.memberName() == null)
            {
                lastMember = null;
                return null;
            }
            // Cleared so that a scope left over from earlier is not taken as the qualifier's
            // result.
            currentScope = null;
            ctx.qualifier().accept(this);
            if (currentScope == null)
            {
                lastMember = null;
                return null;
            }

            final String name = ctx.memberName().getText();
            final int line = ctx.memberName().getSymbol().getLine();
            final Scope qualifierScope = currentScope;
            // Stays null if the member is unresolved, so an enclosing qualified name stops too.
            currentScope = null;
            final Scope2 member = qualifierScope.resolve(name, sourceFile, line, scope.isRoutine());
            if (member != null)
            {
                processResolvedMember(member, line);
            }
            else
            {
                handleUnresolvedName(name, line);
            }
        }
        else
        {
            ctx.simpleName().accept(this);
        }
        return null;
    }

    /**
     * Looks the name up in this resolver's own scope; a context without a name token changes
     * nothing.
     */
    public Void resolveSimpleName(PythonParser.SimpleNameContext ctx)
    {
        final TerminalNode nameNode = ctx.name();
        if (nameNode != null)
        {
            final String name = nameNode.getText();
            final int line = nameNode.getSymbol().getLine();
            final Scope2 resolved = scope.resolveName(name, sourceFile, line, scope.isRoutine());

            if (resolved != null)
            {
                processResolvedMember(resolved, line);
            }
            else
            {
                handleUnresolvedName(name, line);
            }
        }
        return null;
    }

    /**
     * Adds the dependency only when uses dependencies are enabled and a member was resolved, and
     * returns that member either way.
     */
    MemberScope recordUses()
    {
        if (usesDependency && lastMember != null)
        {
            factory.addDependency(scope.getModelElement(), lastMember.getModelElement(), PythonDependencyType.USES, memberLine);
        }
        return lastMember;
    }

    @Override
    public Object visitSimpleName(PythonParser.SimpleNameContext ctx)
    {
        return resolveSimpleName(ctx);
    }

    @Override
    public Object visitQualifiedName(PythonParser.QualifiedNameContext ctx)
    {
        return resolveQualifiedName(ctx);
    }
}
