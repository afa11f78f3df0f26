/*
 * Appends every name found in single targets, star atoms and atoms to a caller-supplied list,
 * without separating fields from other names. Subscript and attribute single targets are skipped,
 * along with everything beneath them.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.parser;

import com.landavex.sonargraph.languageprovider.python.model.programming.PythonSourceFile;

import java.util.List;

public final class NameCollectionVisitor extends AbstractPythonVisitor<Void>
{
    private final List<String> m_names;

    public NameCollectionVisitor(final Scope currentScope, final PythonSourceFile source, final List<String> names)
    {
        super(currentScope, source);
        assert names != null : "Parameter 'names' of method 'NameCollectionVisitor' must not be null";
        m_names = names;
    }

    @Override
    public Void visitStar_atom(final PythonParser.Star_atomContext ctx)
    {
        if (ctx.NAME() != null)
        {
            m_names.add(ctx.NAME().getText());
        }
        else
        {
            return super.visitStar_atom(ctx);
        }
        return null;
    }

    /**
     * Non-name atoms are searched through their children, so names nested inside them, such as
     * those in a parenthesized tuple, are recorded too.
     */
    @Override
    public Void visitAtom(final PythonParser.AtomContext ctx)
    {
        if (ctx.NAME() != null)
        {
            m_names.add(ctx.NAME().getText());
        }
        else
        {
            return super.visitAtom(ctx);
        }
        return null;
    }

    @Override
    public Void visitSingle_target(final PythonParser.Single_targetContext ctx)
    {
        if (ctx.single_subscript_attribute_target() != null)
        {
            return null;
        }
        if (ctx.NAME() != null)
        {
            m_names.add(ctx.NAME().getText());
        }
        // Children are visited in both cases, so a parenthesized target such as (x), which has no
        // direct NAME, still reaches its inner single target.
        return super.visitSingle_target(ctx);
    }
}
