/*
 * Gives a directory path in the software system a listener and reports each path change and each
 * removal to it, by calling the listener before or after the inherited behaviour. reallocate()
 * rebuilds this directory's path under its current parent directory path. remove() and
 * parentRemoved() notify the listener before the superclass runs its own removal.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.element.NamedElement;

import de.schlichtherle.truezip.file.TFile;

public abstract class ModifiableDirectory extends SoftwareSystemDirectoryPath implements IModifiableDirectory
    {
    /**
     * Required and never null, checked by the constructor's assert; subclasses reach it through
     * getListener().
     */
    private final IModifiablePathListener m_listener;

    public ModifiableDirectory(NamedElement parent, TFile file, IModifiablePathListener listener)
        {
        super(parent, file);
        assert listener != null : "Parameter 'listener' of method 'ModifiableDirectoryPath' must not be null";
        m_listener = listener;
        }

    @Override
    public String getPresentationKind()
        {
        return "Directory";
        }

    protected final IModifiablePathListener getListener()
        {
        return m_listener;
        }

    /**
     * Keeps the last path segment and puts it under the parent's path: own path "/a/old/src" with
     * parent path "/b/new" gives pos at the last "/", substring "/src", new path "/b/new/src";
     * under a base directory or with no parent the path is left unchanged.
     */
    @Override
    public final void reallocate()
        {
        DirectoryPath parent = getParent(DirectoryPath.class);
        if (parent != null && !(parent instanceof IBaseDirectory))
            {
            final String ownPath = getPath();
            int pos = ownPath.lastIndexOf("/");
            assert pos != -1 : "No path separator found: " + ownPath;

            final String parentPath = parent.getPath();
            assert parentPath != null && parentPath.length() > 0 : "'parentPath' of method 'reallocate' must not be empty";

            setPath(parentPath + ownPath.substring(pos));
            }
        // Runs even when the path was not changed, calling getFile() right after resetFile() with
        // its result discarded.
        super.resetFile();
        getFile();
        }

    @Override
    public final void setPath(TFile path)
        {
        super.setPath(path);
        m_listener.modified(this);
        }

    @Override
    public final void remove()
        {
        m_listener.deleted(this);
        super.remove();
        }

    @Override
    public final void parentRemoved()
        {
        m_listener.deleted(this);
        super.parentRemoved();
        }
    }
