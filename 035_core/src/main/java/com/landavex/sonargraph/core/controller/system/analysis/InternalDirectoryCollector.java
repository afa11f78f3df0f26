/*
 * Gathers, in visit order, each internal non-part directory that the inherited type-counting
 * visitor reports, and exposes them either as paths or as named elements.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IDirectoryPath;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Collects the internal directories reported while visiting a software system.
 */
public final class InternalDirectoryCollector extends AbstractTypeCountingVisitor
{
    private final List<IDirectoryPath> directories;

    public InternalDirectoryCollector()
    {
        super(false);
        directories = new ArrayList<>();
    }

    /**
     * The component and type counts are ignored; only the directory is kept, once per report, so a
     * directory reported twice appears twice.
     */
    @Override
    protected void processInternalNonPartDirectory(IDirectoryPath directory, int components, int types)
    {
        assert directory != null : "Parameter 'directory' of method 'processInternalDirectory' must not be null";

        directories.add(directory);
    }

    public List<IDirectoryPath> getDirectories()
    {
        // Returns the live list, so callers see later additions.
        return directories;
    }

    public List<NamedElement> getNamedElements()
    {
        // Builds a new list in the same order, one named element per directory.
        return directories.stream().map(directory -> directory.getNamedElement()).collect(Collectors.toList());
    }
}
