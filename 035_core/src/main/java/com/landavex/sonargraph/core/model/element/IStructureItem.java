/*
 * Structure item whose standard, presentation and image names all derive from the enum-style
 * name(). Its internal and external component checks default to false.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

/**
 * Represents the elements that can be part of the source structure (such as files
 * or namespaces).
 */
public interface IStructureItem extends IStandardEnumeration
{
    boolean allowsFlat();

    boolean includedInArchitecture();

    boolean isOptional();

    /**
     * Declared so the default methods can call name(); enum implementers satisfy it automatically.
     */
    String name();

    default boolean isInternalComponent()
    {
        return false;
    }

    default boolean isExternalComponent()
    {
        return false;
    }

    @Override
    default String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    default String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }

    default String getImageResourceName()
    {
        // The image resource name equals the standard name unless overridden.
        return getStandardName();
    }
}
