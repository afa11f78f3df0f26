/*
 * Collects what is known about one local variable in a module: the type it refers to, the end line
 * of its block, the context dependencies seen on it, and optionally the line where it is declared.
 * Callers add dependencies with addContextDependency, which groups dependency types per target
 * type name, and read them back through a read-only view. setIsDeclaration marks the record as a
 * declaration, and getDeclarationLine may be called only after that.
 */
package com.landavex.sonargraph.languageprovider.java.model.system;

import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class LocalVariableInfo
{
    private final JavaModule m_module;
    private final int m_endLineOfBlock;
    private final String m_toTypeName;
    /**
     * Maps each target type name to the distinct dependency types recorded for it; each inner set
     * is created the first time its name is added.
     */
    private final Map<String, Set<JavaDependencyType>> m_contextDependencies = new HashMap<String, Set<JavaDependencyType>>();
    /**
     * Null until setIsDeclaration is called; a non-null value both flags a declaration and holds
     * its line.
     */
    private Integer m_isDeclaration;

    public LocalVariableInfo(JavaModule module, int endLineOfBlock, String toTypeName)
    {
        assert module != null : "Parameter 'module' of method 'LocalVariableInfo' must not be null";
        assert toTypeName != null && toTypeName.length() > 0 : "Parameter 'toTypeName' of method 'LocalVariableRelatedDependencyInfo' must not be empty";

        m_module = module;
        m_toTypeName = toTypeName.intern();
        m_endLineOfBlock = endLineOfBlock;
    }

    public JavaModule getModule()
    {
        return m_module;
    }

    public String getToTypeName()
    {
        return m_toTypeName;
    }

    public int getEndLineOfBlock()
    {
        return m_endLineOfBlock;
    }

    public void addContextDependency(String toTypeName, JavaDependencyType dependencyType)
    {
        assert toTypeName != null && toTypeName.length() > 0 : "Parameter 'toTypeName' of method 'addContextDependency' must not be empty";
        assert dependencyType != null : "Parameter 'dependencyType' of method 'addContextDependency' must not be null";

        // A repeated dependency type for the same name adds nothing, because the set ignores
        // duplicates. Example: adding (T, A) twice and (T, B) once leaves T mapped to {A, B}.
        Set<JavaDependencyType> dependencyTypes = m_contextDependencies.get(toTypeName);
        if (dependencyTypes == null)
        {
            dependencyTypes = new HashSet<JavaDependencyType>();
            m_contextDependencies.put(toTypeName, dependencyTypes);
        }
        dependencyTypes.add(dependencyType);
    }

    public Map<String, Set<JavaDependencyType>> getContextDependencies()
    {
        // Only the outer map is read-only; the inner sets it returns are the live ones, so changes
        // made through them reach this object.
        return Collections.unmodifiableMap(m_contextDependencies);
    }

    public void setIsDeclaration(int line)
    {
        // The int is boxed to an Integer, so any line, including 0 or a negative value, marks the
        // record as a declaration.
        m_isDeclaration = line;
    }

    public boolean isDeclaration()
    {
        if (m_isDeclaration == null)
        {
            return false;
        }
        return true;
    }

    public int getDeclarationLine()
    {
        // With assertions disabled, calling this before setIsDeclaration unboxes null and throws
        // NullPointerException.
        assert isDeclaration() == true : "Not a declaration";
        return m_isDeclaration.intValue();
    }

    @Override
    public String toString()
    {
        return "LocalVariableInfo [m_module=" + m_module + ", m_endLineOfBlock=" + m_endLineOfBlock + ", m_toTypeName=" + m_toTypeName
                + ", m_contextDependencies=" + m_contextDependencies + ", m_isDeclaration=" + m_isDeclaration + "]";
    }
}
