/*
 * Issue for a profile directory in the system configuration that does not exist. The message
 * embeds the directory's absolute path, and the id is PROFILE_DIRECTORY_NOT_EXISTS, the system
 * counterpart of the installation variant. The no-argument constructor leaves all state to
 * CSharpIssue.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

import de.schlichtherle.truezip.file.TFile;

public final class CSharpProfileDirectoryIssue extends CSharpIssue
{
    public CSharpProfileDirectoryIssue()
    {
    }

    public CSharpProfileDirectoryIssue(final NamedElement source, final TFile profileDirectory)
    {
        super(source, "Specified profile directory '" + profileDirectory.getAbsolutePath() + "' does not exist."); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public IIssueId getId()
    {
        return CSharpIssueId.PROFILE_DIRECTORY_NOT_EXISTS;
    }
}
