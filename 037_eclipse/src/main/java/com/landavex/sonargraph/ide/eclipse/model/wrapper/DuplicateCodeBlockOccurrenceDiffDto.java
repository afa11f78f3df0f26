/*
 * Adds a change kind and a change description to one duplicate code block occurrence, so that the
 * occurrence can show how it changed in a diff. The parent constructor runs first, so the
 * location, size and tolerance checks apply before the two new values, which must both be
 * non-null, are asserted and stored.
 */
package com.landavex.sonargraph.ide.eclipse.model.wrapper;

import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.ide.eclipse.model.ResourceInfo;

import de.schlichtherle.truezip.file.TFile;

public final class DuplicateCodeBlockOccurrenceDiffDto extends DuplicateCodeBlockOccurrenceDto
{
    private final String m_changeDescription;
    private final IDiffElement.Change m_change;

    public DuplicateCodeBlockOccurrenceDiffDto(ResourceInfo resourceInfo, TFile sourceFile, int startLine, int endLine, int blockSize,
            int tolerance, IDiffElement.Change change, String changeDescription)
    {
        super(resourceInfo, sourceFile, startLine, endLine, blockSize, tolerance);

        assert change != null : "Parameter 'change' of method 'DuplicateCodeBlockOccurrenceDiffDto' must not be null";
        assert changeDescription != null : "Parameter 'changeDescription' of method 'DuplicateCodeBlockOccurrenceDiffDto' must not be null";

        m_change = change;
        m_changeDescription = changeDescription;
    }

    public IDiffElement.Change getChange()
    {
        return m_change;
    }

    public String getChangeDescription()
    {
        return m_changeDescription;
    }
}
