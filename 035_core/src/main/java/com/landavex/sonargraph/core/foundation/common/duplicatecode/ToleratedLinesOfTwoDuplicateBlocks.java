package com.landavex.sonargraph.core.foundation.common.duplicatecode;

import com.landavex.sonargraph.core.foundation.common.base.RelevantSourceFile;
import com.landavex.sonargraph.core.foundation.common.base.RelevantSourceLine;
import com.landavex.sonargraph.core.foundation.common.base.RelevantSourceLinesScanner;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Calculates the physical line numbers that differ between two duplicate blocks.
 * Example of {@link ToleratedLinesOfTwoDuplicateBlocks}
 * 
 * First duplicate block		 			    Second duplicate block		 			            
 * Line 1 Public void a					 	Line1 Public void a
 * Line 2 {} 								Line2 {}
 * Line 3 private void b 				 	Line3 private void b
 * Line 4 {int i=1 ; 					 	Line4 {double i=1.1 ;
 *  -													- 
 *	|											|
 * Line 8 }										Line8 }
 * 
 * Now the {@link ToleratedLinesOfTwoDuplicateBlocks} will get the line at both index (i.e. as both blocks have same number of lines) 
 * and compares them, if both line texts are not same then it will store the line number separately in the first block
 *  and second block. Here Line 4 of first block is not same to Line 4 of second block.
 * 
 * Based on their actual tolerance input the {@link #computeToleratedLines()} provides the final output.
 */
public class ToleratedLinesOfTwoDuplicateBlocks
{
    private final List<String> m_importStartTokenList;
    private final DuplicateBlockInfo m_firstOccurrence;
    private final DuplicateBlockInfo m_secondOccurrence;
    private Set<Integer> m_toleratedLinesInFirstOccurrence;
    private Set<Integer> m_toleratedLinesInSecondOccurrence;

    /**
     * Initializes {@link ToleratedLinesOfTwoDuplicateBlocks}.
     *
     * @param languageSpecificImportTokenList the import tokens that indicate an import statement in the programming language
     * @param firstOccurrence1
     *            - First Block.
     * @param secondOccurrence2
     *            - Second Block.
     */
    public ToleratedLinesOfTwoDuplicateBlocks(List<String> languageSpecificImportTokenList, DuplicateBlockInfo firstOccurrence1, DuplicateBlockInfo secondOccurrence2)
    {
        assert languageSpecificImportTokenList != null && languageSpecificImportTokenList.size() > 0 : "Parameter 'languageSpecificImportTokenList' of method 'ToleratedLinesOfTwoOccurrences' must not be empty";
        m_importStartTokenList = languageSpecificImportTokenList;
        m_firstOccurrence = firstOccurrence1;
        m_secondOccurrence = secondOccurrence2;
    }

    /**
     * Main Method for Tolerance calculation
     * @return
     *  True - Tolerated lines were found in at least one of the blocks.
     *  False - Neither block has any Tolerated lines.
     */
    public boolean computeToleratedLines()
    {
        // Skips the comparison when both sides are the same occurrence or neither allows
        // tolerance. The sets then stay null, so the getters return empty sets.
        if (sameOccurrence() || (m_firstOccurrence.getTolerance() <= 0 && m_secondOccurrence.getTolerance() <= 0))
        {
            return false;
        }

        // The sets are created fresh on every call, so repeated calls do not accumulate lines.
        m_toleratedLinesInFirstOccurrence = new HashSet<Integer>(10);
        m_toleratedLinesInSecondOccurrence = new HashSet<Integer>(10);

        return computePhysicalLineNumbersJob();
    }

    /**
     * @return the {@link #m_toleratedLinesInFirstOccurrence}
     */
    final public Set<Integer> getToleratedLineListOfFirstOccurrence()
    {
        // Returns an empty set before computeToleratedLines has run or when it returned early.
        if (m_toleratedLinesInFirstOccurrence == null)
        {
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(m_toleratedLinesInFirstOccurrence);
    }

    /**
     * @return the {@link #m_toleratedLinesInSecondOccurrence}
     */
    final public Set<Integer> getToleratedLineListOfSecondOccurrence()
    {
        if (m_toleratedLinesInSecondOccurrence == null)
        {
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(m_toleratedLinesInSecondOccurrence);
    }

    /**
     * @return True, if {@link #m_firstOccurrence} is same as {@link #m_secondOccurrence},
     *          else False 
     */
    private boolean sameOccurrence()
    {
        return m_firstOccurrence.equals(m_secondOccurrence);
    }

    /**
     * This method is the Main strategy of the tolerance calculation.
     * To determine the Tolerated line i.e. physical line numbers of a duplicate block,
     * we can simply check for both blocks line by line and the line which is not same
     * is our tolerated line.
     * 
     * In order to do this we get the instance of {@link RelevantSourceFile} having 
     * relevant source lines of both blocks, as read by the {@link RelevantSourceLinesScanner}.
     * The start index in each list is determined by {@link #findIndex(List, int)}.
     * @return True, if tolerance found in Blocks, else False.
     */
    private boolean computePhysicalLineNumbersJob()
    {
        // Both source files are read again on every call. Nothing is cached between calls.
        final List<RelevantSourceLine> relevantSourceLineListOfBoundingOccurrence = retrieveRelevantSourceLineList(m_firstOccurrence);

        final List<RelevantSourceLine> relevantSourceLineListOfSecondOccurrence = retrieveRelevantSourceLineList(m_secondOccurrence);

        // findIndex returns 0 when a block's begin line is not a relevant line. The walk then
        // starts at that file's first relevant line.
        int index1 = findIndex(relevantSourceLineListOfBoundingOccurrence, m_firstOccurrence.getBlockBegin());
        int index2 = findIndex(relevantSourceLineListOfSecondOccurrence, m_secondOccurrence.getBlockBegin());

        final int index1UpperBound = relevantSourceLineListOfBoundingOccurrence.size() - 1;
        final int index2UpperBound = relevantSourceLineListOfSecondOccurrence.size() - 1;

        final int endLineOfFirstOccurrence = m_firstOccurrence.getBlockEnd();
        final int endLineOfSecondOccurrence = m_secondOccurrence.getBlockEnd();

        // Walks both lists in lockstep, pairing the k-th relevant line after each block begin. The
        // walk stops when either list runs out.
        while (index1 <= index1UpperBound && index2 <= index2UpperBound)
        {
            final RelevantSourceLine relevantSourceLineInFirstOccurrence = relevantSourceLineListOfBoundingOccurrence.get(index1);
            int physicalLineNumberInFirstOccurrence = relevantSourceLineInFirstOccurrence.getLine();

            final RelevantSourceLine relevantSourceLineInSecondOccurrence = relevantSourceLineListOfSecondOccurrence.get(index2);
            int physicalLineNumberInSecondOccurrence = relevantSourceLineInSecondOccurrence.getLine();

            String lineContentsInFirstOccurrence = relevantSourceLineInFirstOccurrence.getContent();
            String lineContentsInSecondOccurrence = relevantSourceLineInSecondOccurrence.getContent();
            // A content mismatch marks the paired physical line in both blocks.
            if (!lineContentsInFirstOccurrence.equals(lineContentsInSecondOccurrence))
            {
                m_toleratedLinesInFirstOccurrence.add(physicalLineNumberInFirstOccurrence);
                m_toleratedLinesInSecondOccurrence.add(physicalLineNumberInSecondOccurrence);
            }

            // The first block has reached its end, so every physical line after the current one up
            // to the second block's end is marked in the second block. For example, current line
            // 40 with end 43 adds 41, 42 and 43. These are physical lines, including ones the
            // scanner dropped as irrelevant. This check runs first, so when both blocks end
            // together its loop adds nothing and the walk stops.
            if (physicalLineNumberInFirstOccurrence >= endLineOfFirstOccurrence)
            {
                // Mark the remaining lines in second occurrence, since there is no mapped block in first occurrence. 
                while (physicalLineNumberInSecondOccurrence < endLineOfSecondOccurrence)
                {
                    m_toleratedLinesInSecondOccurrence.add(++physicalLineNumberInSecondOccurrence);
                }
                break;
            }

            // Mirror of the check above, for when the second block ends before the first.
            if (physicalLineNumberInSecondOccurrence >= endLineOfSecondOccurrence)
            {
                // Mark the remaining lines in first occurrence, since there is no mapped block in second occurrence. 
                while (physicalLineNumberInFirstOccurrence < endLineOfFirstOccurrence)
                {
                    m_toleratedLinesInFirstOccurrence.add(++physicalLineNumberInFirstOccurrence);
                }
                break;
            }

            index1++;
            index2++;
        }

        // Returns true only if at least one line was marked in either block.
        if (this.m_toleratedLinesInFirstOccurrence.isEmpty() && this.m_toleratedLinesInSecondOccurrence.isEmpty())
        {
            return false;
        }

        return true;
    }

    /**
     * @param occurrence
     *            Block
     * @return {@link RelevantSourceLine}
     */
    private final List<RelevantSourceLine> retrieveRelevantSourceLineList(DuplicateBlockInfo occurrence)
    {
        assert occurrence != null : "Parameter 'occurrence' of method 'retrieveRelevantSourceLineList' must not be null";

        // A fresh scanner is built per occurrence, configured with the language's import start
        // tokens.
        final RelevantSourceLinesScanner relevantSourceLinesScanner = new RelevantSourceLinesScanner(new RelevantSourceLinesScanner.ScannerInfo(
                m_importStartTokenList.toArray(new String[m_importStartTokenList.size()])));

        // The TFile is rebuilt from the occurrence file's absolute path.
        RelevantSourceFile relevantSourceFile = relevantSourceLinesScanner.read(occurrence.getFile(), new TFile(occurrence.getFile().getAbsolutePath()));
        return relevantSourceFile.getRelevantSourceLines();
    }

    /**
     * @param relevantSourceLineList
     * @param actualLineNumber
     * @return index of list where item matches the actualLineNumber,
     *          if not found then 0
     */
    private final int findIndex(List<RelevantSourceLine> relevantSourceLineList, int actualLineNumber)
    {
        // Linear search that returns the first matching index, or 0 when no relevant line has this
        // number. A 0 result cannot be told apart from a match at the first entry.
        assert relevantSourceLineList != null && relevantSourceLineList.size() > 0 : "Parameter 'relevantSourceLineList' of method 'findIndex' must not be empty";

        int index = 0;
        while (index < relevantSourceLineList.size())
        {
            if (relevantSourceLineList.get(index).getLine() == actualLineNumber)
            {
                return index;
            }
            index++;
        }
        return 0;
    }
}
