package com.landavex.sonargraph.core.model.element;

/**
 * Physical containers report the part they contribute to a fully qualified name.
 */
public interface IPhysicalContainer
{
    /**
     * @return Returns name. If a fully qualified name is used by a language, this
     *         part of the fully qualified name. Must not be null.
     */
    String getFullyQualifiedNamePart();
}
