/*
 * Base class for nested name-resolution scopes used while parsing C# source. Each scope exposes
 * its element, resolves aliases and qualifies names, and several queries fall back to the parent
 * scope through getParentScope. resolveNamedElement and resolveLogicalType split dotted names,
 * find the first segment through the subclass hooks findNamedElement and findLogicalElement, then
 * walk the remaining segments through the returned logical elements. The register methods and the
 * lookups only supply defaults here; with assertions enabled, calling a register method that a
 * scope does not override fails.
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

abstract class ResolutionScope2
{
    abstract String resolveAlias(String id);

    protected abstract NamedElement getElement();

    /**
     * Casts the scope's element to cls; only the assertion checks that the class matches.
     */
    @SuppressWarnings("unchecked")
    protected <T extends NamedElement> T getElementOf(Class<T> cls)
    {
        final NamedElement element = getElement();
        assert cls.isAssignableFrom(element.getClass());
        return (T)getElement();
    }

    /**
     * Qualify a name using the knowledge about the context.
     * @param name the name to qualify.
     * @param typeArgCount the number of type parameter which are part of the name.
     * @return the qualified name.
     */
    abstract String qualifyName(String name, int typeArgCount);

    protected abstract NamedElement findNamedElement(IRegistry registry, IWorkspaceDependencyElement filter, String id, boolean globalScope);

    protected abstract ILogicalElement findLogicalElement(IRegistry registry, IWorkspaceDependencyElement filter, String id, boolean typeNameOnly,
            boolean globalScope);

    /**
     * Maps a source-level type or namespace fragment to the registry's logical element of the same
     * name, so callers receive logical types and namespaces. Any other element passes through
     * unchanged.
     */
    private NamedElement toLogicalElement(IRegistry registry, NamedElement element)
    {
        if (element instanceof CSharpType)
        {
            final ILogicalType type = registry.getTypeByName(element.getName());
            assert type != null;
            element = type.asElement();
        }
        else if (element instanceof CSharpNamespaceFragment)
        {
            element = registry.getLogicalNamespace(element.getName()).asElement();
        }
        return element;
    }

    final NamedElement resolveNamedElement(IRegistry registry, IWorkspaceDependencyElement filter, String name)
    {
        assert name != null;
        assert name.length() > 0;

        // Example: "A.B.C" splits into three parts. A is found through this scope, B is looked up
        // inside A, and C is resolved with lookupElement inside B. A name without dots goes
        // straight to findNamedElement.
        final String[] parts = name.split("\\.");
        NamedElement element;
        if (parts.length > 1)
        {
            ILogicalElement logicalElement = findLogicalElement(registry, filter, parts[0], parts.length == 1, false);
            if (logicalElement == null)
            {
                return null;
            }
            // Walks the intermediate segments only; the last segment is resolved with
            // lookupElement instead of lookup.
            for (int i = 1; i < parts.length - 1; i++)
            {
                logicalElement = logicalElement.lookup(registry, parts[i], filter);
                if (logicalElement == null)
                {
                    return null;
                }
            }
            element = logicalElement.lookupElement(registry, parts[parts.length - 1], filter);
        }
        else
        {
            element = findNamedElement(registry, filter, parts[0], false);
        }
        if (element != null)
        {
            element = toLogicalElement(registry, element);
        }
        return element;
    }

    /**
     * Like resolveNamedElement, except that the last segment is also walked with lookup, and the
     * result counts only if it is an ILogicalType. globalScope is passed to the first lookup only.
     */
    final ILogicalType resolveLogicalType(IRegistry registry, IWorkspaceDependencyElement filter, String name, boolean globalScope)
    {
        assert name != null;
        assert name.length() > 0;

        final String[] parts = name.split("\\.");
        if (parts.length > 1)
        {
            ILogicalElement result = findLogicalElement(registry, filter, parts[0], false, globalScope);
            if (result == null)
            {
                return null;
            }
            // A failed segment breaks out with null, which the instanceof check below turns into a
            // null result.
            for (int i = 1; i < parts.length; i++)
            {
                result = result.lookup(registry, parts[i], filter);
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
        // A single segment is looked up with typeNameOnly set, unlike the first segment of a
        // dotted name.
        final ILogicalElement result = findLogicalElement(registry, filter, name, true, globalScope);
        if (result instanceof ILogicalType)
        {
            return (ILogicalType)result;
        }
        return null;

    }

    abstract ResolutionScope2 getParentScope();

    /**
     * Delegates to the parent scope; unlike getEnclosingType and getMemberType, it does not check
     * for a missing parent.
     */
    List<ExtensionMethodInfo> findCandidates(IRegistry registry, IWorkspaceDependencyElement filter, final String name, int argCount, int typeArgCount)
    {
        return getParentScope().findCandidates(registry, filter, name, argCount, typeArgCount);
    }

    ComplexType getEnclosingType()
    {
        // Walks up the parent chain; returns null when no scope along the way overrides this
        // method.
        ResolutionScope2 parent = getParentScope();
        return parent == null ? null : parent.getEnclosingType();
    }

    ISignatureType getMemberType(IRegistry registry, CSharpMember member)
    {
        ResolutionScope2 parent = getParentScope();
        return parent == null ? null : parent.getMemberType(registry, member);
    }

    /**
     * Default for scopes that do not accept registrations; with assertions disabled it does
     * nothing.
     */
    void registerGenericParameter(CSharpGenericParameter param)
    {
        assert false;
    }

    void registerNamespace(String namespace, boolean normalized)
    {
        assert false;
    }

    void registerAlias(String id, String alias)
    {
        assert false;
    }

    /**
     * Defaults: no generic parameters and no scope-local elements, so only scopes that override
     * these supply results.
     */
    CSharpGenericParameter findGenericParameter(String name)
    {
        return null;
    }

    NamedElement lookupElement(IRegistry registry, String id, boolean globalScope)
    {
        return null;
    }

    NamedElement lookupElementInScope(IRegistry registry, IWorkspaceDependencyElement filter, String id)
    {
        return null;
    }

    void registerUsing(String name)
    {
        assert false;
    }
}
