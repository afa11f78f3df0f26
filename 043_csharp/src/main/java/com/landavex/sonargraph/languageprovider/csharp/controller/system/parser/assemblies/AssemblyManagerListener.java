/*
 * Callback given the manager and type registry on readiness; AssemblyReader registers its
 * type-translation and dependency work as such listeners.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.assemblies;

import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.TypeRegistry;

public interface AssemblyManagerListener
{
    public void onManagerReady(AssemblyManager2 assemblyManager, TypeRegistry registry);
}
