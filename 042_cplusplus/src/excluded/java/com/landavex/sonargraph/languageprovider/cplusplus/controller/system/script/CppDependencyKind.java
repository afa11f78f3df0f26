/*
 * Lists the C++ dependency kinds that scripts can work with, each constant wrapping exactly one
 * CppDependencyType. matches tests a parser dependency against that type. getGenericDependencyKind
 * maps it to the core kind, and the static map goes back from a parser type to its constant.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.DependencyKind;
import com.landavex.sonargraph.core.controller.system.script.IDependencyKind;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;

public enum CppDependencyKind implements IDependencyKind
{
    FIELD_TYPE(CppDependencyType.FIELD_TYPE),
    VARIABLE_TYPE(CppDependencyType.VARIABLE_TYPE),
    PARAMETER_TYPE(CppDependencyType.PARAMETER_TYPE),
    LOCAL_VARIABLE_TYPE(CppDependencyType.LOCAL_VARIABLE_TYPE),
    TEMPLATE_PARAMETER_TYPE(CppDependencyType.TEMPLATE_PARAMETER_TYPE),
    THROW_TYPE(CppDependencyType.THROW_TYPE),
    RETURN_TYPE(CppDependencyType.RETURN_TYPE),
    TYPEDEF_TYPE(CppDependencyType.TYPEDEF_TYPE),
    SIZEOF(CppDependencyType.SIZEOF),
    DYNAMIC_CAST(CppDependencyType.DYNAMIC_CAST),
    CAST(CppDependencyType.CAST),
    POINTER_TO_MEMBER_OF(CppDependencyType.POINTER_TO_MEMBER_OF),
    INHERITS_FROM(CppDependencyType.INHERITS_FROM),
    VIRTUALLY_INHERITS_FROM(CppDependencyType.VIRTUALLY_INHERITS_FROM),
    USES(CppDependencyType.USES),
    CALL(CppDependencyType.CALL),
    VIRTUAL_CALL(CppDependencyType.VIRTUAL_CALL),
    READ(CppDependencyType.READ),
    WRITE(CppDependencyType.WRITE),
    NEW(CppDependencyType.NEW),
    DELETE(CppDependencyType.DELETE),
    MACRO_INVOCATION(CppDependencyType.MACRO_INVOCATION),
    ADDRESS_TAKEN(CppDependencyType.ADDRESS_TAKEN),
    INITIALIZE(CppDependencyType.INITIALIZE),
    DECLARES(CppDependencyType.DECLARES),
    BY_NAME(CppDependencyType.BY_NAME);

    /**
     * Set once per constant and never changed; getType and map compare against this field.
     */
    private final IParserDependencyType m_type;

    private CppDependencyKind(IParserDependencyType type)
    {
        m_type = type;
    }

    /**
     * Compares by reference with ==, so a dependency only matches when its type is the very same
     * object; an equal but distinct instance would not match.
     */
    public boolean matches(ParserDependency dep)
    {
        if (m_type == dep.getDependencyType())
        {
            return true;
        }
        return false;
    }

    public IParserDependencyType getType()
    {
        return m_type;
    }

    /**
     * Delegates to the core DependencyKind.map with the generic type of this C++ type.
     */
    public IDependencyKind getGenericDependencyKind()
    {
        return DependencyKind.map(m_type.getGenericDependencyType());
    }

    /**
     * Scans all 26 constants in declaration order and returns the first whose type is identical;
     * for example, map(CppDependencyType.CALL) checks 16 constants before returning CALL.
     */
    static CppDependencyKind map(IParserDependencyType type)
    {
        for (CppDependencyKind kind : CppDependencyKind.values())
        {
            if (kind.getType() == type)
            {
                return kind;
            }
        }
        // With assertions enabled, an unknown type throws AssertionError naming it; with
        // assertions off, map returns null.
        assert false : "Invalid dependency type: " + type.getStandardName();
        return null;
    }
}
