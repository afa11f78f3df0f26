/*
 * Base provider for tree map files, binding the generic file-based provider to the tree map
 * directory class, file class and file type. A file counts as loaded while it has a
 * TreeMapRepresentation child. Unloading invalidates and removes that child, then finishes the
 * modification as VIRTUAL_MODEL_MODIFIED, then dispatches a TreeMapUnloadedEvent, in that order.
 * Subclasses build on performUnload and getPersistence.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.base.ModifiableFileBasedProvider;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.TreeMapUnloadedEvent;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.TreeMapsDirectory;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.treemap.ITreeMapProvider;
import com.landavex.sonargraph.core.model.treemap.TreeMapFile;
import com.landavex.sonargraph.core.model.treemap.TreeMapRepresentation;
import com.landavex.sonargraph.core.persistence.treemap.TreeMapPersistence;
import com.landavex.sonargraph.foundation.event.EventManager;

import java.util.EnumSet;
import java.util.List;

abstract class TreeMapProvider extends ModifiableFileBasedProvider<TreeMapsDirectory, TreeMapFile> implements ITreeMapProvider
{

    TreeMapProvider(Installation installation, SoftwareSystem softwareSystem, IFinishModelProcessor finishModelProcessor, boolean enabled)
    {
        super(installation, softwareSystem, finishModelProcessor, enabled);
    }

    @Override
    public final Class<TreeMapsDirectory> getDirectoryClass()
    {
        return TreeMapsDirectory.class;
    }

    @Override
    public final Class<TreeMapFile> getFileClass()
    {
        return TreeMapFile.class;
    }

    @Override
    public final CoreFileType getFileType()
    {
        return CoreFileType.TREEMAP;
    }

    /**
     * A file is loadable only when the software system is clearable and the file's tree map
     * properties validate successfully.
     */
    @Override
    public final boolean isLoadable(TreeMapFile file)
    {
        assert file != null : "Parameter 'file' of method 'isLoadable' must not be null";
        if (getSoftwareSystem().isClearable() && file.getTreeMapProperties().isValid().isSuccess())
        {
            return true;
        }
        return false;
    }

    /**
     * Precondition, asserted in performUnload: the file is loaded. The event is dispatched only
     * after the representation is removed and the modification is finished.
     */
    @Override
    public final void unload(TreeMapFile file)
    {
        assert file != null : "Parameter 'file' of method 'unload' must not be null";

        performUnload(file);
        getFinishModelProcessor().finishModification(getSoftwareSystem(), EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED));
        EventManager.getInstance().dispatch(
                this,
                new TreeMapUnloadedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), file));
    }

    /**
     * Loaded means the file has a TreeMapRepresentation child.
     */
    @Override
    public final boolean hasBeenLoaded(TreeMapFile file)
    {
        assert file != null : "Parameter 'file' of method 'hasBeenLoaded' must not be null";
        return file.hasChildren(true, TreeMapRepresentation.class);
    }

    /**
     * The representation is marked invalid before it is detached. Unlike unload, this method
     * finishes no model modification and sends no event, so a caller that needs them has to add
     * them.
     */
    protected final void performUnload(TreeMapFile file)
    {
        assert file != null : "Parameter 'file' of method 'unload' must not be null";
        assert hasBeenLoaded(file) : "Not loaded: " + file;

        final TreeMapRepresentation treeMap = file.getUniqueExistingChild(TreeMapRepresentation.class);
        treeMap.setInvalid();

        file.removeChildren(TreeMapRepresentation.class);
    }

    /**
     * Stops at the first loaded file and returns false when no files are available.
     */
    @Override
    public final boolean hasLoadedTreeMaps()
    {
        for (final TreeMapFile next : getAvailableFiles())
        {
            if (hasBeenLoaded(next))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates a new persistence instance on each call, bound to the installation's version and to
     * this provider.
     */
    protected final TreeMapPersistence getPersistence()
    {
        return new TreeMapPersistence(getInstallation().getVersion(), this);
    }

    /**
     * Always permits deletion; the argument must be a non-empty list.
     */
    @Override
    public final boolean isDeleteTreeMapsPossible(List<TreeMapFile> files)
    {
        assert files != null && !files.isEmpty() : "Parameter 'files' of method 'isDeleteTreeMapsPossible' must not be empty";
        return true;
    }

    /**
     * Always permits editing.
     */
    @Override
    public final boolean isEditTreeMapPossible(TreeMapFile file)
    {
        assert file != null : "Parameter 'file' of method 'isEditTreeMapsPossible' must not be null";
        return true;
    }
}
