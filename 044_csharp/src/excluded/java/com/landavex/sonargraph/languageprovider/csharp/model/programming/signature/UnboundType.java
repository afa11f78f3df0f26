/*
 * A shared singleton signature type whose encoding is "." and which reports itself as unbound;
 * accept dispatches only to visitors that also implement the nested IVisitor, and any other
 * TypeVisitor is skipped without error.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

public final class UnboundType extends SignatureType
{
    /**
     * The only instance; the private constructor prevents others.
     */
    public static final UnboundType INSTANCE = new UnboundType();

    private UnboundType()
    {
        // singleton
    }

    @Override
    public String getEncoding()
    {
        return ".";
    }

    @Override
    public boolean isUnbound()
    {
        return true;
    }

    @Override
    public void accept(TypeVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitUnboundType(this);
        }
    }

    public interface IVisitor
    {
        public void visitUnboundType(UnboundType type);
    }

}
