/*
 * Extends a modifiable file with three text ranges kept while editing: after edit, before edit and
 * after restore. It also holds a flag that forces creation of a history state file, and a one-shot
 * flag for updating previous history content. The one-shot flag is set by
 * doOneTimeSetToUpdatePreviousHistoryContent and consumed by
 * doOneTimeCheckToUpdatePreviousHistoryContent, which returns it and clears it. Each set is
 * therefore expected to be followed by a check before the next set.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.foundation.common.history.TextModificationInformation;
import com.landavex.sonargraph.core.model.element.NamedElement;

import de.schlichtherle.truezip.file.TFile;

public abstract class BufferedTextEditModifiableFile extends ModifiableFile
{
    /**
     * The three ranges start as null; their setters reject null only when assertions are enabled.
     */
    private TextModificationInformation m_lineModificationInfoAfterEdit;
    private TextModificationInformation m_lineModificationInfoBeforeEdit;
    private TextModificationInformation m_lineModificationInfoAfterRestore;
    /**
     * Defaults to false until setForceHistoryStateFileCreation is called.
     */
    private boolean m_writeHistoryStateFile;
    /**
     * One-shot request flag; true only between a set call and the next check call.
     */
    private boolean m_updatePreviousHistoryContent = false;

    public BufferedTextEditModifiableFile(NamedElement parent, TFile file, IModifiablePathListener listener)
    {
        super(parent, file, listener);
    }

    /**
     * Only parent and other reach the base constructor; the ranges and flags of this class are not
     * taken from other, so they start as null and false.
     */
    protected BufferedTextEditModifiableFile(NamedElement parent, BufferedTextEditModifiableFile other)
    {
        super(parent, other);
    }
    
    public final TextModificationInformation getTextModificationInfoAfterEdit()
    {
        return m_lineModificationInfoAfterEdit;
    }

    public final void setTextModificationInfoAfterEdit(TextModificationInformation info)
    {
        assert info != null : "Parameter 'info' of method 'setLastModification' must not be null";
        m_lineModificationInfoAfterEdit = info;
    }

    public final void setTextModificationInfoBeforeEdit(TextModificationInformation info)
    {
        assert info != null : "Parameter 'info' of method 'setModificationBeforeEdit' must not be null";
        m_lineModificationInfoBeforeEdit = info;
    }

    public final TextModificationInformation getTextModificationInfoBeforeEdit()
    {
        return m_lineModificationInfoBeforeEdit;
    }

    public final TextModificationInformation getTextModificationInfoAfterRestore()
    {
        return m_lineModificationInfoAfterRestore;
    }

    public final void setTextModificationInfoAfterRestore(TextModificationInformation info)
    {
        assert info != null : "Parameter 'info' of method 'setTextModificationInfoAfterRestore' must not be null";
        m_lineModificationInfoAfterRestore = info;
    }

    public final void setForceHistoryStateFileCreation(boolean needsHistoryStateFile)
    {
        m_writeHistoryStateFile = needsHistoryStateFile;
    }

    public final boolean isForceHistoryStateFileCreation()
    {
        return m_writeHistoryStateFile;
    }

    public boolean doOneTimeCheckToUpdatePreviousHistoryContent()
    {
        // Read-and-clear: the first check after a set returns true, and every later check returns
        // false until the flag is set again.
        boolean doUpdate = m_updatePreviousHistoryContent;
        m_updatePreviousHistoryContent = false;
        return doUpdate;
    }

    public void doOneTimeSetToUpdatePreviousHistoryContent()
    {
        // Setting twice without a check in between trips this assertion when assertions are
        // enabled; without assertions, the flag simply stays true.
        assert (m_updatePreviousHistoryContent == false) : "flag has already been set";
        m_updatePreviousHistoryContent = true;
    }
}
