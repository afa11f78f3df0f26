/*
 * Callback that receives each assembly directory a collector detects.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings.assemblydirectorycollector;

public interface IAssemblyDirectoryCollectorConsumer
{
    void found(DetectedAssemblyDirectory detectedDirectory);
}
