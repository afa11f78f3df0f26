/*
 * Defines the issue kind for a module that has no system includes. It can be created empty or with
 * an element and a description, and every instance reports the same id.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueWithDescription;

public class MissingSysIncludeForModuleIssue extends CPlusPlusIssueWithDescription
{
    /**
     * Sets nothing itself, so the element and description stay whatever the superclass no-argument
     * constructor leaves them.
     */
    public MissingSysIncludeForModuleIssue()
    {
    }

    /**
     * Forwards both arguments to the superclass unchanged.
     */
    public MissingSysIncludeForModuleIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    /**
     * Constant id, the same for instances from either constructor.
     */
    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.NO_SYSINCLUDES;
    }
}
