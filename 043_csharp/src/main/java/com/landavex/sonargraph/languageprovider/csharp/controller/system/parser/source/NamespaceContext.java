/*
 * Scope for one namespace fragment nested inside another namespace-level scope. It reports the
 * fragment's name and qualifies type names as module::namespace.name, with a generic arity suffix
 * when needed. Aliases it cannot resolve are passed up to the parent.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpNamespaceFragment;

final class NamespaceContext extends NamespaceScope
{
    private final NamespaceScope parentContext;
    private final CSharpNamespaceFragment namespaceFragment;

    NamespaceContext(ResolutionScope2 parent, IWorkspaceDependencyElement filter, CSharpNamespaceFragment namespace)
    {
        super(filter);

        namespaceFragment = namespace;
        // The parent must be a NamespaceScope. Any other non-null parent makes this cast throw
        // ClassCastException.
        parentContext = (NamespaceScope)parent;
    }

    @Override
    String resolveAlias(String name)
    {
        // An alias resolved in this fragment shadows one in the enclosing scopes, and a null
        // result means the alias was not found here.
        final String result = super.resolveAlias(name);
        return result == null ? parentContext.resolveAlias(name) : result;
    }

    @Override
    NamespaceScope getParentScope2()
    {
        return parentContext;
    }

    @Override
    String getNamespaceName()
    {
        return namespaceFragment.getName();
    }

    @Override
    protected NamedElement getElement()
    {
        return namespaceFragment;
    }

    @Override
    String qualifyName(String name, int numberOfGenericParameters)
    {
        // Generic names get a backtick and arity suffix. For example, List with 1 parameter in
        // namespace N of module M becomes "M::N.List`1", while 0 or fewer parameters give
        // "M::N.List".
        if (numberOfGenericParameters > 0)
        {
            return String.format("%s::%s.%s`%d", namespaceFragment.getParent(Module.class).getShortName(), namespaceFragment.getName(), name,
                    numberOfGenericParameters);
        }

        return String.format("%s::%s.%s", namespaceFragment.getParent(Module.class).getShortName(), namespaceFragment.getName(), name);
    }
}
