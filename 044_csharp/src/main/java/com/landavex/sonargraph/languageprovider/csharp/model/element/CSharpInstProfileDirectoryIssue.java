/*
 * Issue for an installation profile directory that does not exist. The message embeds the
 * directory's absolute path, and the id is INST_PROFILE_DIRECTORY_NOT_EXISTS. The no-argument
 * constructor leaves all state to CSharpIssue.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

import de.schlichtherle.truezip.file.TFile;

public final class CSharpInstProfileDirectoryIssue extends CSharpIssue
{
    public CSharpInstProfileDirectoryIssue()
    {
    }

    public CSharpInstProfileDirectoryIssue(final NamedElement source, final TFile profileDirectory)
    {
        super(source, "Specified profile directory '" + profileDirectory.getAbsolutePath() + "' does not exist."); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public IIssueId getId()
    {
        return CSharpIssueId.INST_PROFILE_DIRECTORY_NOT_EXISTS;
    }
}
