/*
 * Base for library file paths whose architecture filter name is built from the parent's short name
 * and the library's own short name with a trailing wildcard.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.element.IArchitectureFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNameProvider;
import com.landavex.sonargraph.core.model.element.IPhysicalElement;
import com.landavex.sonargraph.core.model.element.NamedElement;

import de.schlichtherle.truezip.file.TFile;

@SuppressWarnings("serial")
public abstract class LibraryPath extends FilePath implements IArchitectureFilterNamePrefixProvider, IArchitectureFilterNameProvider, IPhysicalElement
{
    public LibraryPath(NamedElement parent)
    {
        super(parent);
    }

    public LibraryPath(NamedElement parent, TFile file)
    {
        super(parent, file);
    }
    
    public LibraryPath(NamedElement parent, String path)
    {
        super(parent, path);
    }

    @Override
    public String getArchitectureFilterName()
    {
        final NamedElement parent = getParent();
        assert parent != null : "Parameter 'parent' of method 'getArchitectureFilterName' must not be null";
        return (parent.getShortName() + "/" + getShortName() + "/**");
    }
}
