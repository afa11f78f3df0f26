/*
 * Lists the dependency types the C# parser records. Each constant pairs a display name with a
 * generic core dependency type and a C#-specific kind from the API. The generic type sorts the
 * fine-grained kinds into the broader core categories. The C# kind keeps the exact distinction,
 * returned by getKind. Standard names come from the constant names rather than from stored
 * strings.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency;

import com.landavex.sonargraph.api.IDependencyKind;
import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.api.csharp.CSharpDependencyKind;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum CSharpDependencyType implements IParserDependencyType, IStandardEnumeration
{
    /**
     * These type references (field, parameter, local variable, catch, generic parameter,
     * constraint, return and cast) all fall under the generic USES category.
     */
    FIELD_TYPE("Field type", CoreParserDependencyType.USES, CSharpDependencyKind.FIELD_TYPE),
    PARAMETER_TYPE("Parameter type", CoreParserDependencyType.USES, CSharpDependencyKind.PARAMETER_TYPE),
    LOCAL_VARIABLE_TYPE("Local variable type", CoreParserDependencyType.USES, CSharpDependencyKind.LOCAL_VARIABLE_TYPE),
    CATCH_TYPE("Catch clause type", CoreParserDependencyType.USES, CSharpDependencyKind.CATCH_TYPE),
    GENERIC_PARAMETER_TYPE("Template parameter type", CoreParserDependencyType.USES, CSharpDependencyKind.GENERIC_PARAMETER_TYPE),
    GENERIC_PARAMETER_CONSTRAINT("Generic parameter constraint", CoreParserDependencyType.USES,
            CSharpDependencyKind.GENERIC_PARAMETER_CONSTRAINT),
    RETURN_TYPE("Returns", CoreParserDependencyType.USES, CSharpDependencyKind.RETURN_TYPE),
    CAST("Cast", CoreParserDependencyType.USES, CSharpDependencyKind.CAST),

    /**
     * Inheritance and interface implementation keep their own generic categories instead of USES.
     */
    EXTENDS("Inherits from", CoreParserDependencyType.EXTENDS, CSharpDependencyKind.EXTENDS),
    IMPLEMENTS("Implements", CoreParserDependencyType.IMPLEMENTS, CSharpDependencyKind.IMPLEMENTS),

    USES("Uses", CoreParserDependencyType.USES, CSharpDependencyKind.USES),

    /**
     * All three call variants share the generic CALL type, so only getKind tells a virtual or
     * constructor call apart from a plain one.
     */
    CALL("Call", CoreParserDependencyType.CALL, CSharpDependencyKind.CALL),
    VIRTUAL_CALL("Virtual call", CoreParserDependencyType.CALL, CSharpDependencyKind.VIRTUAL_CALL),
    CONSTRUCTOR_CALL("Constructor call", CoreParserDependencyType.CALL, CSharpDependencyKind.CONSTRUCTOR_CALL),
    
    /**
     * READ, WRITE and NEW map to their own generic types. TYPEOF through OVERRIDE all fall under
     * USES.
     */
    READ("Read access", CoreParserDependencyType.READ, CSharpDependencyKind.READ),
    WRITE("Write access", CoreParserDependencyType.WRITE, CSharpDependencyKind.WRITE),
    NEW("New", CoreParserDependencyType.NEW, CSharpDependencyKind.NEW),
    TYPEOF("Typeof", CoreParserDependencyType.USES, CSharpDependencyKind.TYPEOF),
    HAS_ATTRIBUTE("Has attribute", CoreParserDependencyType.USES, CSharpDependencyKind.HAS_ATTRIBUTE),
    IMPLICIT_CONVERSION("Implicit conversion", CoreParserDependencyType.USES, CSharpDependencyKind.IMPLICIT_CONVERSION),
    EXPLICIT_CONVERSION("Expicit conversion", CoreParserDependencyType.USES, CSharpDependencyKind.EXPLICIT_CONVERSION),
    DELEGATE_INITIALIZATION("Delegate initialization", CoreParserDependencyType.USES, CSharpDependencyKind.DELEGATE_INITIALIZATION),
    OVERRIDE("Override", CoreParserDependencyType.USES, CSharpDependencyKind.OVERRIDE);

    private final String m_presentationName;
    private final IParserDependencyType m_genericType;
    private final CSharpDependencyKind m_kind;

    /**
     * Only the presentation name is asserted to be non-null and non-empty; the generic type and
     * kind are stored unchecked.
     */
    private CSharpDependencyType(String presentationName, IParserDependencyType genericType, CSharpDependencyKind kind)
    {
        assert presentationName != null : "'presentationName' must not be null";
        assert presentationName.length() > 0 : "'presentationName' must not be empty";

        m_presentationName = presentationName;
        m_genericType = genericType;
        m_kind = kind;
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public IDependencyKind getKind()
    {
        // Returns the C#-specific kind, not the generic type from getGenericDependencyType.
        return m_kind;
    }

    @Override
    public String getStandardName()
    {
        // Computed from the constant name on each call, so renaming a constant changes its
        // standard name.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public IParserDependencyType getGenericDependencyType()
    {
        return m_genericType;
    }
}
