/*
 * Enumerates every C++ dependency type the parser can report. Each constant ties three things
 * together: a display name, the generic core type that analyses use, and the public
 * CppDependencyKind. The dependency classes return one of these constants from getDependencyType.
 * Declaration order carries meaning, because isSignatureDependency compares ordinals against
 * TYPEDEF_TYPE. Most constants map to the generic USES type. Inheritance maps to EXTENDS, and
 * calls, reads, writes and new map to their own generic types.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.api.IDependencyKind;
import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.api.cplusplus.CppDependencyKind;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum CppDependencyType implements IParserDependencyType, IStandardEnumeration
{
    //Constants up to and including TYPEDEF_TYPE are signature dependencies
    FIELD_TYPE("Field type", CoreParserDependencyType.USES, CppDependencyKind.FIELD_TYPE), //
    VARIABLE_TYPE("Variable type", CoreParserDependencyType.USES, CppDependencyKind.VARIABLE_TYPE), //
    PARAMETER_TYPE("Parameter type", CoreParserDependencyType.USES, CppDependencyKind.PARAMETER_TYPE), //
    LOCAL_VARIABLE_TYPE("Local variable type", CoreParserDependencyType.USES, CppDependencyKind.LOCAL_VARIABLE_TYPE), //
    TEMPLATE_PARAMETER_TYPE("Template parameter type", CoreParserDependencyType.USES, CppDependencyKind.TEMPLATE_PARAMETER_TYPE), //
    THROW_TYPE("Throws", CoreParserDependencyType.USES, CppDependencyKind.THROW_TYPE), //
    RETURN_TYPE("Returns", CoreParserDependencyType.USES, CppDependencyKind.RETURN_TYPE), //
    TYPEDEF_TYPE("Typedef", CoreParserDependencyType.USES, CppDependencyKind.TYPEDEF_TYPE), //
    SIZEOF("Sizeof", CoreParserDependencyType.USES, CppDependencyKind.SIZEOF), //
    DYNAMIC_CAST("Dynamic cast", CoreParserDependencyType.USES, CppDependencyKind.DYNAMIC_CAST), //
    CAST("Cast", CoreParserDependencyType.USES, CppDependencyKind.CAST), //
    POINTER_TO_MEMBER_OF("Pointer to member", CoreParserDependencyType.USES, CppDependencyKind.POINTER_TO_MEMBER_OF), //

    /**
     * Both inheritance kinds map to EXTENDS. Virtual and ordinary calls below both map to CALL, so
     * generic analyses do not tell those pairs apart.
     */
    INHERITS_FROM("Inherits from", CoreParserDependencyType.EXTENDS, CppDependencyKind.INHERITS_FROM), //
    VIRTUALLY_INHERITS_FROM("Virtually inherits from", CoreParserDependencyType.EXTENDS, CppDependencyKind.VIRTUALLY_INHERITS_FROM), //
    USES("Uses", CoreParserDependencyType.USES, CppDependencyKind.USES), //
    CALL("Call", CoreParserDependencyType.CALL, CppDependencyKind.CALL), //
    VIRTUAL_CALL("Virtual call", CoreParserDependencyType.CALL, CppDependencyKind.VIRTUAL_CALL), //
    READ("Read access", CoreParserDependencyType.READ, CppDependencyKind.READ), //
    WRITE("Write access", CoreParserDependencyType.WRITE, CppDependencyKind.WRITE), //
    NEW("New", CoreParserDependencyType.NEW, CppDependencyKind.NEW), //
    DELETE("Delete", CoreParserDependencyType.USES, CppDependencyKind.DELETE), //
    MACRO_INVOCATION("Macro invocation", CoreParserDependencyType.USES, CppDependencyKind.MACRO_INVOCATION), //
    ADDRESS_TAKEN("Address taken", CoreParserDependencyType.USES, CppDependencyKind.ADDRESS_TAKEN), //
    INITIALIZE("Initialize field", CoreParserDependencyType.USES, CppDependencyKind.INITIALIZE), //
    OVERRIDE("Override virtual function", CoreParserDependencyType.USES, CppDependencyKind.OVERRIDE), //
    IMPLEMENT("Implement virtual function", CoreParserDependencyType.USES, CppDependencyKind.IMPLEMENT), //
    DECLARES("Declares", CoreParserDependencyType.USES, CppDependencyKind.DECLARES), //
    BY_NAME("By name", CoreParserDependencyType.USES, CppDependencyKind.BY_NAME), //
    INCLUDES("Includes", CoreParserDependencyType.USES, CppDependencyKind.INCLUDES), //
    /**
     * Shares the presentation name "Typedef" with TYPEDEF_TYPE, so the display name alone cannot
     * tell the two apart. Use name() or getStandardName.
     */
    TYPEDEF("Typedef", CoreParserDependencyType.USES, CppDependencyKind.TYPEDEF); //

    /**
     * Display text such as "Read access". Unlike the other fields, the constructor asserts it is
     * non-null and non-empty.
     */
    private final String m_PresentationName;
    /**
     * Coarse type from CoreParserDependencyType, returned by getGenericDependencyType for generic
     * analyses.
     */
    private final IParserDependencyType m_genericType;
    private final CppDependencyKind m_kind;

    /**
     * The assertions only run when assertions are enabled. Otherwise a null or empty name is
     * stored as is. The generic type and kind are not checked.
     */
    private CppDependencyType(String presentationName, IParserDependencyType genericType, CppDependencyKind kind)
    {
        assert presentationName != null : "'presentationName' must not be null";
        assert presentationName.length() > 0 : "'presentationName' must not be empty";

        m_PresentationName = presentationName;
        m_genericType = genericType;
        m_kind = kind;
    }

    /**
     * Returns the CppDependencyKind passed in, widened to the IDependencyKind interface.
     */
    public IDependencyKind getKind()
    {
        return m_kind;
    }

    public String getPresentationName()
    {
        return m_PresentationName;
    }

    /**
     * Derived from the constant's Java name on each call, not from the presentation name, so
     * renaming a constant changes this value.
     */
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public IParserDependencyType getGenericDependencyType()
    {
        return m_genericType;
    }

    /**
     * True only for the first eight constants, FIELD_TYPE through TYPEDEF_TYPE, at ordinals 0 to
     * 7. For example, RETURN_TYPE at ordinal 6 gives true and SIZEOF at ordinal 8 gives false.
     * Inserting a constant above TYPEDEF_TYPE makes it a signature dependency, and reordering
     * changes the result.
     */
    boolean isSignatureDependency()
    {
        if (ordinal() <= TYPEDEF_TYPE.ordinal())
        {
            return true;
        }
        return false;
    }
}
