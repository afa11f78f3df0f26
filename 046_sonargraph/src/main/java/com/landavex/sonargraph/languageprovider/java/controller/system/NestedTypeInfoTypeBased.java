/*
 * Describes a nested type from its JavaType, passing the type's fully qualified name to the parent
 * and keeping the type for getNestedType.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

final class NestedTypeInfoTypeBased extends NestedTypeInfo
{
  private final JavaType nestedType;

  NestedTypeInfoTypeBased(RootDirectoryPath rootDirectoryPath, JavaType nestedType, String nestedTypeShortName, boolean isSynthetic, boolean isStatic)
  {
    // The super call must come first, so a null type gets an empty name here; the assert then
    // rejects it when assertions are enabled.
    super(rootDirectoryPath, (nestedType != null) ? nestedType.getFqName() : "", nestedTypeShortName, isSynthetic, isStatic);
    assert nestedType != null : "Parameter 'outerType' of method 'NestedTypeInfoOuterTypeBased' must not be null";

    this.nestedType = nestedType;
  }

  JavaType getNestedType()
  {
    return nestedType;
  }
}
