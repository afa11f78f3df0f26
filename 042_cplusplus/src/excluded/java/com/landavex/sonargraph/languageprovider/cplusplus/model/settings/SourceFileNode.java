/*
 * A named element that pairs a source file path with its CompilerOptions and shows the path as its
 * short name.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

import java.util.List;

public class SourceFileNode extends NamedElement
{
    private String m_path;
    private CompilerOptions m_options;

    /**
     * Leaves the path and the options null; only the three-argument constructor sets them.
     */
    public SourceFileNode(NamedElement parent)
    {
        super(parent);
    }

    public SourceFileNode(NamedElement parent, String path, CompilerOptions options)
    {
        super(parent);

        m_path = path;
        m_options = options;
    }

    public String getPath()
    {
        return m_path;
    }

    public CompilerOptions getCompilerOptions()
    {
        return m_options;
    }

    /**
     * Reads the ICompilerOption children of the options given at construction.
     */
    public List<ICompilerOption> getOptions()
    {
        return m_options.getChildren(ICompilerOption.class);
    }

    @Override
    public String getShortName()
    {
        return m_path;
    }

    /**
     * Returns false for every mode.
     */
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }
}
