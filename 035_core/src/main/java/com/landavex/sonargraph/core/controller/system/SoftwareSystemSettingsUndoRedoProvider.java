/*
 * Declares an undo/redo provider for software system settings: it extends
 * AbstractUndoRedoProvider, names SoftwareSystemSettingsFile as the one modifiable file class it
 * handles, and supplies the hooks for writing such a file to a stream and restoring it from one.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.base.AbstractUndoRedoProvider;
import com.landavex.sonargraph.core.foundation.common.history.RestoreStateDto;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.SoftwareSystemSettingsFile;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class SoftwareSystemSettingsUndoRedoProvider extends AbstractUndoRedoProvider
{
    /**
     * Both arguments must be non-null, but this is checked only by assertions, so the check runs
     * only when assertions are enabled.
     */
    public SoftwareSystemSettingsUndoRedoProvider(SoftwareSystem softwareSystem, LanguageProviderAccessor accessor)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'SoftwareSystemSettingsUndoRedoProvider' must not be null";
        assert accessor != null : "Parameter 'accessor' of method 'SoftwareSystemSettingsUndoRedoProvider' must not be null";
    }

    @Override
    public List<Class<? extends IModifiableFile>> getModifiableFileClasses()
    {
        // Collections.singletonList yields an immutable one-element list, so callers cannot add or
        // remove file classes from the result.
        return Collections.singletonList(SoftwareSystemSettingsFile.class);
    }

    @Override
    public void writeModifiableFileToStream(IModifiableFile file, OutputStream outputStream, OperationResult result)
    {
    }

    @Override
    public OperationResultWithOutcome<? extends IModifiableFile> restoreModifiableFileFromStream(InputStream inputStream,
            RestoreStateDto dto, EnumSet<Modification> determinedModifications, List<String> otherFilesOfTx) throws IOException
    {
        return null;
    }
}
