/*
 * Node for a pointer to a member of a named class. It pairs the class name with the member's type,
 * which printers render as "C::*".
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

public final class PointerToMember extends Type
{
    private final String m_name;
    private final Type m_type;
    
    PointerToMember(String memberOf, Type type)
    {
        // Both checks run only with assertions enabled: the name must be non-empty and the type
        // non-null.
        assert memberOf != null && memberOf.length() > 0 : "Parameter 'memberOf' of method 'PointerToMember' must not be empty";
        assert type != null : "Parameter 'type' of method 'PointerToMember' must not be null";
        
        m_type = type;
        m_name = memberOf;
    }
    
    public String getMemberOfName()
    {
        return m_name;
    }
    
    public Type getType()
    {
        return m_type;
    }
    
    @Override
    public void accept(TypeVisitor v)
    {
        ((IVisitor) v).visitPointerToMember(this);
    }
    
    public static interface IVisitor
    {
        void visitPointerToMember(PointerToMember type);
    }
}
