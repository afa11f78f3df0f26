/*
 * Message causes for operation results raised by the Eclipse plugin; each constant derives both
 * its standard and its presentation name from its constant name through StringUtility.
 */
package com.landavex.sonargraph.ide.eclipse.model;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum EclipsePluginMessageCause implements OperationResult.IMessageCause
{
    //@formatter:off
    GENERIC,
    FAILED_TO_ADD_NATURE,
    FAILED_TO_SET_BUILDER,
    MISSING_SONARGRAPH_PROJECTS,
    MISSING_BUILDER
    ;
    //@formatter:on

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(this.name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(this.name());
    }
}
