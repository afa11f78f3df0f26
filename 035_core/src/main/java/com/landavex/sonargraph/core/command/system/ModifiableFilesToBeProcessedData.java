/*
 * Holds the files a command found needing to be saved, each paired with its conflict state,
 * together with the subset chosen for processing. Subclasses fill the subset through
 * setToBeProcessed, whose assertions check that every chosen file appears in the needing-save
 * list.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.foundation.utilities.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ModifiableFilesToBeProcessedData implements ICommandInteractionData
{
    /**
     * Stored as passed, without copying, so later changes by the caller show through
     * getNeedingSave.
     */
    private final List<Pair<IModifiableFile, Files.ConflictState>> m_needingSave;
    private final List<IModifiableFile> m_toBeProcessed = new ArrayList<>();

    ModifiableFilesToBeProcessedData(List<Pair<IModifiableFile, Files.ConflictState>> needingSave)
    {
        assert needingSave != null && !needingSave.isEmpty() : "Parameter 'needingSave' of method 'ModifiableFilesToBeSavedData' must not be empty";
        m_needingSave = needingSave;
    }

    public List<Pair<IModifiableFile, Files.ConflictState>> getNeedingSave()
    {
        return Collections.unmodifiableList(m_needingSave);
    }

    protected List<IModifiableFile> getToBeProcessed()
    {
        return Collections.unmodifiableList(m_toBeProcessed);
    }

    protected void setToBeProcessed(List<IModifiableFile> toBeProcessed)
    {
        assert toBeProcessed != null : "Parameter 'toBeProcessed' of method 'setToBeProcessed' must not be null";
        // Replaces any earlier selection rather than appending to it.
        m_toBeProcessed.clear();
        for (IModifiableFile next : toBeProcessed)
        {
            assert needsSave(next) : next.getIdentifyingPath() + " does not need saving";
            m_toBeProcessed.add(next);
        }
    }

    /**
     * Linear search using equals on the first element of each pair. It is only reached from an
     * assertion, so it runs only when assertions are enabled.
     */
    private boolean needsSave(IModifiableFile file)
    {
        for (Pair<IModifiableFile, Files.ConflictState> next : m_needingSave)
        {
            if (next.getFirst().equals(file))
            {
                return true;
            }
        }
        return false;
    }
}
