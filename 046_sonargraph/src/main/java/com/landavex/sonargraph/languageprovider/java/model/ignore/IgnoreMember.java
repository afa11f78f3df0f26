/*
 * Member rule that first applies the name and member-flag check of IgnoreJavaElement. It can then
 * further restrict matches to a declaring type, by exact type name and by flags that type must
 * carry.
 */
package com.landavex.sonargraph.languageprovider.java.model.ignore;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

import java.util.List;

public abstract class IgnoreMember extends IgnoreJavaElement
{
    private final String m_TypeName;
    private final JavaElementFlag[] m_IgnoreWithTypeElementFlags;

    /**
     * When called with no trailing flags, Java passes an empty array rather than null, so only an
     * explicit null disables the type-flag check.
     */
    public IgnoreMember(NamedElement parent, JavaElementFlag[] ignoreWithMemberElementFlags, String memberName, String typeName, JavaElementFlag... ignoreWithTypeElementFlags)
    {
        super(parent, ignoreWithMemberElementFlags, memberName);
        m_TypeName = typeName;
        m_IgnoreWithTypeElementFlags = ignoreWithTypeElementFlags;
    }

    /**
     * definedInType is required even when no type constraint is set. The type name is compared
     * with equals, never as a wildcard pattern, so a rule for type a.B rejects members declared in
     * a.C.
     */
    public final boolean match(List<JavaElementFlag> elementFlags, String memberName, JavaType definedInType)
    {
        assert definedInType != null : "Parameter 'definedInType' of method 'ignoreChain' must not be null";

        if (super.match(elementFlags, memberName))
        {
            // Shortcut for when neither type constraint exists. An empty flag array skips this
            // shortcut, but the loop below then accepts anyway.
            if (m_TypeName == null && m_IgnoreWithTypeElementFlags == null)
            {
                return true;
            }
            if (m_TypeName != null)
            {
                if (!m_TypeName.equals(definedInType.getName()))
                {
                    return false;
                }
            }
            if (m_IgnoreWithTypeElementFlags != null)
            {
                for (JavaElementFlag nextFlag : m_IgnoreWithTypeElementFlags)
                {
                    if (!definedInType.hasFlag(nextFlag))
                    {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }
}
