/*
 * Root container of a model that reports the fixed short name "Root". It answers base-directory
 * queries by delegating to the base directory supplied at construction, which must not be null.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.roslyn;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.path.IBaseDirectory;

import de.schlichtherle.truezip.file.TFile;

public final class ModelRoot extends NamedElementContainer implements IBaseDirectory
{
    private final IBaseDirectory m_baseDirectory;

    public ModelRoot(IBaseDirectory baseDirectory)
    {
        super(null);
        assert baseDirectory != null : "Parameter 'baseDirectory' of method 'ModelRoot' must not be null";
        m_baseDirectory = baseDirectory;
    }

    @Override
    public String getShortName()
    {
        return "Root";
    }

    /**
     * Returns the root itself, so callers needing a NamedElement can use it directly.
     */
    public NamedElement getNamedElement()
    {
        return this;
    }

    @Override
    public TFile getDirectoryFile()
    {
        // Asks the wrapped base directory on every call instead of caching the result.
        return m_baseDirectory.getDirectoryFile();
    }

    /**
     * The root always reports itself as valid.
     */
    public boolean isValid()
    {
        return true;
    }
}
