/*
 * Collects the names bound by assignment targets into a caller-supplied list. It also remembers
 * which of them were assigned as attributes of self, so callers can query isField afterwards.
 * Plain names and star-atom names are recorded, while subscript and attribute single targets are
 * skipped. Issue creation is switched off, so this visitor never logs unresolved names.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.parser;

import com.landavex.sonargraph.languageprovider.python.model.programming.PythonSourceFile;

import gnu.trove.set.hash.THashSet;

import java.util.List;
import java.util.Set;

class LhsNameCollector extends AbstractPythonVisitor<String>
{
    private final List<String> m_names;
    /**
     * The subset of names that came from self.<name> targets; the set drops duplicates.
     */
    private final Set<String> m_fields = new THashSet<>();

    /**
     * Collects the names assigned on the left hand side; members assigned via 'self' are also recorded as fields.
     *
     * @param currentScope
     * @param source
     * @param names
     */
    LhsNameCollector(final Scope currentScope, final PythonSourceFile source, final List<String> names)
    {
        super(currentScope, source, false);
        assert names != null : "Parameter 'names' of method 'LhsNameCollector' must not be null";
        m_names = names;
    }

    boolean isField(final String name)
    {
        return m_fields.contains(name);
    }

    @Override
    public String visitSingle_target(final PythonParser.Single_targetContext ctx)
    {
        // Targets such as a[0] or obj.attr bind no new plain name, so nothing is collected for
        // them.
        if (ctx.single_subscript_attribute_target() != null)
        {
            return null;
        }

        if (ctx.NAME() != null)
        {
            m_names.add(ctx.NAME().getText());
        }
        else
        {
            visitChildren(ctx);
        }
        return null;
    }

    @Override
    public String visitTarget_with_star_atom(final PythonParser.Target_with_star_atomContext ctx)
    {
        if (ctx.NAME() != null)
        {
            // t_primary evaluates to "self" only when it is the bare name self. For example, in
            // self.count = 0 the name count is recorded both as a name and as a field.
            if ("self".equals(ctx.t_primary().accept(this)))
            {
                final String memberName = ctx.NAME().getText();
                m_names.add(memberName);
                m_fields.add(memberName);
            }
        }
        else if (ctx.star_atom() != null)
        {
            final String name = ctx.star_atom().accept(this);
            if (name != null)
            {
                m_names.add(name);
            }

        }
        return null;
    }

    @Override
    public String visitStar_atom(final PythonParser.Star_atomContext ctx)
    {
        if (ctx.NAME() != null)
        {
            return ctx.NAME().getText();
        }
        return super.visitStar_atom(ctx);
    }

    @Override
    public String visitAtom(final PythonParser.AtomContext ctx)
    {
        // Only name atoms yield a string. Literals and other atoms return null, which the callers
        // treat as nothing to record.
        if (ctx.NAME() != null)
        {
            return ctx.NAME().getText();
        }
        return null;
    }

    @Override
    public String visitT_primary(final PythonParser.T_primaryContext ctx)
    {
        if (ctx.atom() != null)
        {
            return ctx.atom().accept(this);
        }

        // For a chain such as self.a.b = 1, this inner primary self.a records a as a field and
        // returns null. The outer b is therefore not recorded.
        final String name = ctx.t_primary().accept(this);
        if (name != null && name.equals("self") && ctx.NAME() != null)
        {
            final String memberName = ctx.NAME().getText();
            m_names.add(memberName);
            m_fields.add(memberName);
        }
        return null;
    }
}
