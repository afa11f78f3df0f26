/*
 * Stateless signature type used through one shared instance and encoded as "#"; visitors reach it
 * through its nested visitor interface.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

public final class UnsafeType extends SignatureType
{
    public static final UnsafeType INSTANCE = new UnsafeType();

    //Only use singleton INSTANCE
    private UnsafeType()
    {
        // nothing to do
    }

    @Override
    public String getEncoding()
    {
        return "#";
    }

    /**
     * The visitor must also implement UnsafeType.IVisitor, otherwise the cast throws
     * ClassCastException.
     */
    @Override
    public void accept(TypeVisitor visitor)
    {
        ((UnsafeType.IVisitor) visitor).visitUnsafeType(this);
    }

    public interface IVisitor
    {
        public void visitUnsafeType(UnsafeType unsafeType);
    }
}
