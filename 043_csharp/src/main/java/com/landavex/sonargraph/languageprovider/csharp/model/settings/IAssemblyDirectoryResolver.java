/*
 * One operation that turns a profile delta of any type argument into a SearchPath.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.foundation.file.SearchPath;

public interface IAssemblyDirectoryResolver
{
    SearchPath resolveToSearchPath(final AbstractProfileDelta<?> profileDelta);
}
