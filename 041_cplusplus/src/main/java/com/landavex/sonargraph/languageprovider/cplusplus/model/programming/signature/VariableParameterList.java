/*
 * Marker node for a variadic "..." parameter. Because the constructor is private, it is shared as
 * the single INSTANCE, and printers write it as "...".
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

public class VariableParameterList extends Type
{
    public static final VariableParameterList INSTANCE = new VariableParameterList();
    
    private VariableParameterList()
    {
    }

    @Override
    public void accept(TypeVisitor v)
    {
        ((IVisitor) v).visitVariableParameterList(this);
    }
    
    public static interface IVisitor
    {
        void visitVariableParameterList(VariableParameterList type);
    }
}
