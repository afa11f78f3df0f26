/*
 * Marks a resolution as a fix definition. All state and behavior come from ResolutionImpl, and the
 * name, presentation name, type and shared Data are passed through unchanged.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.IFixDefinition;
import com.landavex.sonargraph.integration.access.model.ResolutionType;

public final class FixDefinitionImpl extends ResolutionImpl implements IFixDefinition
{
    public FixDefinitionImpl(final String name, final String presentationName, final ResolutionType type, final Data data)
    {
        super(name, presentationName, type, data);
    }
}
