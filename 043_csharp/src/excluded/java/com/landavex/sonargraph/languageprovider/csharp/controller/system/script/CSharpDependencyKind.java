/*
 * Lists the C# parser dependency types as script-facing kinds, with one constant for each
 * CSharpDependencyType it wraps. Scripts can test a parser dependency against a kind, get the
 * kind's parser type, or move up to the generic core kind. The package-private map turns a parser
 * type back into its kind.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.DependencyKind;
import com.landavex.sonargraph.core.controller.system.script.IDependencyKind;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.CSharpDependencyType;

public enum CSharpDependencyKind implements IDependencyKind
{
    FIELD_TYPE(CSharpDependencyType.FIELD_TYPE),
    PARAMETER_TYPE(CSharpDependencyType.PARAMETER_TYPE),
    LOCAL_VARIABLE_TYPE(CSharpDependencyType.LOCAL_VARIABLE_TYPE),
    CATCH_TYPE(CSharpDependencyType.CATCH_TYPE),
    GENERIC_PARAMETER_TYPE(CSharpDependencyType.GENERIC_PARAMETER_TYPE),
    GENERIC_PARAMETER_CONSTRAINT(CSharpDependencyType.GENERIC_PARAMETER_CONSTRAINT),
    RETURN_TYPE(CSharpDependencyType.RETURN_TYPE),
    CAST(CSharpDependencyType.CAST),
    EXTENDS(CSharpDependencyType.EXTENDS),
    IMPLEMENTS(CSharpDependencyType.IMPLEMENTS),
    USES(CSharpDependencyType.USES),
    CALL(CSharpDependencyType.CALL),
    VIRTUAL_CALL(CSharpDependencyType.VIRTUAL_CALL),
    CONSTRUCTOR_CALL(CSharpDependencyType.CONSTRUCTOR_CALL),
    READ(CSharpDependencyType.READ),
    WRITE(CSharpDependencyType.WRITE),
    NEW(CSharpDependencyType.NEW),
    TYPEOF(CSharpDependencyType.TYPEOF),
    HAS_ATTRIBUTE(CSharpDependencyType.HAS_ATTRIBUTE),
    IMPLICIT_CONVERSION(CSharpDependencyType.IMPLICIT_CONVERSION),
    EXPLICIT_CONVERSION(CSharpDependencyType.EXPLICIT_CONVERSION),
    DELEGATE_INITIALIZATION(CSharpDependencyType.DELEGATE_INITIALIZATION);

    /**
     * Compared by identity in matches and map, so each constant must wrap a distinct
     * CSharpDependencyType for the lookups to be unambiguous.
     */
    private final CSharpDependencyType m_type;

    private CSharpDependencyKind(CSharpDependencyType type)
    {
        m_type = type;
    }

    /**
     * Uses reference equality on the dependency's type. It is true only when dep carries exactly
     * this constant's CSharpDependencyType, for example a CALL dependency matches CALL and does
     * not match VIRTUAL_CALL.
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
     * Goes through the wrapped type's generic dependency type, then DependencyKind.map, so several
     * C# kinds can lead to the same core kind.
     */
    public IDependencyKind getGenericDependencyKind()
    {
        return DependencyKind.map(m_type.getGenericDependencyType());
    }

    /**
     * Scans values() in declaration order and returns the first constant whose type is identical
     * to the argument. An unknown type fails the assertion when assertions are on; otherwise the
     * method returns null.
     */
    static CSharpDependencyKind map(IParserDependencyType type)
    {
        for (CSharpDependencyKind kind : CSharpDependencyKind.values())
        {
            if (kind.getType() == type)
            {
                return kind;
            }
        }
        assert false : "Invalid dependency type: " + type.getStandardName();
        return null;
    }
}
