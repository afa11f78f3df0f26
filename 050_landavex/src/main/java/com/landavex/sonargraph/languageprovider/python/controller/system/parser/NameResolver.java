/*
 * Resolves the names in a Python expression or assignment target parse tree. Plain names are
 * looked up in the current scope. Each dotted member is looked up in the scope of the item to its
 * left: that item itself if it is a Scope, otherwise the scope of its type hint. Resolved items
 * and unresolved names are appended in visit order to lists the caller reads after the traversal.
 * Each visit returns the item for its subtree, or null once the chain can't be followed. Two flags
 * record whether a call or a subscript step was met; nothing here resets the lists or flags.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.parser;

import com.landavex.sonargraph.languageprovider.python.model.programming.PythonSourceFile;

import java.util.ArrayList;
import java.util.List;

final class NameResolver extends AbstractPythonVisitor<ScopeItem>
{
    /**
     * Items in the order their names were met, with repeats when the same item resolves more than
     * once.
     */
    private final List<ScopeItem> m_resolvedItems = new ArrayList<>();
    /**
     * Includes member names whose base had no usable scope, but not names to the right of a base
     * that already failed, because those branches return before reaching the name.
     */
    private final List<String> m_unresolvedNames = new ArrayList<>();
    /**
     * Set by the fallback branch of a primary step, which is neither attribute, generator argument
     * nor subscript; once true it stays true for the rest of the traversal.
     */
    private boolean m_isCall = false;
    private boolean m_isSlice = false;

    NameResolver(Scope currentScope, PythonSourceFile source, boolean createIssues)
    {
        super(currentScope, source, createIssues);
    }

    /**
     * A primary is either an atom or a left part followed by one step, so a.b.c is resolved as a,
     * then b inside a, then c inside b.
     */
    @Override
    public ScopeItem visitPrimary(PythonParser.PrimaryContext ctx)
    {
        if (ctx.atom() != null)
        {
            return ctx.atom().accept(this);
        }

        // The left part is resolved first because the member lookup below needs its result.
        ScopeItem baseItem = ctx.primary().accept(this);
        // Once one step fails, every step to its right is skipped, so it is neither listed nor
        // reported.
        if (baseItem == null)
        {
            return null;
        }

        if (ctx.NAME() != null)
        {
            final String name = ctx.NAME().getText();
            final int line = ctx.NAME().getSymbol().getLine();

            // Example: for x.y where x is a variable whose type hint's scope is a Scope, y is
            // looked up in that scope; if x is itself a Scope, y is looked up in x.
            Scope scope = null;
            if (baseItem instanceof Scope)
            {
                scope = (Scope) baseItem;
            }
            else if (baseItem.getTypeHint() != null && baseItem.getTypeHint().getScope() instanceof Scope)
            {
                scope = (Scope) baseItem.getTypeHint().getScope();
            }

            // With no scope to search, the name is still listed as unresolved, but no issue is
            // raised, since there is no member set to check it against.
            ScopeItem result = scope == null ? null : scope.lookupMember(name, m_source, line, m_currentScope.isFunctionScope());
            if (result == null)
            {
                m_unresolvedNames.add(name);
                if (scope != null)
                {
                    unresolvedName(name, line);
                }
            }
            else
            {
                m_resolvedItems.add(result);
            }

            return result;
        }
        else if (ctx.genexp() != null)
        {
            // A generator expression argument yields no item and sets no flag.
            return null;
        }
        else if (ctx.slices() != null)
        {
            // For a subscript only the flag is set; null is returned, so members after it, as in
            // a[0].b, are not looked up.
            m_isSlice = true;
        }
        else
        {
            // A call's result has no item here, so a chain such as f().g stops at the call and g
            // is not resolved.
            m_isCall = true;
        }
        return null;
    }

    @Override
    public ScopeItem visitAtom(PythonParser.AtomContext ctx)
    {
        ScopeItem result = null;
        // Only name atoms resolve; literals and other atoms yield null and add nothing to either
        // list.
        if (ctx.NAME() != null)
        {
            final String name = ctx.NAME().getText();
            final int line = ctx.NAME().getSymbol().getLine();
            result = m_currentScope.lookup(name, m_source, line, m_currentScope.isFunctionScope());
            if (result == null)
            {
                m_unresolvedNames.add(name);
                // Unlike member names, an unresolved plain name always raises an issue, because
                // the current scope is always there to search.
                unresolvedName(name, line);
            }
            else
            {
                m_resolvedItems.add(result);
            }
        }

        return result;
    }

    @Override
    public ScopeItem visitStar_atom(PythonParser.Star_atomContext ctx)
    {
        ScopeItem result = null;
        // A name inside a starred or plain assignment target follows the same rule as a name atom.
        if (ctx.NAME() != null)
        {
            final String name = ctx.NAME().getText();
            final int line = ctx.NAME().getSymbol().getLine();
            result = m_currentScope.lookup(name, m_source, line, m_currentScope.isFunctionScope());
            if (result == null)
            {
                m_unresolvedNames.add(name);
                unresolvedName(name, line);
            }
            else
            {
                m_resolvedItems.add(result);
            }
        }

        return result;
    }

    @Override
    public ScopeItem visitSingle_target(PythonParser.Single_targetContext ctx)
    {
        ScopeItem result = null;
        if (ctx.NAME() != null)
        {
            final String name = ctx.NAME().getText();
            final int line = ctx.NAME().getSymbol().getLine();
            result = m_currentScope.lookup(name, m_source, line, m_currentScope.isFunctionScope());
            if (result == null)
            {
                m_unresolvedNames.add(name);
                unresolvedName(name, line);
            }
            else
            {
                m_resolvedItems.add(result);
            }
        }
        else if (ctx.single_target() != null)
        {
            result = ctx.single_target().accept(this);
        }
        else
        {
            // Other targets that are not a plain name or parenthesized fall back to the default
            // child traversal, and its result is taken as the item.
            result = visitChildren(ctx);
        }
        return result;
    }

    @Override
    public ScopeItem visitSingle_subscript_attribute_target(PythonParser.Single_subscript_attribute_targetContext ctx)
    {
        // The same member-lookup rule as visitPrimary is applied to the left-hand side of an
        // assignment such as obj.attr = value.
        ScopeItem baseItem = ctx.t_primary().accept(this);
        if (baseItem == null)
        {
            return null;
        }

        if (ctx.NAME() != null)
        {
            final String name = ctx.NAME().getText();
            final int line = ctx.NAME().getSymbol().getLine();

            Scope scope = null;
            if (baseItem instanceof Scope)
            {
                scope = (Scope) baseItem;
            }
            else if (baseItem.getTypeHint() != null && baseItem.getTypeHint().getScope() instanceof Scope)
            {
                scope = (Scope) baseItem.getTypeHint().getScope();
            }

            ScopeItem result = scope == null ? null : scope.lookupMember(name, m_source, line, m_currentScope.isFunctionScope());
            if (result == null)
            {
                m_unresolvedNames.add(name);
                if (scope != null)
                {
                    unresolvedName(name, line);
                }
            }
            else
            {
                m_resolvedItems.add(result);
            }

            return result;
        }
        else if (ctx.slices() != null)
        {
            m_isSlice = true;
        }
        return null;
    }

    @Override
    public ScopeItem visitT_primary(PythonParser.T_primaryContext ctx)
    {
        // The target-side counterpart of visitPrimary, used for the prefix of assignment targets,
        // with the same order of steps and the same flags.
        if (ctx.atom() != null)
        {
            return ctx.atom().accept(this);
        }

        ScopeItem baseItem = ctx.t_primary().accept(this);
        if (baseItem == null)
        {
            return null;
        }

        if (ctx.NAME() != null)
        {
            final String name = ctx.NAME().getText();
            final int line = ctx.NAME().getSymbol().getLine();

            Scope scope = null;
            if (baseItem instanceof Scope)
            {
                scope = (Scope) baseItem;
            }
            else if (baseItem.getTypeHint() != null && baseItem.getTypeHint().getScope() instanceof Scope)
            {
                scope = (Scope) baseItem.getTypeHint().getScope();
            }

            ScopeItem result = scope == null ? null : scope.lookupMember(name, m_source, line, m_currentScope.isFunctionScope());
            if (result == null)
            {
                m_unresolvedNames.add(name);
                if (scope != null)
                {
                    unresolvedName(name, line);
                }
            }
            else
            {
                m_resolvedItems.add(result);
            }

            return result;
        }
        else if (ctx.genexp() != null)
        {
            return null;
        }
        else if (ctx.slices() != null)
        {
            m_isSlice = true;
        }
        else
        {
            m_isCall = true;
        }
        return null;
    }

    @Override
    public ScopeItem visitTarget_with_star_atom(PythonParser.Target_with_star_atomContext ctx)
    {
        // A star atom holds a name or a nested target, so it is handed to visitStar_atom and no
        // member lookup happens here.
        if (ctx.star_atom() != null)
        {
            return ctx.star_atom().accept(this);
        }

        ScopeItem baseItem = ctx.t_primary().accept(this);
        // Stays null on the subscript path and when no branch applies, so only an attribute step
        // can return a non-null item.
        ScopeItem result = null;
        if (baseItem == null)
        {
            return null;
        }

        if (ctx.NAME() != null)
        {
            final String name = ctx.NAME().getText();
            final int line = ctx.NAME().getSymbol().getLine();

            Scope scope = null;
            if (baseItem instanceof Scope)
            {
                scope = (Scope) baseItem;
            }
            else if (baseItem.getTypeHint() != null && baseItem.getTypeHint().getScope() instanceof Scope)
            {
                scope = (Scope) baseItem.getTypeHint().getScope();
            }

            result = scope == null ? null : scope.lookupMember(name, m_source, line, m_currentScope.isFunctionScope());
            if (result == null)
            {
                m_unresolvedNames.add(name);
                if (scope != null)
                {
                    unresolvedName(name, line);
                }
            }
            else
            {
                m_resolvedItems.add(result);
            }
        }
        else if (ctx.slices() != null)
        {
            m_isSlice = true;
        }
        return result;
    }

    /**
     * Returns the live list rather than a copy, so any later visit on this instance changes what
     * the caller holds.
     */
    List<ScopeItem> getResolvedItems()
    {
        return m_resolvedItems;
    }

    List<String> getUnresolvedNames()
    {
        return m_unresolvedNames;
    }

    /**
     * True if a call step was met anywhere in the traversal, not only in the outermost expression.
     */
    boolean isCall()
    {
        return m_isCall;
    }

    /**
     * True if a subscript step was met anywhere in the traversal, whether in an expression or an
     * assignment target.
     */
    boolean isSlice()
    {
        return m_isSlice;
    }
}
