/*
 * Defines a chain of nested lookup scopes used to resolve C# names. Subclasses supply the
 * scope-specific lookups and a parent, and most concrete methods here just forward to
 * getParentScope, so a request climbs outward until some scope answers it. Dotted names are
 * resolved one segment at a time, starting at the first segment and moving through logical
 * elements. lookupType also leaves behind alias type arguments that callers must read straight
 * after the call.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.ExtensionMethodInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMember;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpNamespaceFragment;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.ComplexType;

import java.util.List;

abstract class TypeLookupScope
{
    /**
     * Set or cleared by each lookupType call, and returned as-is by getAliasTypeArguments.
     */
    private List<ISignatureType> aliasTypeArguments;

    protected List<ISignatureType> getAliasTypeArguments()
    {
        return aliasTypeArguments;
    }

    abstract NamedElement lookupElement(final IRegistry registry, final IWorkspaceDependencyElement filter, final String name);

    abstract String resolveAlias(final String name);

    protected abstract NamedElement getOwnerElement();

    abstract IWorkspaceDependencyElement resolveScope(final String alias);

    /**
     * Forwards without a null check, so any scope whose parent is null must override this.
     */
    IWorkspaceDependencyElement lookupScope(final String alias)
    {
        return getParentScope().lookupScope(alias);
    }

    /**
     * The cast is checked only by the assertion; with assertions disabled, a wrong class is not
     * detected here.
     */
    protected <T extends NamedElement> T getElementAs(final Class<T> cls)
    {
        final NamedElement element = getOwnerElement();
        assert cls.isAssignableFrom(element.getClass());
        return (T)getOwnerElement();
    }

    abstract String findAlias(final String shortName, final int typeArgumentCount);

    protected abstract NamedElement lookupElementInScope(IRegistry registry, IWorkspaceDependencyElement filter, String name, boolean scoped,
            boolean searchAll);

    protected abstract ILogicalElement lookupLogicalElement(IRegistry registry, IWorkspaceDependencyElement filter, String logicalName, boolean search,
            boolean scoped);

    /**
     * Swaps a physical type or namespace fragment for the registry's logical element of the same
     * name. Any other element is returned unchanged.
     */
    private NamedElement toLogicalElement(final IRegistry registry, NamedElement el)
    {
        if (el instanceof CSharpType)
        {
            final ILogicalType type = registry.getTypeByName(el.getName());
            assert type != null;
            el = type.asElement();
        }
        else if (el instanceof CSharpNamespaceFragment)
        {
            el = registry.getLogicalNamespace(el.getName()).asElement();
        }
        return el;
    }

    /**
     * Text up to a "::" found after position 0 is dropped, and the rest is marked as scoped. For
     * "A::B.C.D", the parts are ["B", "C", "D"]. B is found as a logical element, C by stepping
     * into B, and D is then resolved as an element of C. A name without dots is looked up in scope
     * with search-all set. A null result is returned as soon as any step fails.
     */
    final NamedElement lookupNamedElement(final IRegistry registry, final IWorkspaceDependencyElement filter, final String name)
    {
        assert name != null;
        assert name.length() > 0;

        final String[] parts;
        ILogicalElement element;
        final int scopePos = name.indexOf("::");
        boolean scoped = false;
        if (scopePos > 0)
        {
            parts = name.substring(scopePos + 2).split("\\.");
            scoped = true;
        }
        else
        {
            parts = name.split("\\.");
        }

        NamedElement namedElement;
        if (parts.length > 1)
        {
            element = lookupLogicalElement(registry, filter, parts[0], parts.length == 1, scoped);
            if (element == null)
            {
                return null;
            }
            for (int i = 1; i < parts.length - 1; i++)
            {
                element = element.lookup(registry, parts[i], filter, false);
                if (element == null)
                {
                    return null;
                }
            }
            //Last part is resolved to an element
            namedElement = element.lookupElement(registry, parts[parts.length - 1], filter);
        }
        else
        {
            namedElement = lookupElementInScope(registry, filter, parts[0], scoped, true);
        }
        if (namedElement != null)
        {
            namedElement = toLogicalElement(registry, namedElement);
        }
        return namedElement;
    }

    /**
     * Each call clears any alias arguments left by an earlier lookup. A dotted name is resolved by
     * first trying a scope element for the first segment and then falling back to a logical
     * lookup. Each later segment is stepped through, and the last step is flagged as the final
     * one. The result counts only if it is a logical type.
     */
    final ILogicalType lookupType(final IRegistry registry, final IWorkspaceDependencyElement filter, final String typeName)
    {
        assert typeName != null;
        assert typeName.length() > 0;
        final String[] parts = typeName.split("\\.");
        aliasTypeArguments = null;
        ILogicalElement result;
        if (parts.length > 1)
        {
            final NamedElement el = lookupElement(registry, filter, parts[0]);
            if (el != null)
            {
                result = (ILogicalElement)el;
            }
            else
            {
                result = lookupLogicalElement(registry, filter, parts[0], false, false);
            }
            if (result == null)
            {
                return null;
            }
            for (int i = 1; i < parts.length; i++)
            {
                result = result.lookup(registry, parts[i], filter, i == parts.length - 1);
                if (result == null)
                {
                    break;
                }
            }
            if (result instanceof ILogicalType)
            {
                return (ILogicalType)result;
            }
            return null;
        }
        // A single name is first checked as an alias. Any "::" prefix in the alias target is
        // removed before the registry lookup, and the name is searched as a logical element only
        // when the alias does not resolve.
        final String alias = resolveAlias(typeName);
        result = null;
        if (alias != null)
        {
            final int dcolonPos = alias.indexOf("::");
            if (dcolonPos > 0)
            {
                final String logName = alias.substring(dcolonPos + 2);
                result = registry.getTypeByLogicalName(logName, filter);
            }
            else
            {
                result = registry.getTypeByLogicalName(alias, filter);
            }
        }
        if (result == null)
        {
            result = lookupLogicalElement(registry, filter, typeName, true, false);
        }
        else
        {
            // An alias that resolves to a generic type, whose name carries a backtick arity such
            // as "List`1", also brings the type arguments stored for that alias name. resolveType
            // reads those arguments from getAliasTypeArguments.
            if (result.getName().indexOf('`') > 0)
            {
                aliasTypeArguments = getAliasTypeParameters(typeName);
                assert aliasTypeArguments != null : "'m_aliasTypeParameters' of method 'lookupType' must not be null";
            }
        }
        if (result instanceof ILogicalType)
        {
            return (ILogicalType)result;
        }
        return null;
    }

    abstract TypeLookupScope getParentScope();

    List<ExtensionMethodInfo> lookupCandidates(final IRegistry registry, final IWorkspaceDependencyElement filter, final String name,
            final int argCount, final int typeArgCount)
    {
        return getParentScope().lookupCandidates(registry, filter, name, argCount, typeArgCount);
    }

    ComplexType getOwnerComplexType()
    {
        final TypeLookupScope parent = getParentScope();
        return parent == null ? null : parent.getOwnerComplexType();
    }

    ISignatureType getMemberType(final IRegistry registry, final CSharpMember member)
    {
        final TypeLookupScope parent = getParentScope();
        return parent == null ? null : parent.getMemberType(registry, member);
    }

    /**
     * Registration methods assert false here, so only scopes that override them may receive
     * registrations; with assertions disabled, the call does nothing.
     */
    void registerGenericParameter(final CSharpGenericParameter param)
    {
        assert false;
    }

    void registerNamespace(final String namespace, final boolean normalized)
    {
        assert false;
    }

    void registerAlias(final String id, final String alias)
    {
        assert false;
    }

    /**
     * By default a scope adds no generic parameters, declares none and knows no namespaces or
     * logical elements. Scopes that have such entries must override these methods.
     */
    void collectGenericParameters(final List<CSharpGenericParameter> result)
    {
        return;
    }

    CSharpGenericParameter findGenericParameter(final String name)
    {
        return null;
    }

    NamedElement findNamespace(final IRegistry registry, final String id, final boolean globalScope)
    {
        return null;
    }

    NamedElement findLogicalElement(final IRegistry registry, final IWorkspaceDependencyElement filter, final String id)
    {
        return null;
    }

    void registerUsingNamespace(final String name)
    {
        assert false;
    }

    /**
     * Alias data is stored by the nearest scope that overrides this method, and reading climbs the
     * same chain. Reading returns null when no parent remains.
     */
    void storeAliasTypeParameters(final String lexeme, final List<ISignatureType> types)
    {
        final TypeLookupScope parent = getParentScope();
        assert parent != null : "'parent' of method 'storeAliasTypeParameters' must not be null";
        parent.storeAliasTypeParameters(lexeme, types);
    }

    List<ISignatureType> getAliasTypeParameters(final String name)
    {
        final TypeLookupScope parent = getParentScope();
        if (parent == null)
        {
            return null;
        }
        return parent.getAliasTypeParameters(name);
    }

    /**
     * Push and pop are forwarded unchanged and should come in matching pairs with the same name.
     */
    void pushScope(final String name)
    {
        getParentScope().pushScope(name);
    }

    void popScope(final String name)
    {
        getParentScope().popScope(name);
    }

    void storeAliasMapping(final String lexeme, final String encodedName, final List<ISignatureType> types)
    {
        getParentScope().storeAliasMapping(lexeme, encodedName, types);
    }
}
