/*
 * Pairs a Java type with the module it was found in; the type is required, while the module may be
 * null.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

public final class JavaTypeInfo
{
    private final JavaType m_type;
    private final JavaModule m_module;

    public JavaTypeInfo(JavaModule module, JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'JavaTypeInfo' must not be null";
        m_module = module;
        m_type = type;
    }

    public JavaModule getModule()
    {
        return m_module;
    }

    public JavaType getType()
    {
        return m_type;
    }

    @Override
    public String toString()
    {
        // Example: an external type a.B in module m prints as "[external] 'a.B' in module 'm'",
        // and an internal type without a module prints as "[internal] 'a.B'".
        return (m_type.isExternal() ? "[external] '" : "[internal] '")
                + m_type.getFqName()
                + (m_module != null ? "' in module '" + m_module.getName() + "'" : "'");
    }
}
