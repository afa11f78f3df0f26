/*
 * Collects the files offered for a quality model export, each as a candidate that can be switched
 * in or out, plus the target file path. Candidates are added as included and are sorted on every
 * read by the inherited file comparator. The export counts as valid once at least one candidate is
 * included and a non-empty path is set.
 */
package com.landavex.sonargraph.core.model.path;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ExportQualityModel extends QualityModel
{

    public final static class ExportQualityModelCandidate
    {
        private final IModifiableFile m_modifiableFile;
        /**
         * The constructor always overwrites this initial value.
         */
        private boolean m_isIncluded = true;
        private final String m_description;

        public ExportQualityModelCandidate(IModifiableFile modifiableFile, boolean isIncluded, String description)
        {
            assert modifiableFile != null : "Parameter 'modifiableFile' of method 'ExportQualityModelCandidate' must not be null";
            m_modifiableFile = modifiableFile;
            m_isIncluded = isIncluded;
            m_description = description;
        }

        public IModifiableFile getModifiableFile()
        {
            return m_modifiableFile;
        }

        public String getIdentifyingPath()
        {
            return m_modifiableFile.getIdentifyingPath();
        }

        public boolean isIncluded()
        {
            return m_isIncluded;
        }

        public void setIncluded(boolean isIncluded)
        {
            m_isIncluded = isIncluded;
        }

        public void toggleIncludedState()
        {
            m_isIncluded = !m_isIncluded;
        }

        public String getDescription()
        {
            return m_description;
        }
    }

    private final List<ExportQualityModelCandidate> m_candidates = new ArrayList<>();
    /**
     * Null until setFilePath is called, and isValid treats null as invalid.
     */
    private String m_filePath;

    public ExportQualityModel(List<IModifiableFile> availableFiles)
    {
        super(availableFiles);
    }

    public void addCandidate(IModifiableFile file, String description)
    {
        assert file != null : "Parameter 'file' of method 'addCandidate' must not be null";
        // Duplicates are not filtered, so adding the same file twice gives two candidates.
        m_candidates.add(new ExportQualityModelCandidate(file, true, description));
    }

    public String getFilePath()
    {
        return m_filePath;
    }

    public void setFilePath(String filePath)
    {
        assert filePath != null && filePath.length() > 0 : "Parameter 'filePath' of method 'setFilePath' must not be empty";
        m_filePath = filePath;
    }

    public List<ExportQualityModelCandidate> getCandidates()
    {
        final Comparator<IModifiableFile> comparator = getModifiableFileComparator();

        // Sorts the stored list in place and returns it rather than a copy, so callers see, and
        // can change, the live candidate list.
        Collections.sort(m_candidates, (c1, c2) -> comparator.compare(c1.getModifiableFile(), c2.getModifiableFile()));
        return m_candidates;
    }

    public boolean hasContent()
    {
        for (final ExportQualityModelCandidate next : m_candidates)
        {
            if (next.isIncluded())
            {
                return true;
            }
        }
        return false;
    }

    public boolean isValid()
    {
        // For example, two candidates with one included and the path "out.sgqm" give true; all
        // excluded, or no path, gives false.
        if (hasContent() && m_filePath != null && m_filePath.length() > 0)
        {
            return true;
        }
        return false;
    }
}
