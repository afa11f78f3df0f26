/*
 * Base of the default and user defined unbound external filters, built on the core Filter. A path
 * matches only when wildcard patterns exist and the inherited include accepts it. The patterns are
 * rendered as one sorted string.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.filter.WildcardPattern;
import com.landavex.sonargraph.core.model.workspace.IWorkspaceSettingsElement;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

public abstract class CPlusPlusUnboundExternalFilter extends Filter implements IWorkspaceSettingsElement
{
    public CPlusPlusUnboundExternalFilter(final NamedElement parent)
    {
        super(parent);
    }

    public final boolean invalidatesParserModel()
    {
        return true;
    }

    public final String getInformation()
    {
        return "";
    }

    public boolean includesPath(final String path)
    {
        if (hasPatterns() && include(path))
        {
            return true;
        }
        return false;
    }

    /**
     * Each pattern becomes kind:name, and a TreeSet sorts the entries and drops duplicates. Each
     * entry then gets a trailing semicolon, so two patterns give kind:name;kind:name;. With no
     * patterns the result is an empty string.
     */
    public final String createStringRepresentation()
    {
        final Set<String> sorted = new TreeSet<>();

        final Collection<WildcardPattern> patterns = getChildren(WildcardPattern.class);
        for (WildcardPattern next : patterns)
        {
            sorted.add(next.getPresentationKind() + ":" + next.getShortName());
        }

        if (sorted.isEmpty())
        {
            return "";
        }

        final StringBuilder builder = new StringBuilder();
        for (String next : sorted)
        {
            builder.append(next).append(";");
        }
        return builder.toString();
    }
}
