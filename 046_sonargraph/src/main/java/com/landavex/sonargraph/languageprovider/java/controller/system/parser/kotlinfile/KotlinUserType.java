package com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile;

import org.objectweb.asm.Type;

/**
 * Corresponds to the grammar rules 'variableDeclaration', 'userType' and 'type':
 * - private lateinit var instanceFactories: MutableMap<Class<*>, () -> Any?>
 * - private val roots = listOf(source)
 * - private val result = mutableListOf<T>()
 *
 */
public class KotlinUserType implements IKotlinType
{
    private final String m_dottedName;

    public KotlinUserType(String dottedName)
    {
        assert dottedName != null && dottedName.length() > 0 : "Parameter 'dottedName' of method 'KotlinUserType' must not be empty";
        m_dottedName = dottedName;
    }

    @Override
    public boolean matches(Type javaType)
    {
        assert javaType != null : "Parameter 'javaType' of method 'matches' must not be null";

        // Suffix comparison, so an unqualified source name matches a fully qualified class. For
        // example, "List" matches "java.util.List".
        final String clsName = javaType.getClassName();
        if (clsName != null)
        {
            return clsName.equals(m_dottedName) || clsName.endsWith("." + m_dottedName) || clsName.endsWith("$" + m_dottedName);
        }
        return false;
    }
}
