/*
 * Builds java.lang.reflect.Proxy objects for Eclipse resources and Java elements. Each answers a
 * fixed set of methods and throws UnsupportedOperationException, naming the method, for anything
 * else. Resources are cached per exact path string in a per-instance map, and a resource's
 * getParent resolves through the same cache. Elements are created anew on each call. Both kinds
 * compare by identity, so two resources are equal only when they share a path.
 */
package com.landavex.sonargraph.ide.eclipse.refactoring;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaElement;

/**
 * Stand-ins for workspace resources and Java elements that answer only the calls the plan checks
 * make. One resource exists per path, so equal paths give the same resource.
 */
final class RefactoringStubs
{
    /**
     * Keys are the raw strings passed in, so two spellings of one path create two separate
     * resources.
     */
    private final Map<String, IResource> m_resources = new HashMap<>();

    IResource resource(final String path)
    {
        final IResource existing = m_resources.get(path);
        if (existing != null)
        {
            return existing;
        }
        final IPath fullPath = IPath.fromPortableString(path);
        // The kind follows the extension: "/p/src/com/foo/A.java" has the extension "java" and
        // becomes an IFile, while "/p/src/com/foo" has none and becomes an IFolder.
        final Class<?> type = fullPath.getFileExtension() != null ? IFile.class : IFolder.class;
        final IResource created = (IResource) Proxy.newProxyInstance(RefactoringStubs.class.getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) ->
                {
                    switch (method.getName())
                    {
                        case "getFullPath":
                            return fullPath;
                        case "getParent":
                            // Parents are created lazily through the cache. For example, asking
                            // A.java for its parent yields the single folder resource for
                            // "/p/src/com/foo".
                            return resource(fullPath.removeLastSegments(1).toPortableString());
                        case "equals":
                            // Identity comparison is enough, because the cache hands out one proxy
                            // per path.
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "toString":
                            return path;
                        default:
                            // Any other call, getName for example, fails loudly instead of
                            // returning a default.
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
        m_resources.put(path, created);
        return created;
    }

    /**
     * Each call makes a new proxy, so two elements built with the same name are never equal.
     */
    static <T extends IJavaElement> T element(final Class<T> type, final String name, final IJavaElement parent, final IResource resource)
    {
        return type.cast(Proxy.newProxyInstance(RefactoringStubs.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) ->
        {
            switch (method.getName())
            {
                case "getElementName":
                    return name;
                case "getParent":
                    return parent;
                case "getResource":
                    return resource;
                case "exists":
                    // exists always answers true, so a stubbed element always looks present after
                    // any change.
                    return Boolean.TRUE;
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return name;
                default:
                    throw new UnsupportedOperationException(method.getName());
            }
        }));
    }
}
