/*
 * Abstract base for providers that manage tree map files in a software system. It fixes the
 * directory type, file type and file kind that the generic file-extension base works with. A file
 * counts as loaded while it holds a TreeMapRepresentation child. Unloading invalidates and
 * detaches that child, asks the finish-model processor to handle a virtual-model modification, and
 * then dispatches an unload event. Subclasses can reuse removeRepresentation and
 * createPersistence.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.event.EventManager;
import com.landavex.sonargraph.core.controller.system.base.AbstractFileExtension;
import com.landavex.sonargraph.core.controller.system.base.SoftwareSystemController;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.TreeMapUnloadedEvent;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.ModifiableFile;
import com.landavex.sonargraph.core.model.path.TreeMapsDirectory;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.treemap.ITreeMapProvider;
import com.landavex.sonargraph.core.model.treemap.TreeMapFile;
import com.landavex.sonargraph.core.model.treemap.TreeMapRepresentation;
import com.landavex.sonargraph.core.persistence.treemap.TreeMapPersistence;

import java.util.EnumSet;
import java.util.List;

abstract class AbstractTreeMapProvider extends AbstractFileExtension<TreeMapsDirectory, TreeMapFile> implements ITreeMapProvider
{
    AbstractTreeMapProvider(Installation installation, SoftwareSystem softwareSystem, SoftwareSystemController finishModelProcessor, boolean ignoreIncrementalStateChange)
    {
        super(installation, softwareSystem, finishModelProcessor, ignoreIncrementalStateChange);
    }

    @Override
    public final Class<TreeMapsDirectory> getDirectoryType()
    {
        return TreeMapsDirectory.class;
    }

    @Override
    public final Class<TreeMapFile> getFileType()
    {
        return TreeMapFile.class;
    }

    @Override
    public final CoreFileType getFileKind()
    {
        return CoreFileType.TREEMAP;
    }

    @Override
    public final boolean isLoadable(TreeMapFile file)
    {
        assert file != null : "Parameter 'file' of method 'isLoadable' must not be null";

        // Both conditions must hold: the software system must be clearable and the file's tree map
        // properties must validate successfully. If either fails, the result is false.
        if (getSoftwareSystem().isClearable())
        {
            if (file.getTreeMapProperties().isValid().isSuccess())
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void unload(TreeMapFile file)
    {
        assert file != null : "Parameter 'file' of method 'unload' must not be null";

        // removeRepresentation asserts that the file is loaded, so this may only be called on a
        // loaded file. Because removal comes first, hasBeenLoaded already reports false by the
        // time modifications are processed and listeners receive the event.
        removeRepresentation(file);
        getFinishModelProcessor().processModifications(getSoftwareSystem(), EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED));
        // The event carries the system's ISoftwareSystemProvider extension together with the file
        // that was just unloaded.
        EventManager.getInstance().dispatch(this, new TreeMapUnloadedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), file));
    }

    @Override
    public final boolean hasBeenLoaded(TreeMapFile file)
    {
        assert file != null : "Parameter 'file' of method 'hasBeenLoaded' must not be null";
        // Loaded status is derived only from whether the file has a TreeMapRepresentation child;
        // no separate flag is kept.
        return file.hasChildren(true, new Class<?>[] {TreeMapRepresentation.class});
    }

    protected final void removeRepresentation(TreeMapFile file)
    {
        assert file != null : "Parameter 'file' of method 'unload' must not be null";
        assert hasBeenLoaded(file) : "Not loaded: " + file;

        // The single representation is marked invalid before it is detached from the file, and the
        // assertion above requires that it exists.
        file.getUniqueExistingChild(TreeMapRepresentation.class).setInvalid();
        file.removeChildren(TreeMapRepresentation.class);
    }

    @Override
    public final boolean hasLoadedTreeMaps()
    {
        // Stops at the first loaded file and returns true. An empty list of modifiable files gives
        // false.
        for (TreeMapFile modifiableFile : getModifiableFiles())
        {
            if (hasBeenLoaded(modifiableFile))
            {
                return true;
            }
        }
        return false;
    }

    protected final TreeMapPersistence createPersistence()
    {
        // Each call builds a new persistence object bound to the installation's version and to
        // this provider.
        return new TreeMapPersistence(getInstallation().getVersion(), this);
    }

    @Override
    public final boolean isDeleteTreeMapsPossible(List<TreeMapFile> files)
    {
        assert files != null && !files.isEmpty() : "Parameter 'files' of method 'isDeleteTreeMapsPossible' must not be empty";
        // Deletion is always allowed here, though the assertion requires a non-empty list.
        return true;
    }

    @Override
    public final boolean isEditTreeMapPossible(TreeMapFile file)
    {
        assert file != null : "Parameter 'file' of method 'isEditTreeMapsPossible' must not be null";
        // Editing is always allowed for any non-null file.
        return true;
    }

    @Override
    public ITextValidator getNameValidator(TreeMapFile exceptFile)
    {
        // The file is cast to ModifiableFile so it can go to the base class's name validator, and
        // a null argument passes through the cast unchanged.
        return createNameValidator((ModifiableFile) exceptFile);
    }

}
