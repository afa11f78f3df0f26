/*
 * Models a C++ pointer-to-member type: the pointed-to member's type plus the class it belongs to,
 * given either as a resolved ProgrammingElement or only as a name. The two constructors fill
 * exactly one of these two fields. getMemberOfName gives preference to the name, and accept sends
 * the object to a visitor that implements the nested IVisitor.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class PointerToMember extends Type
{
    private final String m_Name;
    private final ProgrammingElement m_MemberOf;
    private final Type m_Type;

    /**
     * Used when the owning class is known only by name, so getMemberOf returns null for this
     * instance.
     */
    PointerToMember(String memberOf, Type type)
    {
        m_MemberOf = null;
        m_Type = type;
        m_Name = memberOf;
    }

    PointerToMember(ProgrammingElement memberOf, Type type)
    {
        m_MemberOf = memberOf;
        m_Type = type;
        m_Name = null;
    }

    public String getMemberOfName()
    {
        // A stored name wins; otherwise the short name of the resolved element is used.
        return m_Name != null ? m_Name : m_MemberOf.getShortName();
    }

    public ProgrammingElement getMemberOf()
    {
        return m_MemberOf;
    }

    public Type getType()
    {
        return m_Type;
    }

    @Override
    public void accept(TypeVisitor v)
    {
        ((IVisitor) v).visitPointerToMember(this);
    }

    public interface IVisitor
    {
        void visitPointerToMember(PointerToMember p);
    }
}
