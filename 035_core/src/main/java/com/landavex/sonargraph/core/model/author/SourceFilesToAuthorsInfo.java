package com.landavex.sonargraph.core.model.author;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.SourceFile;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps source files to their authors. It lives in the SCM analyzer result and is not persisted
 * itself: the analyzer saves its content as a string list and rebuilds it on restore.
 */
public final class SourceFilesToAuthorsInfo extends NamedElement
{
    private final Map<SourceFile, AuthorsInfo> m_info = new LinkedHashMap<>();

    public SourceFilesToAuthorsInfo(final NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getShortName()
    {
        return getClass().getSimpleName();
    }

    @Override
    public boolean persist()
    {
        return false;
    }

    public void addInfo(final SourceFile sourceFile, final AuthorsInfo info)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'addInfo' must not be null";
        assert info != null : "Parameter 'info' of method 'addInfo' must not be null";
        m_info.put(sourceFile, info);
    }

    public Map<SourceFile, AuthorsInfo> getInfo()
    {
        return Collections.unmodifiableMap(m_info);
    }
}
