/*
 * Declares how callers get a module's context path and resolve variable names for each module.
 */
package com.landavex.sonargraph.plugin.spring.microservices;

import com.landavex.sonargraph.api.java.IJavaModuleAccess;

public interface IConfigurationProvider
{
    String getContextPath(IJavaModuleAccess moduleAccess);

    String resolveVariables(IJavaModuleAccess moduleAccess, String variableName);
}
