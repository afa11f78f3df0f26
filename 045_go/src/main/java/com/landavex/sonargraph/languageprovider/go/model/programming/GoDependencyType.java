/*
 * Enumerates the dependency types the Go parser reports, each tying a display name to a
 * language-neutral core parser dependency type and to a Go dependency kind of the same name. The
 * generic type lets Go dependencies be handled like those of other languages, and the standard
 * name is derived from the constant name. Constants are written and read back by name in
 * snapshots, so renaming one stops older stored data from being read.
 */
package com.landavex.sonargraph.languageprovider.go.model.programming;

import com.landavex.sonargraph.api.IDependencyKind;
import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.api.go.GoDependencyKind;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum GoDependencyType implements IParserDependencyType, IStandardEnumeration
{
    USES("Uses", CoreParserDependencyType.USES, GoDependencyKind.USES),
    CALL("Call", CoreParserDependencyType.CALL, GoDependencyKind.CALL),
    READ("Read access", CoreParserDependencyType.READ, GoDependencyKind.READ),
    WRITE("Write access", CoreParserDependencyType.WRITE, GoDependencyKind.WRITE);

    //Brief name that is used in the analyzer framework and GUI messages
    private final String m_presentationName;
    //Generic dependency type
    private final IParserDependencyType m_genericType;
    //Dependency kind
    private final GoDependencyKind m_kind;

    private GoDependencyType(final String presentationName, final IParserDependencyType genericType, final GoDependencyKind kind)
    {
        // Checked only when assertions are enabled; each of the four constants passes a non-empty
        // name.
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
        return m_kind;
    }

    @Override
    public String getStandardName()
    {
        // Derived from name(), the constant name, not from the presentation name.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public IParserDependencyType getGenericDependencyType()
    {
        // Always the core type paired with this constant, e.g. READ maps to
        // CoreParserDependencyType.READ.
        return m_genericType;
    }
}
