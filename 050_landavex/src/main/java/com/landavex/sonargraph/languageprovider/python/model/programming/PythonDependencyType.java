/*
 * Lists the kinds of dependency the Python parser records. Each constant joins a core parser
 * dependency type with a Python-specific dependency kind. Generic consumers go through
 * getGenericDependencyType, while getKind keeps the finer Python distinction.
 */
package com.landavex.sonargraph.languageprovider.python.model.programming;

import com.landavex.sonargraph.api.IDependencyKind;
import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.api.python.PythonDependencyKind;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum PythonDependencyType implements IParserDependencyType, IStandardEnumeration
{
    CALL(CoreParserDependencyType.CALL, PythonDependencyKind.CALL),
    EXTENDS(CoreParserDependencyType.EXTENDS, PythonDependencyKind.EXTENDS),
    NEW(CoreParserDependencyType.NEW, PythonDependencyKind.NEW),
    READ(CoreParserDependencyType.READ, PythonDependencyKind.READ),
    WRITE(CoreParserDependencyType.WRITE, PythonDependencyKind.WRITE),
    /**
     * READ_INDEX and WRITE_INDEX share the core READ and WRITE types with READ and WRITE, so only
     * getKind tells index access apart from plain access.
     */
    READ_INDEX(CoreParserDependencyType.READ, PythonDependencyKind.READ_INDEX),
    WRITE_INDEX(CoreParserDependencyType.WRITE, PythonDependencyKind.WRITE_INDEX),
    USES(CoreParserDependencyType.USES, PythonDependencyKind.USES),
    /**
     * IMPORT and DECORATED_BY both fall back to the core USES type, like USES itself; generic
     * handling therefore treats all three the same.
     */
    IMPORT(CoreParserDependencyType.USES, PythonDependencyKind.IMPORT),
    DECORATED_BY(CoreParserDependencyType.USES, PythonDependencyKind.DECORATED_BY),
    ;

    private final IParserDependencyType m_genericType;
    private final PythonDependencyKind m_kind;

    private PythonDependencyType(final IParserDependencyType type, final PythonDependencyKind kind)
    {
        m_genericType = type;
        m_kind = kind;
    }

    @Override
    public String getStandardName()
    {
        // Names are derived from the constant name, so renaming a constant also changes its
        // standard and presentation names.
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
        return m_genericType;
    }
}
