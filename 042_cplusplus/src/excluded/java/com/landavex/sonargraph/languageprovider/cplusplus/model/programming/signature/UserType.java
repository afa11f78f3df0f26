package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

/**
 * Refers to a user-defined type through a slot in an array that other objects can share. This lets
 * the referenced element be swapped later for every holder at once.
 */
public class UserType extends Type
{
    private final ProgrammingElement[] m_refs;
    private final int m_index;
    
    /**
     * The array is kept by reference, not copied, and index must lie within its bounds or the
     * accessors throw ArrayIndexOutOfBoundsException.
     */
    UserType (ProgrammingElement[] refs, int index)
    {
        m_refs = refs;
        m_index = index;
    }

    public ProgrammingElement getUserType()
    {
        return m_refs[m_index];
    }
    
    public void setUserType(ProgrammingElement p)
    {
        // Overwrites the shared slot, so every UserType and caller that holds the same array at
        // this index sees the new element.
        m_refs[m_index] = p;
    }

    @Override
    public void accept(TypeVisitor v)
    {
        ((IVisitor) v).visitUserType(this);
    }

    public interface IVisitor
    {
        void visitUserType(UserType p);
    }
}
