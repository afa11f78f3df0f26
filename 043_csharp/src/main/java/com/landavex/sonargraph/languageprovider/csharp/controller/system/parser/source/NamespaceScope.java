/*
 * Resolves names and extension methods for one C# namespace scope by combining the scope's
 * namespace, its using directives and the enclosing scopes. Using directives arrive as raw strings
 * through registerNamespace, registerUsing and registerAlias. They are resolved against the
 * registry on first use: resolveNamespaces turns namespace imports into NamespaceNode objects, and
 * resolveImports turns type imports into LogicalType objects, each only once. findLogicalElement
 * walks from this scope's namespace up toward the parent scope's namespace, searching imports
 * before or after that walk, then delegates to the parent scope. findCandidates builds a
 * name-indexed extension-method cache on its first call and filters it by argument counts.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.sonargraph.foundation.collections.MultipleValueMap;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.ExtensionMethodInfo;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.LogicalType;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.NamespaceNode;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethod;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalNamespace;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply the parent scope and the namespace name. The resolved caches below are
 * computed once, on first use, and are not rebuilt by later registrations.
 */
abstract class NamespaceScope extends ResolutionScope2
{
    private final Map<String, String> aliases = new HashMap<>();
    /**
     * Not final because resolveNamespaces replaces it with the qualified names of namespaces found
     * in the registry; entries the registry cannot resolve are dropped at that point.
     */
    private List<String> usingNamespaces = new ArrayList<>();
    private final List<String> usingTypeNames = new ArrayList<>();
    /**
     * Using namespaces registered with normalized false in a scope not named "global::";
     * resolveNamespaces tries these relative to the enclosing namespace names first.
     */
    private final List<String> nonGlobalNamespaces = new ArrayList<>();
    private final List<NamespaceNode> importedNamespaces = new ArrayList<>();
    /**
     * Null means resolveImports has not run yet; afterwards it holds only the using-type names the
     * registry found.
     */
    private List<LogicalType> importedTypes = null;
    /**
     * Extension methods of the visible namespaces and imported types, keyed by short method name;
     * null until the first findCandidates call.
     */
    private MultipleValueMap<String, ExtensionMethodInfo> membersByName;
    private NamespaceNode namespace = null;
    /**
     * Used by findType; the other lookup methods take their own filter argument instead.
     */
    private final IWorkspaceDependencyElement filter;
    private boolean importsResolved = false;

    protected NamespaceScope(IWorkspaceDependencyElement filter)
    {
        assert filter != null: "'filter' must not be null";
        this.filter = filter;
    }

    @Override
    String resolveAlias(String name)
    {
        // Yields null when no alias was registered for the name.
        return aliases.get(name);
    }

    @Override
    void registerNamespace(String namespace, boolean normalized)
    {
        assert namespace != null;
        assert namespace.length() > 0;

        String nsName = getNamespaceName();
        usingNamespaces.add(namespace);
        // The check is on this scope's own namespace name, not on the imported name.
        if (!normalized && !nsName.equals("global::"))
        {
            nonGlobalNamespaces.add(namespace);
        }
    }

    @Override
    void registerUsing(String name)
    {
        assert name != null;
        assert name.length() > 0;
        usingTypeNames.add(name);
    }

    abstract NamespaceScope getParentScope2();

    abstract String getNamespaceName();

    final ILogicalNamespace getNamespace(IRegistry registry)
    {
        // Looked up once; later calls return the cached node.
        if (namespace == null)
        {
            namespace = (NamespaceNode)registry.getLogicalNamespace(getNamespaceName());
        }
        return namespace;
    }

    private void addNamespaceMembers(IRegistry registry, NamespaceNode ns)
    {
        for (ExtensionMethodInfo m : ns.getExtensionMethods(registry))
        {
            // Methods sharing a short name are all kept under that key, and findCandidates later
            // reads them back with get(name).
            membersByName.put(m.getCSharpMethod().getShortName(), m);
        }
    }

    @Override
    List<ExtensionMethodInfo> findCandidates(IRegistry registry, IWorkspaceDependencyElement filter, String name, int argCount, int typeArgCount)
    {
        List<ExtensionMethodInfo> result = new ArrayList<>();

        // Must run before the cache is built, because it sets namespace and fills
        // importedNamespaces.
        resolveNamespaces(registry);

        if (getParentScope2() != null)
        {
            // Candidates from enclosing scopes come first in the result.
            result.addAll(getParentScope2().findCandidates(registry, filter, name, argCount, typeArgCount));
        }

        if (membersByName == null)
        {
            membersByName = new MultipleValueMap<>();

            assert namespace != null;
            if (getParentScope2() != null)
            {
                ILogicalNamespace parentContextNs = getParentScope2().getNamespace(registry);
                ILogicalNamespace currentNs = namespace.getLogicalNamespace();
                // Adds this namespace and its ancestors, stopping before the parent scope's
                // namespace. For example, a scope for A.B.C nested in a scope for A adds A.B.C and
                // A.B, while A's members come through the parent's own candidates.
                while (currentNs != parentContextNs)
                {
                    addNamespaceMembers(registry, (NamespaceNode)currentNs);
                    currentNs = currentNs.getParent();
                }
            }
            else
            {
                addNamespaceMembers(registry, namespace);
            }
            for (NamespaceNode ns : importedNamespaces)
            {
                addNamespaceMembers(registry, ns);
            }
            // Extension methods declared on types imported by using directives are added after
            // those of the namespaces.
            resolveImports(registry, filter);
            for (LogicalType type : importedTypes)
            {
                type.getExtensions().forEach(ext -> membersByName.put(ext.getCSharpMethod().getShortName(), ext));
            }
        }

        // An argCount of -1 means no arity filtering: every method with the name is returned.
        if (argCount != -1)
        {
            for (ExtensionMethodInfo m : membersByName.get(name))
            {
                CSharpMethod method = m.getCSharpMethod();
                // A typeArgCount of zero or less accepts any number of generic parameters.
                if (typeArgCount > 0 && method.getNumberOfGenericParameters() != typeArgCount)
                {
                    continue;
                }
                // The +1 counts the receiver passed as the first parameter. For example, Ext(this
                // string s, int a, int b = 0) has 2 required and 3 total parameters. A call
                // s.Ext(1) gives argCount 1, so 2 ≤ 2 and 2 ≤ 3, and the method is accepted.
                if ((method.getNumberOfRequiredParameters() <= argCount + 1)
                    && (argCount + 1 <= method.getNumberOfParameters() || method.hasVariableParameters()))
                {
                    result.add(m);
                }
            }
        }
        else
        {
            result.addAll(membersByName.get(name));
        }
        return result;
    }

    @Override
    void registerAlias(String id, String alias)
    {
        // Registering the same id again overwrites the earlier alias.
        aliases.put(id, alias);
    }

    private void resolveImports(IRegistry registry, IWorkspaceDependencyElement filter)
    {
        if (importedTypes == null)
        {
            importedTypes = new ArrayList<>();

            for (String imp : usingTypeNames)
            {
                // Names not found under the given filter are skipped without error.
                LogicalType type = (LogicalType)registry.getTypeByLogicalName(imp, filter);
                if (type != null)
                {
                    // Each type is initialised before its static methods or extensions are read.
                    type.init(registry);
                    importedTypes.add(type);
                }
            }
        }
    }

    @Override
    NamedElement lookupElementInScope(IRegistry registry, IWorkspaceDependencyElement filter, String name)
    {
        // When there are no using-type directives, resolution is skipped and the search goes
        // straight to the parent.
        if (!usingTypeNames.isEmpty())
        {
            resolveImports(registry, filter);
            for (LogicalType type : importedTypes)
            {
                // The first imported type, in directive order, that has a matching static method
                // wins.
                NamedElement element = type.lookupStaticMethod(registry, name, filter);
                if (element != null)
                {
                    return element;
                }
            }
        }
        ResolutionScope2 parent = getParentScope2();
        if (parent != null)
        {
            return parent.lookupElementInScope(registry, filter, name);
        }
        return null;
    }

    @Override
    protected final NamedElement findNamedElement(IRegistry registry, IWorkspaceDependencyElement filter, String name, boolean globalScope)
    {
        // Namespaces and types take precedence over static members of imported types.
        ILogicalElement result = findLogicalElement(registry, filter, name, false, globalScope);
        if (result != null)
        {
            return result.asElement();
        }
        return lookupElementInScope(registry, filter, name);
    }

    @SuppressWarnings("resource")
    @Override
    protected ILogicalElement findLogicalElement(IRegistry registry, IWorkspaceDependencyElement filter, String name, boolean typesOnly, boolean globalScope)
    {
        ILogicalType type;

        ILogicalNamespace namespace = getNamespace(registry);
        // The root namespace is the one without a parent.
        boolean inRootnamespace = namespace.getParent() == null;
        if (!inRootnamespace && !globalScope)
        {
            // outside the root namespace, imported namespaces are searched before the enclosing namespaces
            type = findType(registry, name);
            if (type != null)
            {
                return type;
            }
        }

    @SuppressWarnings("synthetic-access")
        NamespaceScope parent = getParentScope2();
        do
        {
            ILogicalNamespace nsParent = namespace.getParent();
            // With globalScope set, only the root namespace (nsParent null) is searched, so the
            // loop just climbs until it reaches the root.
            ILogicalElement result =
                    globalScope && nsParent != null ?
                            null : namespace.lookup(registry, name, filter);
            // A non-type result under typesOnly is ignored and the walk continues upward.
            if (result != null && (!typesOnly || result instanceof ILogicalType))
            {
                return result;
            }

            namespace = nsParent;
        }
        while (namespace != null && namespace != parent.getNamespace(registry));

        if (inRootnamespace && !globalScope)
        {
            // in the root namespace, imported namespaces are searched after the namespace itself
            type = findType(registry, name);
            if (type != null)
            {
                return type;
            }
        }

        // Nothing matched at this level, so the parent scope repeats the search with the same
        // flags.
        if (parent != null)
        {
            return parent.findLogicalElement(registry, filter, name, typesOnly, globalScope);
        }
        return null;
    }

    private void resolveNamespaces(IRegistry registry)
    {
        if (importsResolved)
        {
            return;
        }

        getNamespace(registry);

        List<String> normalizedImports = new ArrayList<>();
        String nsName = getNamespaceName();
        ILogicalNamespace logicalNs = null;
        for (String ns : usingNamespaces)
        {
            // Relative resolution: inside namespace A.B, a using of C tries A.B.C, then A.C, and
            // finally C alone at the fallback below.
            if (nonGlobalNamespaces.contains(ns))
            {
                String currentNsName = nsName;
                do
                {
                    logicalNs = registry.getLogicalNamespace(String.format("%s.%s", currentNsName, ns));
                    if (logicalNs != null)
                    {
                        break;
                    }

                    // Drops the last segment so the next pass tries one level further out.
                    int lastDotPos = currentNsName.lastIndexOf('.');
                    if (lastDotPos != -1)
                    {
                        currentNsName = currentNsName.substring(0, lastDotPos);
                    }
                    else
                    {
                        break;
                    }
                }
                while (true);

                if (logicalNs == null)
                {
                    logicalNs = registry.getLogicalNamespace(ns);
                }
            }
            else
            {
                logicalNs = registry.getLogicalNamespace(ns);
            }

            if (logicalNs != null)
            {
                // Only namespaces found in the registry become imports.
                importedNamespaces.add((NamespaceNode)logicalNs);
                normalizedImports.add(logicalNs.getName());
            }
        }
        // From here on, usingNamespaces holds qualified names, which findType prefixes to simple
        // type names.
        usingNamespaces = normalizedImports;
        importsResolved = true;
    }

    private final ILogicalType findType(IRegistry registry, String name)
    {
        resolveNamespaces(registry);
        ILogicalType type = null;
        // The first using namespace containing the type wins, and the result is null when none
        // does. For example, with usings System and System.IO and the name File, it tries
        // "System.File" and then "System.IO.File".
        for (String ns : usingNamespaces)
        {
            String candidateName = String.format("%s.%s", ns, name);
            type = registry.getTypeByLogicalName(candidateName, filter);
            if (type != null)
            {
                break;
            }
        }
        return type;
    }

    @Override
    ResolutionScope2 getParentScope()
    {
        return getParentScope2();
    }
}
