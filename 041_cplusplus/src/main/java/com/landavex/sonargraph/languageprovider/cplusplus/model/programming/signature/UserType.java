package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

/**
 * A type which is an actual class or struct from the code.
 */
public class UserType extends Type
{
    private final ProgrammingElement m_type;

    UserType(final ProgrammingElement type)
    {
        assert type != null : "Parameter 'type' of method 'UserType' must not be null";
        m_type = type;
    }

    /**
     * The user type.
     * @return the usertype.
     */
    public ProgrammingElement getUserType()
    {
        return m_type;
    }

    /**
     * Accept a visitor.
     * @param v the visitor to accept.
     */
    @Override
    public void accept(final TypeVisitor v)
    {
        ((IVisitor) v).visitUserType(this);
    }

    /**
     * Any TypeVisitor that can reach a UserType must also implement this, because accept casts to
     * it and a ClassCastException follows otherwise.
     */
    public interface IVisitor
    {
        void visitUserType(UserType type);
    }
}
