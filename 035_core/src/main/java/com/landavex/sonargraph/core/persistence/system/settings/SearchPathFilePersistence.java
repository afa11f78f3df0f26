/*
 * Keeps a comma-separated list of directories, stored under the first of the given property keys,
 * in step with a SearchPath object. load() reads the inherited properties, splits that value into
 * directories and records each one that is missing or is not a directory. setSearchPath() goes the
 * other way and writes the joined list back as the property value.
 */
package com.landavex.sonargraph.core.persistence.system.settings;

import com.landavex.sonargraph.foundation.file.SearchPath;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchPathFilePersistence extends PropertyFilePersistence
{
    /**
     * Directories from the last load() that did not exist or were not directories; the list is
     * emptied at the start of every load.
     */
    private final List<TFile> m_invalidDirectories = new ArrayList<>();
    private SearchPath m_searchPath;

    protected SearchPathFilePersistence()
    {
        m_searchPath = new SearchPath();
    }

    public SearchPathFilePersistence(TFile systemDir, String[] keys)
    {
        super(systemDir, keys);
        // Only the first key holds the joined path list; the other keys are not read in this
        // class.
        assert keys.length > 0 : "propertyNames must contain at least one property!";
    }

    @Override
    public void load(OperationResult result)
    {
        super.load(result);
        m_invalidDirectories.clear();
        // After a failed base load the earlier search path stays in place, but the invalid list
        // has already been emptied.
        if (result.isFailure())
        {
            return;
        }

        final String join = getValue(getKeys().get(0));
        // A fresh SearchPath replaces the old one before the empty check, so a missing or empty
        // value leaves an empty search path.
        m_searchPath = new SearchPath();

        if (join == null || join.length() == 0)
        {
            return;
        }

        // Each part is trimmed, so "/a, /b" gives two entries; a missing directory is still added
        // to the search path but is also reported as an error.
        for (final String path : join.split(","))
        {
            final TFile dir = new TFile(path.trim());
            m_searchPath.add(dir.getNormalizedAbsolutePath());
            if (!dir.exists() || !dir.isDirectory())
            {
                result.addError(IOMessageCause.NOT_A_DIRECTORY, "Specified path [" + dir.getNormalizedAbsolutePath() + "] does not exist");
                m_invalidDirectories.add(dir);
            }
        }
    }

    public void setSearchPath(SearchPath searchPath)
    {
        assert searchPath != null : "Parameter 'searchPath' of method 'setSearchPath' must not be null";

        m_searchPath = searchPath;

        // Joins with ", ", which load() splits on the comma and trims again, so directories /a and
        // /b are stored as "/a, /b".
        final StringBuilder builder = new StringBuilder();
        boolean first = true;

        for (final TFile dir : m_searchPath.getDirectories())
        {
            if (!first)
            {
                builder.append(", ");
            }
            first = false;
            builder.append(dir.getAbsolutePath());
        }
        setValue(getKeys().get(0), builder.toString());
    }

    public SearchPath getSearchPath()
    {
        assert m_searchPath != null : "'m_searchPath' of method 'getSearchPath' must not be null";
        // Hands out the result of copy() instead of the held instance.
        return m_searchPath.copy();
    }

    public List<TFile> getInvalidSearchPathDirectories()
    {
        // A read-only view over the live list, so it also shows the outcome of later loads.
        return Collections.unmodifiableList(m_invalidDirectories);
    }
}
