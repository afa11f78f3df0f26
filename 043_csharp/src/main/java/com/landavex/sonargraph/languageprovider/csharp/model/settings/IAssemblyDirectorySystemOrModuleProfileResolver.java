package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.foundation.file.SearchPath;

import java.util.List;

/**
 * Adds system- and module-specific methods. The two resolveToSearchPath variants here overload,
 * rather than override, the inherited one taking an AbstractProfileDelta, so which runs depends on
 * the argument types at compile time.
 */
public interface IAssemblyDirectorySystemOrModuleProfileResolver extends IAssemblyDirectoryResolver
{
    /**
     * Resolve the assembly directories defined in the profile delta.
     * @param profileDelta A <code>SystemOrModuleProfileDelta</code> to access the defined assembly directories.
     * @param additionalRef Flag for additional assembly references.
     * @return A list of assembly directory objects.
     */
    List<AssemblyDirectoryDto> resolveAssemblyDirectories(final SystemOrModuleProfileDelta profileDelta, final boolean additionalRef);

    /**
     * Resolve a path with a variable to be a {@link SearchPath}.
     * @param variableName A variable name.
     * @param systemProfileDelta A <code>SystemProfileDelta</code>.
     * @return A resolved <code>SearchPath</code>.
     */
    SearchPath resolveToSearchPath(final String variableName, final SystemProfileDelta systemProfileDelta);

    /**
     * Resolve a path with a variable and additional path to be a {@link SearchPath}.
     * @param variableName A variable name.
     * @param moduleProfileDelta An <code>AbstractModuleProfileDelta</code>.
     * @param additionalPath Additional path.
     * @param systemDelta A <code>SystemProfileDelta</code>.
     * @return A resolved <code>SearchPath</code>.
     */
    SearchPath resolveToSearchPath(final String variableName, final AbstractModuleProfileDelta moduleProfileDelta, final String additionalPath,
            final SystemProfileDelta systemDelta);

}
