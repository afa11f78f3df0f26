/*
 * Reports that the assembly directory of an installation profile does not exist, with the absolute
 * path of the given file in the message; the id puts the issue in the installation-configuration
 * category.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.element;

import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

import de.schlichtherle.truezip.file.TFile;

public final class CSharpInstProfileDirectoryIssue extends CSharpIssue
{
    /**
     * Constructor required by serialization framework
     */
    public CSharpInstProfileDirectoryIssue()
    {
        super();
    }

    public CSharpInstProfileDirectoryIssue(NamedElement element, TFile file)
    {
        // The file must not be null, since its path is read at once; the text matches
        // CSharpProfileDirectoryIssue, and only the id differs.
        super(element, "Specified profile directory '" + file.getAbsolutePath() + "' does not exist.");
    }

    @Override
    public IIssueId getId()
    {
        return CSharpIssueId.INST_PROFILE_DIRECTORY_NOT_EXISTS;
    }
}
