/*
 * Gathers path strings into three lists (added, modified and removed) as changes are reported, and
 * formats them as an indented report. Duplicates are kept and each list stays in arrival order.
 * isEmpty tells whether anything was reported at all.
 */
package com.landavex.sonargraph.ide.eclipse.model;

import java.util.ArrayList;
import java.util.List;

public final class SonargraphDelta
{
    private final List<String> m_added;
    private final List<String> m_modified;
    private final List<String> m_removed;

    public SonargraphDelta()
    {
        m_added = new ArrayList<>();
        m_modified = new ArrayList<>();
        m_removed = new ArrayList<>();
    }

    public void added(String path)
    {
        assert path != null : "Parameter 'path' of method 'add' must not be null";
        m_added.add(path);
    }

    public void modified(String path)
    {
        assert path != null : "Parameter 'path' of method 'modified' must not be null";
        m_modified.add(path);
    }

    public void removed(String path)
    {
        assert path != null : "Parameter 'path' of method 'removed' must not be null";
        m_removed.add(path);
    }

    @Override
    public String toString()
    {
        // An empty delta returns a short message instead of three sections with zero counts.
        if (isEmpty())
        {
            return "Delta is empty";
        }

        final StringBuilder builder = new StringBuilder();
        // Sections print in the order added, removed, modified, each header with its count and
        // each path indented four spaces on its own line; e.g. one added path x gives "  Added
        // [1]:" then "    x".
        builder.append("  Added [").append(m_added.size()).append("]:\n");
        m_added.stream().forEach(s -> builder.append("    ").append(s).append("\n"));

        builder.append("  Removed [" + m_removed.size() + "]:\n");
        m_removed.stream().forEach(r -> builder.append("    ").append(r).append("\n"));

        builder.append("  Modified [" + m_modified.size() + "]:\n");
        m_modified.stream().forEach(m -> builder.append("    ").append(m).append("\n"));

        return builder.toString();
    }

    public boolean isEmpty()
    {
        // True only when all three lists are empty.
        if (m_added.isEmpty() && m_modified.isEmpty() && m_removed.isEmpty())
        {
            return true;
        }
        return false;
    }
}
