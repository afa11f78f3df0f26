/*
 * Interaction data listing the files that need saving, each with its conflict state, plus the
 * subset chosen for processing. Subclasses record the choice through setToBeProcessed, which
 * asserts that every chosen file appears in the needing-save list. Both lists are handed out only
 * as unmodifiable views. The constructor is package-private and asserts a non-empty list.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.Files;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ModifiableFilesToBeSavedData implements ICommandInteractionData
{
    /**
     * Held by reference, not copied, so the view from getFilesNeedingSave shows any later changes
     * the constructor's caller makes to that list.
     */
    private final List<Pair<IModifiableFile, Files.ConflictState>> needingSave;
    private final List<IModifiableFile> processedFiles = new ArrayList<>();

    ModifiableFilesToBeSavedData(List<Pair<IModifiableFile, Files.ConflictState>> needingSave)
    {
        assert needingSave != null && !needingSave.isEmpty() : "Parameter 'needingSave' of method 'ModifiableFilesToBeSavedData' must not be empty";
        this.needingSave = needingSave;
    }

    public List<Pair<IModifiableFile, Files.ConflictState>> getFilesNeedingSave()
    {
        return Collections.unmodifiableList(needingSave);
    }

    protected List<IModifiableFile> getFilesToBeProcessed()
    {
        return Collections.unmodifiableList(processedFiles);
    }

    protected void setToBeProcessed(List<IModifiableFile> toBeProcessed)
    {
        assert toBeProcessed != null : "Parameter 'toBeProcessed' of method 'setToBeProcessed' must not be null";
        // Each call replaces the previous selection. An empty list clears it, and duplicates are
        // kept as given.
        processedFiles.clear();
        for (IModifiableFile next : toBeProcessed)
        {
            assert isNeedingSave(next) : next.getIdentifyingPath() + " does not need saving";
            this.processedFiles.add(next);
        }
    }

    private boolean isNeedingSave(IModifiableFile file)
    {
        // Linear scan comparing only the file with equals; the conflict state plays no part in the
        // match.
        for (Pair<IModifiableFile, Files.ConflictState> next : needingSave)
        {
            if (next.getFirst().equals(file))
            {
                return true;
            }
        }
        return false;
    }
}
