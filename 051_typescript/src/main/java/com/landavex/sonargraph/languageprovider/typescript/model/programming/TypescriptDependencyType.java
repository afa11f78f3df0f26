/*
 * Enumerates TypeScript dependency types. Each constant pairs a presentation name with a generic
 * core parser dependency type and a TypeScript dependency kind. DECORATES and IMPORTS map to the
 * generic USES, and the other seven map to the core type of the same name. TypescriptDependency
 * writes these constant names into snapshots and reads them back with valueOf, so renaming a
 * constant stops snapshots holding the old name from being read.
 */
package com.landavex.sonargraph.languageprovider.typescript.model.programming;

import com.landavex.sonargraph.api.IDependencyKind;
import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.api.typescript.TypescriptDependencyKind;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum TypescriptDependencyType implements IParserDependencyType, IStandardEnumeration
{
    USES("Uses", CoreParserDependencyType.USES, TypescriptDependencyKind.USES),
    READ("Read access", CoreParserDependencyType.READ, TypescriptDependencyKind.READ),
    WRITE("Write access", CoreParserDependencyType.WRITE, TypescriptDependencyKind.WRITE),
    EXTENDS("Extends", CoreParserDependencyType.EXTENDS, TypescriptDependencyKind.EXTENDS),
    IMPLEMENTS("Implements", CoreParserDependencyType.IMPLEMENTS, TypescriptDependencyKind.IMPLEMENTS),
    CALL("Call", CoreParserDependencyType.CALL, TypescriptDependencyKind.CALL),
    NEW("New", CoreParserDependencyType.NEW, TypescriptDependencyKind.NEW),
    DECORATES("Decorates", CoreParserDependencyType.USES, TypescriptDependencyKind.DECORATES),
    IMPORTS("Imports", CoreParserDependencyType.USES, TypescriptDependencyKind.IMPORTS);

    private final String m_presentationName;
    private final IParserDependencyType m_genericType;
    private final TypescriptDependencyKind m_kind;

    private TypescriptDependencyType(final String presentationName, final IParserDependencyType genericType, final TypescriptDependencyKind kind)
    {
        // These asserts run only when assertions are enabled, and every constant above passes
        // them.
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'TypescriptDependencyType' must not be empty";
        assert genericType != null : "Parameter 'genericType' of method 'TypescriptDependencyType' must not be null";
        assert kind != null : "Parameter 'kind' of method 'TypescriptDependencyType' must not be null";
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
    public String getStandardName()
    {
        // Derived by StringUtility from the constant name, so it stays tied to the name stored in
        // snapshots.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public IDependencyKind getKind()
    {
        return m_kind;
    }

    @Override
    public IParserDependencyType getGenericDependencyType()
    {
        // Lets core code treat a TypeScript type generically; for example, DECORATES is handled as
        // USES.
        return m_genericType;
    }
}
