/*
 * Built-in parser dependency types, each mapped to the DependencyKind of the same name, with
 * standard and presentation names derived from the constant name.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.api.DependencyKind;
import com.landavex.sonargraph.api.IDependencyKind;
import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum CoreParserDependencyType implements IParserDependencyType, IStandardEnumeration
{
    CALL(DependencyKind.CALL), EXTENDS(DependencyKind.EXTENDS), IMPLEMENTS(DependencyKind.IMPLEMENTS), NEW(DependencyKind.NEW), READ(
            DependencyKind.READ), USES(DependencyKind.USES), WRITE(DependencyKind.WRITE);

    private final DependencyKind m_kind;

    CoreParserDependencyType(DependencyKind kind)
    {
        m_kind = kind;
    }

    @Override
    public String getStandardName()
    {
        // Computed from name() on each call, so renaming a constant also changes its standard and
        // presentation names.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }

    @Override
    public IDependencyKind getKind()
    {
        return m_kind;
    }

    @Override
    public IParserDependencyType getGenericDependencyType()
    {
        // Each core type is its own generic type, so no further mapping takes place.
        return this;
    }
}
