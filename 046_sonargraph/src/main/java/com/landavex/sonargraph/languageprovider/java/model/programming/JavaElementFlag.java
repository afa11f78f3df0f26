package com.landavex.sonargraph.languageprovider.java.model.programming;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

/**
 * Each ordinal is a bit position in JavaElement's long flag field, and those bits are written to
 * snapshots. Reordering or inserting constants changes the meaning of stored flags, so new
 * constants go at the end. At most 64 fit.
 */
public enum JavaElementFlag implements IStandardEnumeration
{
    //Do not change order.
    
    // Kind flags
    CLASS,
    INTERFACE,
    ANNOTATION,
    ENUM,

    // Visibility flags
    PUBLIC,
    PROTECTED,
    PRIVATE,

    // Other common flags
    DEPRECATED,
    STATIC,
    FINAL,
    ABSTRACT,
    GENERIC,
    NESTED,
    INNER,
    ANONYMOUS,
    NATIVE,
    SYNCHRONIZED,
    VOLATILE,
    TRANSIENT,
    SYNTHETIC,
    BRIDGE,
    LAMBDA,
    OVERRIDES, // For methods
    EXTERNAL, // Stub elements that represent elements from binary libraries and libraries for which no sources are in the analysis
    INLINEABLE, // Methods that can be inlined
    NOT_DEFINED_IN_ENCLOSING_TYPE, // Methods that are duplicated in enclosing type when the enclosing type is a generic type.
    DEFINITION_NOT_FOUND_IN_REPARSE, // Type definition not found (e.g. nested type is no longer defined in outer type)
    FOUND_IN_SOURCE, // Used temporarily for cleanup on refresh
    EMPTY, // Empty type definition
    MEMBER_LOOKUP_ONLY, // For target types that were partially resolved during dependency resolution but should no longer be considered.
    COMPILER_GENERATED,
    RECORD,
    SEALED,
    NONSEALED,
    GHOST,
    /**
     * The only bit that survives JavaElement.resetFlagsExceptKeep.
     */
    KEEP, // Kept when the other flags are reset
    KOTLIN_TYPE, // Indicates that a type originates from KOTLIN source code
    KOTLIN_METHOD; // Indicates that a method originates from KOTLIN source code

    /**
     * Maps a standard name to the constant name. valueOf throws IllegalArgumentException when no
     * constant matches.
     */
    public static IStandardEnumeration fromStandardName(final String standardName) throws IllegalArgumentException
    {
        assert standardName != null && standardName.length() > 0 : "Parameter 'standardName' of method 'fromStandardName' must not be empty";
        final String name = StringUtility.convertStandardNameToConstantName(standardName);
        return JavaElementFlag.valueOf(name);
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }
}
