/*
 * Common contract for the target framework enums, adding a framework family string and a version
 * to the standard and presentation names from IStandardEnumeration.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings.targetframework;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.Version;

public interface ITargetFrameworkId extends IStandardEnumeration
{
    String getFramework();

    Version getVersion();
}
