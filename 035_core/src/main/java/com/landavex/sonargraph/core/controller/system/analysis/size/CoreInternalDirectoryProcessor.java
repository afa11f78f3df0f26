/*
 * Collects, in visit order, the internal directories that contain source files, by using
 * InternalDirectoryProcessor in non-counting mode. Running the visitor fills the list, and callers
 * then read it either as directory paths or as their named elements.
 */
package com.landavex.sonargraph.core.controller.system.analysis.size;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IDirectoryPath;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class CoreInternalDirectoryProcessor extends InternalDirectoryProcessor
{
    private final List<IDirectoryPath> m_directoriesWithComponents;

    public CoreInternalDirectoryProcessor()
    {
        super(false);
        m_directoriesWithComponents = new ArrayList<>();
    }

    @Override
    protected void processInternalDirectory(IDirectoryPath directory, int components, int types, int issueIgnoringComponents)
    {
        assert directory != null : "Parameter 'directory' of method 'processInternalDirectory' must not be null";
        // The base class calls this at most once per directory, passing -1 for every count; only
        // directories that report source files are kept.
        if (directory.containsSourceFiles())
        {
            m_directoriesWithComponents.add(directory);
        }
    }

    public List<IDirectoryPath> getDirectoriesWithComponents()
    {
        // Returns the internal list itself, not a copy, so changes made by a caller affect this
        // processor.
        return m_directoriesWithComponents;
    }

    public List<NamedElement> getDirectoriesWithComponentsAsNamedElements()
    {
        return m_directoriesWithComponents.stream().map(d -> d.getNamedElement()).collect(Collectors.toList());
    }

}
