/*
 * Issue with a fixed description, attached to the given named element, reporting that no active
 * compiler definition is set. Its identifier is the C++ issue id for a missing active compiler
 * definition.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueWithDescription;

public final class MissingActiveDefinitionIssue extends CPlusPlusIssueWithDescription
{
    public MissingActiveDefinitionIssue(final NamedElement parent)
    {
        super(parent, "Missing active compiler definition.");
    }

    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.ACTIVE_COMPILER_DEFINITION_MISSING;
    }
}
