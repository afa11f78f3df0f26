/*
 * Model element that pairs a source file path with the CompilerOptions that apply to it; the path
 * is also its short name. getOptions reads the ICompilerOption children of those options on each
 * call, and persist returns false for every mode.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

import java.util.List;

public class SourceFileNode extends NamedElement
{
    private final String m_path;
    private final CompilerOptions m_options;

    public SourceFileNode(NamedElement parent, String path, CompilerOptions options)
    {
        super(parent);
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'SourceFileNode' must not be empty";
        assert options != null : "Parameter 'options' of method 'SourceFileNode' must not be null";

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

    public List<ICompilerOption> getOptions()
    {
        return m_options.getChildren(ICompilerOption.class);
    }

    @Override
    public String getShortName()
    {
        return m_path;
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }
}
