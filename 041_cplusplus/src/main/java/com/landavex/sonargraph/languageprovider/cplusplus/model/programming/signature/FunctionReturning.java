/*
 * Function type node holding a return type, the parameter types and a throw list. A visitor
 * receives it only if it implements the nested IVisitor, because accept casts to that interface.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

import java.util.Collections;
import java.util.List;

public class FunctionReturning extends Type
{
    private final Type m_ReturnType;
    private final List<Type> m_Parameters;
    private final List<Type> m_ThrowList;
    
    FunctionReturning(List<Type> parameters, Type returnType, List<Type> throwList)
    {
        m_Parameters = parameters;
        m_ReturnType = returnType;
        m_ThrowList = throwList;
    }
    
    /**
     * Returns a read-only view, so changes to the list passed to the constructor still show
     * through.
     */
    public List<Type> getParameters()
    {
        return Collections.unmodifiableList(m_Parameters);
    }
    
    public Type getReturnType()
    {
        return m_ReturnType;
    }
    
    public List<Type> getThrowList()
    {
        return Collections.unmodifiableList(m_ThrowList);
    }
    
    @Override
    public void accept(TypeVisitor v)
    {
        ((IVisitor) v).visitFunctionReturning(this);
    }
    
    public static interface IVisitor
    {
        void visitFunctionReturning(FunctionReturning type);
    }
}
