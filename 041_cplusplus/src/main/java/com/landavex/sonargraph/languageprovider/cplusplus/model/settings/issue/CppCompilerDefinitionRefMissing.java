/*
 * Defines the issue kind for a missing compiler definition reference. It passes its element and
 * description to the base class and identifies itself by one constant id.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueWithDescription;

public class CppCompilerDefinitionRefMissing extends CPlusPlusIssueWithDescription
{
    /**
     * Forwards both arguments unchanged and adds no checks, so null values reach the superclass as
     * given.
     */
    public CppCompilerDefinitionRefMissing(NamedElement element, String description)
    {
        super(element, description);
    }

    /**
     * The returned id is a constant, independent of the element or description.
     */
    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.MISSING_COMPILER_DEFINITION_REFERENCE;
    }
}
