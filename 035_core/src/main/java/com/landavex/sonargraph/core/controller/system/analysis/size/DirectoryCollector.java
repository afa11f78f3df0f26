/*
 * Collects, in visit order, every internal directory that holds at least one included component.
 * It uses the base visitor's non-counting mode, so no component or type counts are computed.
 */
package com.landavex.sonargraph.core.controller.system.analysis.size;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IDirectoryPath;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class DirectoryCollector extends AbstractDirectoryVisitor
{
    private final List<IDirectoryPath> directories = new ArrayList<>();

    public DirectoryCollector()
    {
        super(false);
    }

    @Override
    protected void processInternalNonPartDirectory(IDirectoryPath directory, int components, int types, int issueIgnoringComponents)
    {
        assert directory != null : "Parameter 'directory' of method 'processInternalDirectory' must not be null";

        directories.add(directory);
    }

    public List<IDirectoryPath> getDirectories()
    {
        // Returns the collector's own list, so later visits grow it and changes made by callers
        // affect it.
        return directories;
    }

    public List<NamedElement> getNamedElements()
    {
        // Builds a fresh list on each call, holding the named element behind each collected
        // directory in the same order.
        return directories.stream().map(d -> d.getNamedElement()).collect(Collectors.toList());
    }
}
