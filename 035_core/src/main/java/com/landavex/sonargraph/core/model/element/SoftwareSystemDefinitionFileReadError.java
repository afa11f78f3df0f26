/*
 * Models an issue on a named element that carries a caller-supplied description, reported under
 * the software system definition file read error id.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;

public final class SoftwareSystemDefinitionFileReadError extends CoreIssueWithDescription
{

    public SoftwareSystemDefinitionFileReadError(NamedElement affected, String description)
    {
        super(affected, description);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.SOFTWARE_SYSTEM_DEFINITION_FILE_READ_ERROR;
    }
}
