/*
 * Scope of a Python class body, which also owns the scope for that class's instances. Registering
 * a base class links both the class scope and the instance scope to the base's counterparts and
 * records an EXTENDS dependency. Member lookup can then fall back to inherited members.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.parser;

import com.landavex.sonargraph.languageprovider.python.model.programming.PythonClass;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonDependencyType;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonSourceFile;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class ClassScope extends Scope
{
    private final List<ClassScope> m_baseClasses = new ArrayList<>();
    private final InstanceScope m_instanceScope;

    ClassScope(final Scope parentScope, final PythonClass modelObject)
    {
        super(parentScope, modelObject);
        // The instance scope gets this class scope as its parent and shares its model object.
        m_instanceScope = new InstanceScope(this, getModelObject());
    }

    @Override
    InstanceScope getInstanceScope()
    {
        return m_instanceScope;
    }

    void addBaseClass(final ClassScope cls, final int line)
    {
        assert cls != null : "Parameter 'cls' of method 'addBaseClass' must not be null";
        m_baseClasses.add(cls);
        m_instanceScope.addBaseClass(cls.getInstanceScope());
        // The dependency is recorded once per call and is tied to the line of the class statement
        // passed in.
        DependencyCreator.createDependency(getModelObject(), cls.getModelObject(), PythonDependencyType.EXTENDS, line);
    }

    /**
     * Searches depth-first in declaration order: each base's own members are checked before that
     * base's own bases, and the first match wins. The shared visited set stops cycles and skips
     * bases already searched through another path, as in a diamond.
     */
    private ScopeItem lookupMemberInBaseClasses(final String name, final Set<ClassScope> visited)
    {
        ScopeItem result = null;
        for (final ClassScope cls : m_baseClasses)
        {
            if (!visited.add(cls))
            {
                continue;
            }
            result = cls.lookupLocal(name);
            if (result != null)
            {
                return result;
            }

            result = cls.lookupMemberInBaseClasses(name, visited);
            if (result != null)
            {
                return result;
            }
        }
        return result;
    }

    @Override
    ScopeItem lookupMember(final String name, final PythonSourceFile source, final int line, final boolean fromFunctionBody)
    {
        final ScopeItem result = lookupLocal(name);
        if (result != null)
        {
            return result;
        }
        // A fresh visited set is created for each lookup. The source, line and fromFunctionBody
        // arguments are not used by this override.
        return lookupMemberInBaseClasses(name, new THashSet<>());
    }
}
