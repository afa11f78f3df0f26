/*
 * Scope for the members of a class's instances. Its parent is the class scope, which acts as the
 * meta scope. Member lookups search the instance's own members and its base instance scopes, then
 * fall back to the class scope. Plain name lookups bypass both and go to the scope enclosing the
 * class.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.parser;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonSourceFile;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class InstanceScope extends Scope
{
    private final List<InstanceScope> m_baseClasses = new ArrayList<>();

    InstanceScope(final Scope metaScope, final NamedElement modelObject)
    {
        super(metaScope, modelObject);
    }

    void addBaseClass(final InstanceScope base)
    {
        assert base != null : "Parameter 'base' of method 'addBaseClass' must not be null";
        m_baseClasses.add(base);
    }

    /**
     * Unlike the ClassScope version, this checks its own locals first. Each base is then searched
     * depth-first, with the visited set guarding against cycles and repeated bases.
     */
    private ScopeItem lookupMemberInBaseClasses(final String name, final Set<InstanceScope> visited)
    {
        ScopeItem result = lookupLocal(name);
        if (result != null)
        {
            return result;
        }
        for (final InstanceScope cls : m_baseClasses)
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
        ScopeItem result = lookupMemberInBaseClasses(name, new THashSet<>());
        if (result == null)
        {
            // Falls back to the class scope's member lookup, so class attributes are found through
            // an instance when no instance member matches.
            result = getParent().lookupMember(name, source, line, fromFunctionBody);
        }
        return result;
    }

    @Override
    ScopeItem lookup(final String name, final PythonSourceFile source, final int line, final boolean fromFunctionBody)
    {
        // Requires both a parent and a grandparent. With a ClassScope parent, this skips instance
        // and class members, so a bare name resolves in the scope enclosing the class.
        return getParent().getParent().lookup(name, source, line, fromFunctionBody);
    }
}
