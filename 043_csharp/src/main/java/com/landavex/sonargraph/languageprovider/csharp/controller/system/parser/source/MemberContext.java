/*
 * Ties a resolution scope to one C# member, so that generic parameters can be registered on it and
 * the member is reported as the scope's element. Name resolution that reaches this scope is
 * answered by the enclosing scope.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMember;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;

/**
 * A scope associated with a member; element lookups are delegated to the parent scope.
 */
class MemberContext extends GenericScopeContext
{
    /**
     * The element that getElement returns for this scope.
     */
    private final CSharpMember member;

    MemberContext(ResolutionScope2 parent, CSharpMember member)
    {
        super(parent);
        this.member = member;
    }

    /**
     * A member scope does not qualify names. With assertions enabled the call fails here, and
     * otherwise it returns null, so callers must not ask a member scope to qualify a name.
     */
    @Override
    String qualifyName(String name, int numberOfGenericParameters)
    {
        assert false;
        return null;
    }

    /**
     * All three lookup overrides pass every argument through unchanged. Their results therefore
     * come only from the parent scope, and this member's generic parameters play no part in them.
     */
    @Override
    protected NamedElement findNamedElement(IRegistry registry, IWorkspaceDependencyElement filter, String name, boolean globalScope)
    {
        return parentContext.findNamedElement(registry, filter, name, globalScope);
    }

    @Override
    NamedElement lookupElement(IRegistry registry, String id, boolean globalScope)
    {
        return parentContext.lookupElement(registry, id, globalScope);
    }

    @Override
    protected ILogicalElement findLogicalElement(IRegistry registry, IWorkspaceDependencyElement filter, String name, boolean typesOnly,
            boolean globalScope)
    {
        return parentContext.findLogicalElement(registry, filter, name, typesOnly, globalScope);
    }

    @Override
    protected NamedElement getElement()
    {
        return member;
    }
}
