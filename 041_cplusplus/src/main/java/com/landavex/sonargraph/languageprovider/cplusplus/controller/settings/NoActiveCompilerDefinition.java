/*
 * Issue placed on a C++ element that has no active compiler definition. It carries a fixed
 * description and reports the matching CPlusPlusIssueId.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueWithDescription;

public final class NoActiveCompilerDefinition extends CPlusPlusIssueWithDescription
{
    public NoActiveCompilerDefinition(NamedElement parent)
    {
        super(parent, "Missing active compiler definition.");
    }

    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.ACTIVE_COMPILER_DEFINITION_MISSING;
    }
}
