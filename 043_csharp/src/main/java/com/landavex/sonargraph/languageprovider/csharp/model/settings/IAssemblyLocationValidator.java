/*
 * Validates a whole list of C# assembly references in one call and returns a single
 * ValidationResult.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;

import java.util.List;

public interface IAssemblyLocationValidator
{
    ValidationResult validate(final List<CSharpAssemblyReferenceInfo> assemblyReferences);
}
