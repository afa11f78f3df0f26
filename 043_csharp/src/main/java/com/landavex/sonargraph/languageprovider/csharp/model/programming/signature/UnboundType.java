/*
 * Stateless signature type used through one shared instance and encoded as "."; visitors reach it
 * through its nested visitor interface.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

public final class UnboundType extends SignatureType
{
    public static final UnboundType INSTANCE = new UnboundType();

    //Only use singleton INSTANCE
    private UnboundType()
    {
        // nothing to do
    }

    @Override
    public String getEncoding()
    {
        return ".";
    }

    /**
     * The visitor must also implement UnboundType.IVisitor, otherwise the cast throws
     * ClassCastException.
     */
    @Override
    public void accept(TypeVisitor visitor)
    {
        ((UnboundType.IVisitor) visitor).visitUnboundType(this);
    }

    public interface IVisitor
    {
        public void visitUnboundType(UnboundType unboundType);
    }
}
