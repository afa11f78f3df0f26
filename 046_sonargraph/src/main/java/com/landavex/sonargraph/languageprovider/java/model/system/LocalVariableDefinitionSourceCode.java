/*
 * Immutable record that identifies a local variable in source code by its method, its name and the
 * end line of its enclosing block. All three values are fixed at construction and returned
 * unchanged by the getters.
 */
package com.landavex.sonargraph.languageprovider.java.model.system;

import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;

public final class LocalVariableDefinitionSourceCode
{
    private final JavaMethod m_method;
    private final String m_locVarName;
    /**
     * Not checked by the constructor, so any int is accepted here.
     */
    private final int m_endLineOfBlock;

    public LocalVariableDefinitionSourceCode(JavaMethod method, String locVarName, int endLineOfBlock)
    {
        assert method != null : "Parameter 'method' of method 'LocalVariableDefinitionSourceCode' must not be null";
        assert locVarName != null && locVarName.length() > 0 : "Parameter 'locVarName' of method 'LocalVariableDefinitionSourceCode' must not be empty";
        m_method = method;
        // Interning makes equal variable names share one String instance.
        m_locVarName = locVarName.intern();
        m_endLineOfBlock = endLineOfBlock;
    }

    public JavaMethod getMethod()
    {
        return m_method;
    }

    public String getLocVarName()
    {
        return m_locVarName;
    }

    public int getEndLineOfBlock()
    {
        return m_endLineOfBlock;
    }

    @Override
    public String toString()
    {
        // Uses the method's getName, so the method must already have a name when this is printed.
        return "'" + m_locVarName + "' in '" + m_method.getName() + " [" + m_endLineOfBlock + "]";
    }
}
