/*
 * Reports that the assembly directory of a system profile does not exist, with the file's absolute
 * path in the message; the wording matches the installation-profile variant, and only the
 * system-configuration id tells them apart.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.element;

import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

import de.schlichtherle.truezip.file.TFile;

public final class CSharpProfileDirectoryIssue extends CSharpIssue
{
    /**
     * Constructor required by serialization framework
     */
    public CSharpProfileDirectoryIssue()
    {
        super();
    }

    public CSharpProfileDirectoryIssue(NamedElement element, TFile file)
    {
        // The file must not be null, since getAbsolutePath is called on it here.
        super(element, "Specified profile directory '" + file.getAbsolutePath() + "' does not exist.");
    }

    @Override
    public IIssueId getId()
    {
        return CSharpIssueId.PROFILE_DIRECTORY_NOT_EXISTS;
    }
}
