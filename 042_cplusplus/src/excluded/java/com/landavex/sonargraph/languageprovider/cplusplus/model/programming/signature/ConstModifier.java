/*
 * Wraps a type to mark it const, and isConst always answers true. The constructor is private, so
 * instances come only from get, which CppSignatureBase calls when it reads '!'. get folds a const
 * applied to a pointer into a separate ConstPointerTo node.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

public class ConstModifier extends Type
{
    private final Type m_Type;

    private ConstModifier(Type type)
    {
        m_Type = type;
    }

    public Type getType()
    {
        return m_Type;
    }

    @Override
    public boolean isConst()
    {
        return true;
    }

    /**
     * Example: for "!*i", the parser first builds PointerTo(int), and this method turns it into
     * ConstPointerTo(int). That is why a ConstModifier never directly wraps a PointerTo. Any other
     * type, functions included, is wrapped as is.
     */
    static Type get(Type to)
    {
        if (to instanceof PointerTo)
        {
            return new ConstPointerTo(((PointerTo)to).getType());
        }
        return new ConstModifier(to);
    }

    /**
     * Requires a visitor implementing ConstModifier.IVisitor; any other TypeVisitor causes a
     * ClassCastException.
     */
    @Override
    public void accept(TypeVisitor v)
    {
        ((IVisitor)v).visitConstModifier(this);
    }

    public static interface IVisitor
    {
        public void visitConstModifier(ConstModifier type);
    }
}
