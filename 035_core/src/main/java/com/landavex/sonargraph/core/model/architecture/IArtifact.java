/*
 * Declares whether an artifact is required and lets it be marked as referenced.
 */
package com.landavex.sonargraph.core.model.architecture;

public interface IArtifact
{
    public static final String DEFAULT = "default";

    boolean isRequired();

    void markAsReferenced();
}
