/*
 * Defines the issue kind for MSBuild failures. It carries an element and a description through the
 * description-bearing base class and reports one fixed issue id.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueWithDescription;

public class CPlusPlusMsBuildIssue extends CPlusPlusIssueWithDescription
{
    /**
     * Sets nothing itself, so the element and description are whatever the superclass no-argument
     * constructor leaves them.
     */
    public CPlusPlusMsBuildIssue()
    {
    }

    public CPlusPlusMsBuildIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    /**
     * Every instance returns the same constant, so the id depends only on the class, never on the
     * element or text.
     */
    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.MSBUILD_FAILURE;
    }
}
