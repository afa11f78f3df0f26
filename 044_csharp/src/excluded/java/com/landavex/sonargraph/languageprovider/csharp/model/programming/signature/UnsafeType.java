/*
 * A shared singleton signature type encoded as "#" that does not override isUnbound. Only visitors
 * that implement the nested IVisitor are called back from accept.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

public final class UnsafeType extends SignatureType
{
    public static final UnsafeType INSTANCE = new UnsafeType();

    private UnsafeType()
    {
        // singleton
    }

    @Override
    public String getEncoding()
    {
        return "#";
    }

    @Override
    public void accept(TypeVisitor visitor)
    {
        // A visitor lacking IVisitor gets no callback and no error.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitUnsafeType(this);
        }
    }

    public interface IVisitor
    {
        public void visitUnsafeType(UnsafeType type);

    }

}
