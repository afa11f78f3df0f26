/*
 * A static helper that copies the results of a model change into a TransactionContext: the
 * software system, the modification set, the file lists by kind and the reparse flag. It can then
 * signal that the model has finished.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.NeedsReparse;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.transaction.TransactionContext;

import java.util.EnumSet;
import java.util.List;

final class TransactionContextUpdater
{

    /**
     * Only context, softwareSystem, modifications and needsReparseFlagModification are required;
     * each file list and mode may be null. Modifications are added even when the set is empty,
     * while null or empty file lists are skipped. The lists are added in the order modified,
     * created, saved, deleted, reloaded.
     */
    static void update(final TransactionContext context,
            final SoftwareSystem softwareSystem,
            final EnumSet<Modification> modifications,
            final List<IModifiableFile> modifiedFiles,
            final List<IModifiableFile> savedFiles,
            final List<IModifiableFile> createdFiles,
            final List<IModifiableFile> deletedFiles,
            final List<IModifiableFile> reloadedFiles,
            final NeedsReparse needsReparseFlagModification,
            final TransactionContext.ModelFinishedMode mode,
            boolean trace)
    {
        assert context != null : "Parameter 'context' of method 'update' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'update' must not be null";
        assert modifications != null : "Parameter 'modifications' of method 'update' must not be null";
        assert needsReparseFlagModification != null : "Parameter 'needsReparseFlagModification' of method 'update' must not be null";

        context.setSoftwareSystem(softwareSystem);
        context.addModifications(modifications);
        if (modifiedFiles != null && !modifiedFiles.isEmpty())
        {
            context.addModifiedFiles(modifiedFiles);
        }
        if (createdFiles != null && !createdFiles.isEmpty())
        {
            context.addCreatedFiles(createdFiles);
        }
        if (savedFiles != null && !savedFiles.isEmpty())
        {
            context.addSavedFiles(savedFiles);
        }
        if (deletedFiles != null && !deletedFiles.isEmpty())
        {
            context.addDeletedFiles(deletedFiles);
        }
        if (reloadedFiles != null && !reloadedFiles.isEmpty())
        {
            context.addReloadedFiles(reloadedFiles);
        }
        context.setNeedsReparseFlagModification(needsReparseFlagModification);

        // modelFinished is called only when a mode is given and trace is true; with trace false
        // the context is filled but not finished.
        if (mode != null && trace)
        {
            context.modelFinished(mode);
        }
    }

    /**
     * The private constructor prevents instances; only the static method is used.
     */
    private TransactionContextUpdater()
    {

    }

}
