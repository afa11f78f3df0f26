/*
 * Base for processors that record one dependency of a given type and context from an element on a
 * line to a type known only by its fully qualified name. Subclasses resolve that name with
 * getToType, which passes the stored source module, element and line to the inherited lookup. They
 * use dependencyAlreadyExists to detect an equal dependency and mark the resolved target with the
 * flags set through setTargetElementFlags. All data except the flags is fixed at construction.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

public abstract class NonInlineDependencyProcessor extends DependencyProcessor
{
    private final JavaElement m_from;
    private final int m_line;
    /**
     * Not checked for null, unlike from, type and module.
     */
    private final JavaDependencyContext m_context;
    private final JavaDependencyType m_type;
    private final JavaModule m_fromModule;
    private final String m_toFqTypeName;

    /**
     * Empty by default, so addTargetElementFlags changes nothing until setTargetElementFlags is
     * called.
     */
    private JavaElementFlag m_flags[] = new JavaElementFlag[0];

    public NonInlineDependencyProcessor(JavaElement from, int line, JavaDependencyContext context, JavaDependencyType type,
            JavaModule fromModule, String toFqTypeName)
    {
        assert from != null : "Parameter 'from' of method 'NonInlineDependencyProcessor' must not be null";
        assert type != null : "Parameter 'type' of method 'NonInlineDependencyProcessor' must not be null";
        assert fromModule != null : "Parameter 'fromModule' of method 'NonInlineDependencyProcessor' must not be null";
        assert toFqTypeName != null && toFqTypeName.length() > 0 : "Parameter 'toFqTypeName' of method 'NonInlineDependencyProcessor' must not be empty";

        m_from = from;
        m_line = line;
        m_context = context;
        m_type = type;
        m_fromModule = fromModule;
        // Interned, so equal target names held by many processors share one String instance.
        m_toFqTypeName = toFqTypeName.intern();
    }

    protected final JavaElement getFrom()
    {
        return m_from;
    }

    public final int getLine()
    {
        return m_line;
    }

    protected final JavaDependencyContext getContext()
    {
        return m_context;
    }

    public final JavaDependencyType getType()
    {
        return m_type;
    }

    public final void setTargetElementFlags(JavaElementFlag... flags)
    {
        assert flags != null : "Parameter 'flags' of method 'setTargetElementFlags' must not be null";
        // Stores the given array itself, so a later change to that array by the caller changes the
        // flags that are applied.
        m_flags = flags;
    }

    public String getToFqTypeName()
    {
        return m_toFqTypeName;
    }

    protected final void addTargetElementFlags(JavaElement element)
    {
        assert element != null : "Parameter 'element' of method 'addTargetElementFlags' must not be null";
        for (final JavaElementFlag nextFlag : m_flags)
        {
            element.addFlag(nextFlag);
        }
    }

    protected final boolean dependencyAlreadyExists(JavaElement to)
    {
        assert to != null : "Parameter 'to' of method 'dependencyAlreadyExists' must not be null";
        // Passes the given target, together with this processor's source, context, type and line,
        // to the inherited check.
        return dependencyAlreadyExists(m_from, to, m_context, m_type, m_line);
    }

    protected final JavaType getToType(IJavaElementAccessor accessor)
    {
        assert accessor != null : "Parameter 'accessor' of method 'getToType' must not be null";
        return getToType(accessor, m_fromModule, getFrom(), getLine(), m_toFqTypeName);
    }
}
