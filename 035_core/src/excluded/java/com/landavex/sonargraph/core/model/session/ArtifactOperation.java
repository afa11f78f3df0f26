/*
 * Abstract base for session operations on artifacts; it only passes the parent element on to
 * SessionOperation.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.element.NamedElement;

public abstract class ArtifactOperation extends SessionOperation
{
    public ArtifactOperation(NamedElement parent)
    {
        super(parent);
    }
}
