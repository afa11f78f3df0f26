/*
 * Lists each kind of C# dependency the parser records, pairing a display label with the core
 * category it falls under. Each dependency class in this package reports one of these constants,
 * and DependencyFactory switches on them to choose which class to build.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.programming.CoreDependencyType;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;

public enum CSharpDependencyType implements IParserDependencyType
{
    //@formatter:off
    FIELD_TYPE                      ("Field type", CoreDependencyType.USES),
    PARAMETER_TYPE                  ("Parameter type", CoreDependencyType.USES),
    LOCAL_VARIABLE_TYPE             ("Local variable type", CoreDependencyType.USES),
    CATCH_TYPE                      ("Catch clause type", CoreDependencyType.USES),
    GENERIC_PARAMETER_TYPE          ("Template parameter type", CoreDependencyType.USES),
    GENERIC_PARAMETER_CONSTRAINT    ("Generic parameter constraint", CoreDependencyType.USES),
    RETURN_TYPE                     ("Returns", CoreDependencyType.USES),
    CAST                            ("Cast", CoreDependencyType.USES),
    EXTENDS                         ("Inherits from", CoreDependencyType.EXTENDS),
    IMPLEMENTS                      ("Implements", CoreDependencyType.IMPLEMENTS),
    USES                            ("Uses", CoreDependencyType.USES),
    /**
     * CALL and CONSTRUCTOR_CALL below map to the same core category, so code that reads only the
     * generic type cannot tell plain calls from constructor calls.
     */
    CALL                            ("Call", CoreDependencyType.CALL),
    VIRTUAL_CALL                    ("Virtual call", CoreDependencyType.VIRTUAL_CALL),
    CONSTRUCTOR_CALL                ("Constructor call", CoreDependencyType.CALL),
    READ                            ("Read access", CoreDependencyType.READ),
    WRITE                           ("Write access", CoreDependencyType.WRITE),
    NEW                             ("New", CoreDependencyType.NEW),
    TYPEOF                          ("Typeof", CoreDependencyType.USES),
    HAS_ATTRIBUTE                   ("Has attribute", CoreDependencyType.USES),
    IMPLICIT_CONVERSION             ("Implicit conversion", CoreDependencyType.USES),
    EXPLICIT_CONVERSION             ("Expicit conversion", CoreDependencyType.USES),
    DELEGATE_INITIALIZATION         ("Delegate initialization", CoreDependencyType.USES),
    ;
    //@formatter:on

    private final String m_presentationName;
    /**
     * The core category this constant maps to, and several constants share one. For example,
     * fourteen constants map to CoreDependencyType.USES.
     */
    private final IParserDependencyType m_genericType;

    /**
     * The label is checked for null and emptiness only when assertions are enabled, and the
     * generic type is stored without any check.
     */
    CSharpDependencyType(String presentationName, IParserDependencyType genericType)
    {
        assert presentationName != null : "'presentationName' must not be null";
        assert presentationName.length() > 0 : "'presentationName' must not be empty";
        m_presentationName = presentationName;
        m_genericType = genericType;
    }

    public String getPresentationName()
    {
        return m_presentationName;
    }

    /**
     * Derived from the constant's name rather than its label, so renaming a constant changes this
     * value while editing a label does not.
     */
    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    /**
     * Lets callers fold C#-specific kinds into core ones, e.g. CONSTRUCTOR_CALL into
     * CoreDependencyType.CALL.
     */
    public IParserDependencyType getGenericDependencyType()
    {
        return m_genericType;
    }
}
