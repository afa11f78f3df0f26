/*
 * Supplies per-module URL prefixes and resolves paths in the context of a given module.
 */
package com.landavex.sonargraph.plugin.spring.microservices;

import com.landavex.sonargraph.api.java.IJavaModuleAccess;

public interface ConfigurationProvider
{
    String getUrlPrefix(IJavaModuleAccess module);

    String resolvePath(IJavaModuleAccess foundationModule, String path);
}
