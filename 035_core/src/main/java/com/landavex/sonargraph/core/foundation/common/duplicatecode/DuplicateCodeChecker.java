/*
 * Finds duplicated code blocks across many source files in three steps weighted 70/22/8 for
 * progress. processAllFiles MD5-hashes every line that is long enough, records each file's line
 * hashes in a FileContent and indexes the locations of each hash. Each pair of locations sharing a
 * hash is then extended forward by checkIfDuplicateBlockStarts, which tolerates short runs of
 * changed, deleted or added lines. EqClasses groups the resulting CheckResults into classes, which
 * are then sorted. Cancellation is polled throughout; a cancel during the first two steps makes
 * compute return null, and a later one leaves the result unsorted.
 */
package com.landavex.sonargraph.core.foundation.common.duplicatecode;

import com.landavex.sonargraph.core.foundation.common.base.RelevantSourceFile;
import com.landavex.sonargraph.core.foundation.common.base.RelevantSourceLine;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.text.Levenshtein;
import com.landavex.sonargraph.foundation.utilities.HashSupport;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The checker for duplicate code. An instance of this class
 * can be used to check for duplicate code for many files
 */
public final class DuplicateCodeChecker
{
    /**
     * The relative tolerance arrives as a percentage and is stored as a fraction, so 35 becomes
     * 0.35f.
     */
    public DuplicateCodeChecker(int minimalLineLength, int maximalTolerance, int minimalBlockLength, int maximumNumberOfCopies,
            int maximumRelativeTolerancePercentage, IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'DuplicateCodeChecker' must not be null";

        m_workerContext = workerContext;
        m_maximumTolerancePerEdit = maximalTolerance;
        m_minimalBlockLength = minimalBlockLength;
        m_maximumRelativeTolerance = maximumRelativeTolerancePercentage / 100f;
        m_maximumNumberOfCopiesConsidered = maximumNumberOfCopies;
        m_minimumLineLength = minimalLineLength;
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(DuplicateCodeChecker.class);

    /**
     * Field initializers run before the constructor body, so the constructor replaces each of
     * these starting values.
     */
    private int m_maximumTolerancePerEdit = 3;
    private float m_maximumRelativeTolerance = 0.35f;

    private int m_minimalBlockLength = 25;
    private int m_maximumNumberOfCopiesConsidered = 100;
    private int m_minimumLineLength = 3;
    private final IWorkerContext m_workerContext;

    /**
     * Orders blocks longer first, then lower tolerance first, then by absolute path, then by first
     * line. For example, blocks of 30 and 25 lines give 25 - 30 = -5, so the 30-line block comes
     * first.
     */
    private int compareGroupInfos(DuplicateBlockInfo o1, DuplicateBlockInfo o2)
    {
        final int blockLengthDiff = o2.getMatchedLineCount() - o1.getMatchedLineCount();
        if (blockLengthDiff != 0)
        {
            return blockLengthDiff;
        }

        final int toleranceDiff = o1.getTolerance() - o2.getTolerance();
        if (toleranceDiff != 0)
        {
            return toleranceDiff;
        }

        final int lexicographicDiff = o1.getFile().getAbsolutePath().compareTo(o2.getFile().getAbsolutePath());
        if (lexicographicDiff != 0)
        {
            return lexicographicDiff;
        }
        return o1.getBlockBegin() - o2.getBlockBegin();
    }

    private void sortDuplicateBlockInfoEQClasses(List<DuplicateBlockInfoEQClass> data)
    {
        assert data != null : "Parameter 'data' of method 'sortDuplicateBlockInfoEQClasses' must not be null";

        //sort blocks
        for (DuplicateBlockInfoEQClass infos : data)
        {
            // Each class's members must be sorted first, because the class comparator below breaks
            // ties by comparing each class's first element.
            sortGroupInfos(infos);
        }

        if (m_workerContext.hasBeenCanceled())
        {
            return;
        }

        //sort classes
        Collections.sort(data, new Comparator<DuplicateBlockInfoEQClass>()
        {
            @Override
            public int compare(DuplicateBlockInfoEQClass o1, DuplicateBlockInfoEQClass o2)
            {
                // Classes with more copies come first; for an equal size, the best-ranked blocks
                // of the two classes decide.
                final int o1s = o1.getElements().size();
                final int o2s = o2.getElements().size();
                if (o1s != o2s)
                {
                    //we want to see larger classes first
                    return o2s - o1s;
                }
                if (o1s == 0)
                {
                    return 0;
                }
                return compareGroupInfos(o1.getElements().get(0), o2.getElements().get(0));
            }
        });
    }

    private void sortGroupInfos(DuplicateBlockInfoEQClass copies)
    {
        Collections.sort(copies.getElements(), new Comparator<DuplicateBlockInfo>()
        {
            @Override
            public int compare(DuplicateBlockInfo o1, DuplicateBlockInfo o2)
            {
                return compareGroupInfos(o1, o2);
            }
        });
    }

    public List<DuplicateBlockInfoEQClass> compute(Iterator<RelevantSourceFile> relevantSourceFileIterator, int totalNumberOfSourceFiles)
    {
        List<DuplicateBlockInfoEQClass> duplicateBlockInfoEQClasses = null;

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Starting search for duplicate code blocks");
        }
        // Three progress steps: collecting pairs, building classes, and creating them; endStep is
        // called after each step.
        m_workerContext.setNumberOfSteps(3, new int[] { 70, 22, 8 });
        final CheckResults checkResults = processAllFiles(relevantSourceFileIterator, totalNumberOfSourceFiles);
        m_workerContext.endStep();
        // A null result means processAllFiles saw a cancel; the context is stopped and null is
        // returned.
        if (checkResults == null || m_workerContext.hasBeenCanceled())
        {
            m_workerContext.stop();
        }
        else
        {
            final EqClasses equivalenceClasses = new EqClasses(checkResults, m_minimalBlockLength, m_workerContext);
            m_workerContext.endStep();

            if (m_workerContext.hasBeenCanceled())
            {
                return duplicateBlockInfoEQClasses;
            }
            duplicateBlockInfoEQClasses = equivalenceClasses.createEquivalenceClasses();
            m_workerContext.endStep();

            if (m_workerContext.hasBeenCanceled())
            {
                return duplicateBlockInfoEQClasses;
            }

            sortDuplicateBlockInfoEQClasses(duplicateBlockInfoEQClasses);
        }

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Finished search for duplicate code blocks");
        }
        return duplicateBlockInfoEQClasses;
    }

    private CheckResults processAllFiles(Iterator<RelevantSourceFile> iterator, int totalNumberOfSourceFiles)
    {
        assert iterator != null : "Parameter 'iterator' of method 'processAllFiles' must not be null";

        // Each value is a single PhysicalLocation for a first occurrence, a List once a hash is
        // seen twice, or Integer 0 once the hash exceeds the copy limit.
        final Map<Hash, Object> samePositionContent = new THashMap<Hash, Object>(1000000);
        // Maps each hash to the first equal Hash object seen, so all lines with the same content
        // share one instance and one array in FileContent.
        final Map<Hash, Hash> unifyingMapForHashes = new THashMap<Hash, Hash>();
        m_workerContext.beginBlockOfWork(totalNumberOfSourceFiles);

        while (iterator.hasNext())
        {
            if (m_workerContext.hasBeenCanceled())
            {
                return null;
            }

            RelevantSourceFile nextRelevantSourceFile = iterator.next();

            final FileContent fileContent = new FileContent(nextRelevantSourceFile.getFile());

            for (RelevantSourceLine nextRelevantSourceLine : nextRelevantSourceFile.getRelevantSourceLines())
            {
                final SourceLine sourceLine = new SourceLine(nextRelevantSourceLine.getContent(), new PhysicalLocation(fileContent,
                        nextRelevantSourceLine.getLine()));

                // Lines shorter than the minimum are neither indexed nor passed to addHashLine.
                if (nextRelevantSourceLine.getLineLength() < m_minimumLineLength)
                {
                    continue;
                }

                Hash hash = new Hash(HashSupport.MD5.getHash(sourceLine.getContent()));

                if (unifyingMapForHashes.containsKey(hash))
                {
                    hash = unifyingMapForHashes.get(hash);
                }
                else
                {
                    unifyingMapForHashes.put(hash, hash);
                }

                final PhysicalLocation loc = sourceLine.getLocation();

                final Object occurrences = samePositionContent.get(hash);

                if (occurrences == null)
                {
                    samePositionContent.put(hash, loc);
                }
                else
                {
                    // The hash has already gone over the copy limit, so further occurrences are
                    // ignored.
                    if (occurrences.equals(0))
                    {
                        //do nothing
                    }
                    else if (!(occurrences instanceof List<?>))
                    {
                        // we assumed that elements of the list are physical locations
                        assert occurrences instanceof PhysicalLocation : "A non-list must be a QDPhysicalLocation";

                        List<PhysicalLocation> occurrenceList1 = new ArrayList<PhysicalLocation>(5);
                        occurrenceList1.add((PhysicalLocation) occurrences);
                        occurrenceList1.add(loc);
                        samePositionContent.put(hash, occurrenceList1);
                    }
                    else
                    {
                        @SuppressWarnings("unchecked")
                        List<PhysicalLocation> occurrenceList = (List<PhysicalLocation>) occurrences;

                        // With a limit of 100, the 101st occurrence finds 100 entries and replaces
                        // the list with 0, so the cleanup below drops this hash entirely.
                        if (occurrenceList.size() == m_maximumNumberOfCopiesConsidered)
                        {
                            samePositionContent.put(hash, 0);
                        }
                        else
                        {
                            occurrenceList.add(loc);
                        }
                    }
                }
                // Every line that passes the length filter is recorded, even one whose hash has
                // gone over the copy limit, so later logical positions stay continuous.
                fileContent.addHashLine(hash.getArray(), sourceLine.getPhysicalLineNumber(), Levenshtein.createIntHash(sourceLine.getContent()));
            }
            m_workerContext.workItemCompleted();
            // minimize memory footprint
            fileContent.trimToSize();
        }

        unifyingMapForHashes.clear();

        // remove all elements without list (because these
        // are single occurrences)
        final Iterator<Map.Entry<Hash, Object>> it = samePositionContent.entrySet().iterator();

        // Removes both single occurrences and hashes marked 0; only lists of two or more locations
        // remain.
        while (it.hasNext())
        {
            Map.Entry<Hash, Object> entry = it.next();

            final Object loc = entry.getValue();
            if (!(loc instanceof List<?>))
            {
                it.remove();
            }
        }

        final CheckResults checkResults = new CheckResults();
        for (Map.Entry<Hash, Object> entry : samePositionContent.entrySet())
        {
            @SuppressWarnings("unchecked")
            List<PhysicalLocation> occurrenceList = (List<PhysicalLocation>) entry.getValue();

            // Compares every pair i < j, so n occurrences give n(n-1)/2 checks; 100 copies give
            // 4950. Files and lines are added in iteration order, so in one file j is always the
            // later line.
            for (int i = 0; i < occurrenceList.size() - 1; i++)
            {
                LocationWithLogicalLineNumber locI = occurrenceList.get(i).createLocationWithLogicalLineNumber();
                for (int j = i + 1; j < occurrenceList.size(); j++)
                {
                    LocationWithLogicalLineNumber locJ = occurrenceList.get(j).createLocationWithLogicalLineNumber();

                    final CheckResult checkResult = checkIfDuplicateBlockStarts(locI, locJ);
                    if (checkResult != null)
                    {
                        checkResults.addCheckResult(checkResult);
                    }

                    if (m_workerContext.hasBeenCanceled())
                    {
                        return null;
                    }
                }
            }
        }
        return checkResults;
    }

    /**
     * Walks both logical sequences forward from the two start positions while the hashes match,
     * counting the matches. On a mismatch, the tolerance budget is the smaller of the per-edit
     * maximum and floor(matches * relative tolerance) minus the tolerance already used. For
     * example, 10 matches at 0.35 with 1 already used give min(3, 3 - 1) = 2. The cheapest of the
     * changed, deleted and added skips is then taken; on a tie, changed wins over deleted, and
     * deleted wins over added. A CheckResult is returned only when both spans reach the minimal
     * block length.
     */
    private CheckResult checkIfDuplicateBlockStarts(LocationWithLogicalLineNumber locationWithLogicalLineNumber1,
            LocationWithLogicalLineNumber locationWithLogicalLineNumber2)
    {
        final LocationWithLogicalLineNumber.IFileContent file1 = locationWithLogicalLineNumber1.getFileContent();
        final LocationWithLogicalLineNumber.IFileContent file2 = locationWithLogicalLineNumber2.getFileContent();
        int logicalLineNumberInBlock1 = locationWithLogicalLineNumber1.getLogicalLineNumber(), logicalLineNumberInBlock2 = locationWithLogicalLineNumber2
                .getLogicalLineNumber();
        int toleranceUsed = 0, matchingPositions = 0;
        // If we have the same file, we need to enforce non-overlapping conditions
        // by changing the maximum range of the first file.
        final int firstLine2 = logicalLineNumberInBlock2;
        // FileContent objects are compared by reference; each file gets its own in
        // processAllFiles. Inside one file, the first span must end before the second starts.
        final int maxLine1 = (file1 != file2) ? file1.numberOfLogicalPositions() - 1 : firstLine2 - 1, maxLine2 = file2
                .numberOfLogicalPositions() - 1;
        while (true)
        {
            if (logicalLineNumberInBlock1 <= maxLine1 && logicalLineNumberInBlock2 <= maxLine2
                    && file1.getHashForLogicalLineNumber(logicalLineNumberInBlock1) == file2
                            .getHashForLogicalLineNumber(logicalLineNumberInBlock2))
            {
                ++matchingPositions;
                ++logicalLineNumberInBlock1;
                ++logicalLineNumberInBlock2;
            }
            else if (logicalLineNumberInBlock1 <= maxLine1 && logicalLineNumberInBlock2 <= maxLine2)
            {
                // Early in a block the budget is zero or negative, for example floor(2 * 0.35) =
                // 0. The helpers then return MAX_VALUE, because i = 1 already exceeds the
                // tolerance.
                final int toleratedPositionsForCurrentEdit = Math.min(m_maximumTolerancePerEdit, (int) (matchingPositions
                        * m_maximumRelativeTolerance)
                        - toleranceUsed);
                // Changed lines case.
                final int changedPositions = changedPositionsAccounting(file1, logicalLineNumberInBlock1, maxLine1, file2,
                        logicalLineNumberInBlock2, maxLine2, toleratedPositionsForCurrentEdit);
                // Deleted lines case.
                final int deletedPositions = deletedPositionsAccounting(file1, logicalLineNumberInBlock1, maxLine1, file2,
                        logicalLineNumberInBlock2, toleratedPositionsForCurrentEdit);
                // Added lines case.
                final int addedPositions = deletedPositionsAccounting(file2, logicalLineNumberInBlock2, maxLine2, file1,
                        logicalLineNumberInBlock1, toleratedPositionsForCurrentEdit);
                if (changedPositions == Integer.MAX_VALUE && deletedPositions == Integer.MAX_VALUE && addedPositions == Integer.MAX_VALUE)
                {
                    break;
                }
                else if (changedPositions != Integer.MAX_VALUE && deletedPositions >= changedPositions && addedPositions >= changedPositions)
                {
                    toleranceUsed += changedPositions;
                    logicalLineNumberInBlock1 += changedPositions;
                    logicalLineNumberInBlock2 += changedPositions;
                }
                else if (deletedPositions != Integer.MAX_VALUE && changedPositions >= deletedPositions && addedPositions >= deletedPositions)
                {
                    toleranceUsed += deletedPositions;
                    logicalLineNumberInBlock1 += deletedPositions;
                }
                else
                { // added positions is least.
                    toleranceUsed += addedPositions;
                    logicalLineNumberInBlock2 += addedPositions;
                }
            }
            else
            {
                break;
            }
        }

        if (logicalLineNumberInBlock1 == 0)
        {
            LOGGER.error("Should never occur!", new Error());
        }
        // Lengths are counted in logical positions and include the skipped positions, not only the
        // matches. The end locations are the last positions consumed, hence the - 1.
        final int blockLength1 = logicalLineNumberInBlock1 - locationWithLogicalLineNumber1.getLogicalLineNumber();
        final int blockLength2 = logicalLineNumberInBlock2 - locationWithLogicalLineNumber2.getLogicalLineNumber();

        if (blockLength1 >= m_minimalBlockLength && blockLength2 >= m_minimalBlockLength)
        {
            return new CheckResult(matchingPositions, toleranceUsed, locationWithLogicalLineNumber1,
                    file1.createLocation(logicalLineNumberInBlock1 - 1), locationWithLogicalLineNumber2,
                    file2.createLocation(logicalLineNumberInBlock2 - 1));
        }
        return null;
    }

    /**
     * Finds the smallest i from 1 to the tolerance for which line1+i and line2+i match again,
     * meaning i lines changed in both files. For example, with tolerance 2, a mismatch at +1 and a
     * match at +2 gives 2. Returns MAX_VALUE if no match comes within the tolerance or the range.
     */
    private static int changedPositionsAccounting(LocationWithLogicalLineNumber.IFileContent file1, int line1, int maxLine1,
            LocationWithLogicalLineNumber.IFileContent file2, int line2, int maxLine2, int tolerance)
    {
        int i = 1;
        while (i <= tolerance && line1 + i <= maxLine1 && line2 + i <= maxLine2
                && file1.getHashForLogicalLineNumber(line1 + i) != file2.getHashForLogicalLineNumber(line2 + i))
        {
            i++;
        }
        if (i <= tolerance && line1 + i <= maxLine1 && line2 + i <= maxLine2)
        {
            return i;
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Finds the smallest i for which file1 at line1+i equals file2 at line2, meaning i lines occur
     * only in file1. It is called with the files swapped for added lines. line2 is not
     * range-checked here because the caller has already checked it.
     */
    private static int deletedPositionsAccounting(LocationWithLogicalLineNumber.IFileContent file1, int line1, int maxLine1,
            LocationWithLogicalLineNumber.IFileContent file2, int line2, int tolerance)
    {
        int i = 1;
        while (i <= tolerance && line1 + i <= maxLine1 && file1.getHashForLogicalLineNumber(line1 + i) != file2.getHashForLogicalLineNumber(line2))
        {
            i++;
        }
        if (i <= tolerance && line1 + i <= maxLine1)
        {
            return i;
        }
        return Integer.MAX_VALUE;
    }
}
