/*
 * Holds the files offered for import into a quality model, grouped by file type in first-seen
 * order. Each candidate records whether it is included, whether a file with the same identifying
 * path is already available, and a conflict state. The read methods return sorted copies, ordered
 * by the modifiable-file comparator from the base class. verifyState compares a candidate with the
 * available files to decide whether importing it would overwrite an existing file or an unsaved
 * modified one. hasContent, and so isValid, require at least one included candidate.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.foundation.file.IFileType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ImportQualityModel extends QualityModel
{
    /**
     * NO_CONFLICT is the initial state; OVERWRITES means an available file shares the identifying
     * path; OVERWRITES_MODIFIED means that file also needs saving.
     */
    public static enum CandidateState
    {
        NO_CONFLICT,
        OVERWRITES,
        OVERWRITES_MODIFIED
    }

    /**
     * Adapts a comparator for modifiable files to candidates by comparing their wrapped files.
     */
    private static Comparator<ImportQualityModelCandidate> getQualityModelCandidateComparator(Comparator<IModifiableFile> modifiableFileComparator)
    {
        assert modifiableFileComparator != null : "Parameter 'modifiableFileComparator' of method 'getQualityModelCandidateComparator' must not be null";

        return new Comparator<ImportQualityModelCandidate>()
        {
            @Override
            public int compare(ImportQualityModelCandidate i1, ImportQualityModelCandidate i2)
            {
                assert i1 != null : "Parameter 'i1' of method 'compare' must not be null";
                assert i2 != null : "Parameter 'i2' of method 'compare' must not be null";

                final IModifiableFile m1 = i1.getModifiableFile();
                final IModifiableFile m2 = i2.getModifiableFile();
                return modifiableFileComparator.compare(m1, m2);
            }
        };
    }

    /**
     * One importable file with its user-toggled inclusion flag. The already-in-model flag and
     * description are fixed at construction. The conflict state can only be changed from within
     * the package, which verifyState does.
     */
    public static final class ImportQualityModelCandidate
    {
        private final IModifiableFile m_modifiableFile;
        private boolean m_isIncluded;
        private final boolean m_isAlreadyInModel;
        private CandidateState m_candidateState;
        private final String m_description;

        public ImportQualityModelCandidate(IModifiableFile modifiableFile, boolean isIncluded, boolean isAlreadyInModel, String description)
        {
            assert modifiableFile != null : "Parameter 'modifiableFile' of method 'ImportQualityModelCandidate' must not be null";
            m_candidateState = CandidateState.NO_CONFLICT;
            m_modifiableFile = modifiableFile;
            m_isIncluded = true;
            m_isIncluded = isIncluded;
            m_isAlreadyInModel = isAlreadyInModel;
            m_description = description;
        }

        public IModifiableFile getModifiableFile()
        {
            return m_modifiableFile;
        }

        public boolean isIncluded()
        {
            return m_isIncluded;
        }

        public void toggleIncludedState()
        {
            m_isIncluded = !m_isIncluded;
        }

        public void setIncluded(boolean included)
        {
            m_isIncluded = included;
        }

        CandidateState getCandidateState()
        {
            return m_candidateState;
        }

        void setCandidateState(CandidateState candidateState)
        {
            m_candidateState = candidateState;
        }

        public boolean isAlreadyInModel()
        {
            return m_isAlreadyInModel;
        }

        public String getDescription()
        {
            return m_description;
        }
    }

    /**
     * LinkedHashMap keeps file types in the order their first candidate was added; each list keeps
     * insertion order.
     */
    private final Map<IFileType, List<ImportQualityModelCandidate>> m_fileTypeToCandidates;
    /**
     * Defaults to false; it is only stored and returned here.
     */
    private boolean m_discardCurrentContent;

    public ImportQualityModel(List<IModifiableFile> availableFiles)
    {
        super(availableFiles);
        m_fileTypeToCandidates = new LinkedHashMap<>();
    }

    public ImportQualityModel()
    {
        m_fileTypeToCandidates = new LinkedHashMap<>();
    }

    /**
     * A candidate counts as already in the model when any available file has an equal identifying
     * path. Every new candidate starts included. Adding the same file twice creates two separate
     * candidates; there is no de-duplication.
     */
    public void addCandidate(IModifiableFile modifiableFile, String description)
    {
        assert modifiableFile != null : "Parameter 'addCandidate' of method 'addCandidate' must not be null";

        boolean isAlreadyInModel = false;
        for (final IModifiableFile nextAvailable : getAvailableModifiableFiles())
        {
            if (nextAvailable.getIdentifyingPath().equals(modifiableFile.getIdentifyingPath()))
            {
                isAlreadyInModel = true;
                break;
            }
        }

        final ImportQualityModelCandidate candidate = new ImportQualityModelCandidate(modifiableFile, true, isAlreadyInModel, description);
        final IFileType fileType = candidate.getModifiableFile().getFileType();
        if (!m_fileTypeToCandidates.containsKey(fileType))
        {
            final List<ImportQualityModelCandidate> fileTypeCandidates = new ArrayList<>();
            m_fileTypeToCandidates.put(fileType, fileTypeCandidates);
        }
        m_fileTypeToCandidates.get(fileType).add(candidate);
    }

    /**
     * Flattens all groups in map order into a new list and sorts it; Collections.sort is stable,
     * so candidates that compare equal keep that order. The candidate objects are shared, so
     * toggling inclusion on a returned item changes the model.
     */
    public List<ImportQualityModelCandidate> getCandidates()
    {
        final List<ImportQualityModelCandidate> candidates = new ArrayList<>();
        for (final List<ImportQualityModelCandidate> nextCandidates : m_fileTypeToCandidates.values())
        {
            candidates.addAll(nextCandidates);
        }
        Collections.sort(candidates, getQualityModelCandidateComparator(getModifiableFileComparator()));
        return candidates;
    }

    /**
     * Scans the entries with equals rather than a map lookup. A matching group is returned as a
     * sorted copy; an unknown type gives an immutable empty list.
     */
    public List<ImportQualityModelCandidate> getCandidatesByFileType(IFileType fileType)
    {
        assert fileType != null : "Parameter 'fileType' of method 'getCandidatesByFileType' must not be null";

        for (final Map.Entry<IFileType, List<ImportQualityModelCandidate>> nextCandidatesEntry : m_fileTypeToCandidates.entrySet())
        {
            if (nextCandidatesEntry.getKey().equals(fileType))
            {
                final List<ImportQualityModelCandidate> candidates = new ArrayList<>(nextCandidatesEntry.getValue());
                Collections.sort(candidates, getQualityModelCandidateComparator(getModifiableFileComparator()));
                return candidates;
            }
        }
        return Collections.emptyList();
    }

    /**
     * With no candidates, or none included, this is false.
     */
    public boolean hasContent()
    {
        for (final ImportQualityModelCandidate next : getCandidates())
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
        return hasContent();
    }

    public void setDiscardCurrentContent(boolean discardCurrentContent)
    {
        m_discardCurrentContent = discardCurrentContent;
    }

    public boolean discardCurrentContent()
    {
        return m_discardCurrentContent;
    }

    /**
     * Every available file is checked, with no early exit. A match sets OVERWRITES and raises it
     * to OVERWRITES_MODIFIED if that file needs saving. Without a match the stored state is left
     * as it was, so a conflict state found by an earlier call is kept.
     */
    public CandidateState verifyState(ImportQualityModelCandidate candidate)
    {
        assert candidate != null : "Parameter 'candidate' of method 'verifyState' must not be null";

        for (final IModifiableFile nextAvailableFile : getAvailableModifiableFiles())
        {
            if (candidate.getModifiableFile().getIdentifyingPath().equals(nextAvailableFile.getIdentifyingPath()))
            {
                candidate.setCandidateState(CandidateState.OVERWRITES);
                if (nextAvailableFile.needsSave())
                {
                    candidate.setCandidateState(CandidateState.OVERWRITES_MODIFIED);
                }
            }
        }
        return candidate.getCandidateState();
    }
}
