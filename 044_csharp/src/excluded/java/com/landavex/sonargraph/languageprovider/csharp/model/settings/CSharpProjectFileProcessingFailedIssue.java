/*
 * Defines a C# issue that marks a model element whose project file could not be processed. It
 * passes the element and description to the base class and reports a fixed issue id.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssueId;

public class CSharpProjectFileProcessingFailedIssue extends CSharpIssue
{
    /**
     * Builds an instance with no element or description; only the base class's no-argument
     * constructor runs.
     */
    @SuppressWarnings("unused")
    public CSharpProjectFileProcessingFailedIssue()
    {
    }

    public CSharpProjectFileProcessingFailedIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    /**
     * Returns the same constant for every instance.
     */
    @Override
    public IIssueId getId()
    {
        return CSharpIssueId.PROJECT_FILE_PROCESSING_FAILED;
    }
}
