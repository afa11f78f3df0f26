/*
 * Lists the C++ dependency kinds the parser tells apart, each with a display name and the generic
 * core type it folds into. The dependency classes return one of these constants from
 * getDependencyType, and callers use getGenericDependencyType to group them. INHERITS_FROM and
 * VIRTUALLY_INHERITS_FROM fold into EXTENDS. CALL, VIRTUAL_CALL, READ, WRITE and NEW map to their
 * same-named core types, and every other constant maps to USES.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.programming.CoreDependencyType;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;

public enum CppDependencyType implements IParserDependencyType
{
    FIELD_TYPE("Field type", CoreDependencyType.USES),
    VARIABLE_TYPE("Variable type", CoreDependencyType.USES),
    PARAMETER_TYPE("Parameter type", CoreDependencyType.USES),
    LOCAL_VARIABLE_TYPE("Local variable type", CoreDependencyType.USES),
    TEMPLATE_PARAMETER_TYPE("Template parameter type", CoreDependencyType.USES),
    THROW_TYPE("Throws", CoreDependencyType.USES),
    RETURN_TYPE("Returns", CoreDependencyType.USES),
    TYPEDEF_TYPE("Typedef", CoreDependencyType.USES),
    SIZEOF("Sizeof", CoreDependencyType.USES),
    DYNAMIC_CAST("Dynamic cast", CoreDependencyType.USES),
    CAST("Cast", CoreDependencyType.USES),
    POINTER_TO_MEMBER_OF("Pointer to member", CoreDependencyType.USES),
    INHERITS_FROM("Inherits from", CoreDependencyType.EXTENDS),
    VIRTUALLY_INHERITS_FROM("Virtually inherits from", CoreDependencyType.EXTENDS),
    USES("Uses", CoreDependencyType.USES),
    CALL("Call", CoreDependencyType.CALL),
    VIRTUAL_CALL("Virtual call", CoreDependencyType.VIRTUAL_CALL),
    READ("Read access", CoreDependencyType.READ),
    WRITE("Write access", CoreDependencyType.WRITE),
    NEW("New", CoreDependencyType.NEW),
    DELETE("Delete", CoreDependencyType.USES),
    MACRO_INVOCATION("Macro invocation", CoreDependencyType.USES),
    ADDRESS_TAKEN("Address taken", CoreDependencyType.USES),
    INITIALIZE("Initialize field", CoreDependencyType.USES),
    DECLARES("Declares", CoreDependencyType.USES),
    BY_NAME("By name", CoreDependencyType.USES);

    private final String m_PresentationName;
    private final IParserDependencyType m_genericType;

    private CppDependencyType(final String presentationName, final IParserDependencyType genericType)
    {
        // These checks run only when assertions are enabled. genericType is not checked at all, so
        // a null passed here would only show up as the result of getGenericDependencyType.
        assert presentationName != null : "'presentationName' must not be null";
        assert presentationName.length() > 0 : "'presentationName' must not be empty";
        m_PresentationName = presentationName;
        m_genericType = genericType;
    }

    @Override
    public String getPresentationName()
    {
        return m_PresentationName;
    }

    /**
     * The standard name comes from the constant's Java name, not from the presentation name.
     * Renaming a constant therefore changes this value, while changing the display text does not.
     */
    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public IParserDependencyType getGenericDependencyType()
    {
        return m_genericType;
    }
}
