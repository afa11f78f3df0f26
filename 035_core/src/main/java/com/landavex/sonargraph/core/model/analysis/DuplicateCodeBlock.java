/*
 * Models one group of duplicated code: it holds an equivalence class of matched block infos, and
 * its child occurrences each point at one matched region in a source file. Sizes and line counts
 * come from the equivalence class, while file names, descriptions and hashes are gathered from the
 * child DuplicateCodeBlockOccurrence elements. A stable name part is built from MD5 hashes of the
 * involved file names and the occurrences' content hashes, then cached and persisted. Static
 * helpers rewrite or strip the file-name half of that hash, and the matching summary compares
 * occurrences by Levenshtein distance over their line-hash representations.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.foundation.common.duplicatecode.DuplicateBlockInfo;
import com.landavex.sonargraph.core.foundation.common.duplicatecode.DuplicateBlockInfoEQClass;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ISingleIssueProvider;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;
import com.landavex.sonargraph.foundation.text.IntBasedHash;
import com.landavex.sonargraph.foundation.text.Levenshtein;
import com.landavex.sonargraph.foundation.utilities.HashSupport;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public final class DuplicateCodeBlock extends NamedElementContainer implements ISingleIssueProvider
{
    /**
     * Persistence keys; readAttributes must read them under the same keys that writeAttributes
     * writes.
     */
    private final static String FQ_NAME_PART = "fqNamePart";
    private final static String SIMPLE_ID = "simpleId";
    private final static String DUPLICATE_BLOCK_INFO = "duplicateBlockInfo";

    /**
     * Set by the full constructor or by readAttributes; the one-argument constructor leaves it
     * null until attributes are read.
     */
    private DuplicateBlockInfoEQClass m_duplicateBlockInfoEQClass;
    private int m_simpleId;
    /**
     * Lazily computed cache of the name part, null until getFullyQualifiedNamePart first runs or a
     * stored value is read back.
     */
    private String m_fqNamePart;

    /**
     * Bare constructor that leaves every field unset, so the element needs readAttributes before
     * its size or name methods are used.
     */
    public DuplicateCodeBlock(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public void writeAttributes(IObjectWriter writer) throws IOException
    {
        // The super attributes come first, then the three fields in the same order that
        // readAttributes reads them.
        super.writeAttributes(writer);
        writer.writeOwnedObject(DUPLICATE_BLOCK_INFO, m_duplicateBlockInfoEQClass);
        writer.writeInt(SIMPLE_ID, m_simpleId);
        writer.writeString(FQ_NAME_PART, m_fqNamePart);
    }

    @Override
    public void readAttributes(IObjectReader reader) throws IOException, RestoreException
    {
        super.readAttributes(reader);
        m_duplicateBlockInfoEQClass = reader.readOwnedObject(DUPLICATE_BLOCK_INFO, DuplicateBlockInfoEQClass.class);
        m_simpleId = reader.readInt(SIMPLE_ID);
        m_fqNamePart = reader.readString(FQ_NAME_PART);
    }

    public DuplicateCodeBlock(NamedElement parent, DuplicateBlockInfoEQClass duplicateBlockInfoEQClass, int simpleId)
    {
        super(parent);
        assert duplicateBlockInfoEQClass != null : "Parameter 'duplicateBlockInfoEQClass' of method 'DuplicateCodeBlock' must not be null";
        m_duplicateBlockInfoEQClass = duplicateBlockInfoEQClass;
        m_simpleId = simpleId;
    }

    /**
     * Builds a label such as "<language> Duplicate code block 7". The language prefix and its
     * space are left out when getLanguage returns null.
     */
    @Override
    public String getShortName()
    {
        StringBuilder builder = new StringBuilder();
        if (getLanguage() != null)
        {
            builder.append(getLanguage().getPresentationName()).append(" ");
        }

        builder.append("Duplicate code block ");
        builder.append(m_simpleId);
        return builder.toString();
    }

    public int getBlockSize()
    {
        return m_duplicateBlockInfoEQClass.getLineCount();
    }

    public int getBlockSizeWithoutIgnored()
    {
        return m_duplicateBlockInfoEQClass.getLineCountWithoutIgnored();
    }

    /**
     * Returns false for every snapshot mode.
     */
    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    public int getTotalNumberOfOccurrences()
    {
        return m_duplicateBlockInfoEQClass.getElements().size();
    }

    /**
     * Counts the lines beyond one kept copy: it sums the matched line counts of all infos and
     * subtracts the largest one. For counts 10, 12 and 10, the total is 32 and the biggest is 12,
     * which gives 20. This reads the equivalence class directly, not the child occurrences.
     */
    public int getDuplicatedLineCount()
    {
        int biggestBlockSize = 0;
        int totalDuplicatedLines = 0;
        for (DuplicateBlockInfo info : m_duplicateBlockInfoEQClass.getElements())
        {
            int matchedLineCount = info.getMatchedLineCount();
            totalDuplicatedLines += matchedLineCount;
            if (matchedLineCount > biggestBlockSize)
            {
                biggestBlockSize = matchedLineCount;
            }
        }
        return totalDuplicatedLines - biggestBlockSize;
    }

    /**
     * Sums the matched line counts of the child occurrences, so no copy is subtracted, unlike
     * getDuplicatedLineCount.
     */
    public int getTotalDuplicateLineCount()
    {
        return getChildren(DuplicateCodeBlockOccurrence.class).stream().mapToInt(occ -> occ.getBlockSize()).sum();
    }

    public int getSimpleId()
    {
        return m_simpleId;
    }

    /**
     * Produces text such as "3 occurrences with 12 line(s) found in 2 file(s)". The file count
     * holds distinct source files, so it can be smaller than the occurrence count.
     */
    public String createIssueDescription()
    {
        List<DuplicateCodeBlockOccurrence> occurrences = getChildren(DuplicateCodeBlockOccurrence.class);
        List<String> involvedFiles = getFullyQualifiedNamesOfInvolvedElements();
        return occurrences.size() + " occurrences with " + getBlockSize() + " line(s) found in " + involvedFiles.size() + " file(s)"; //$NON-NLS-1$//$NON-NLS-2$
    }

    /**
     * Each source file is added once, when the set first accepts it. The result is sorted, so it
     * does not depend on the order of the children.
     */
    public List<String> getFullyQualifiedNamesOfInvolvedElements()
    {
        List<String> fqNames = new ArrayList<>();
        Set<SourceFile> inFiles = new HashSet<>();
        for (DuplicateCodeBlockOccurrence nextOccurrence : getChildren(DuplicateCodeBlockOccurrence.class))
        {
            SourceFile nextSourceFile = nextOccurrence.getSourceFile();
            if (inFiles.add(nextSourceFile))
            {
                fqNames.add(nextSourceFile.getFullyQualifiedName());
            }
        }
        Collections.sort(fqNames);
        return fqNames;
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // Computed only once. A value restored by readAttributes is returned as is and not
        // recomputed.
        if (m_fqNamePart == null)
        {
            StringBuilder componentsFqNames = new StringBuilder();
            for (String next : getFullyQualifiedNamesOfInvolvedElements())
            {
                componentsFqNames.append(next);
            }

            // The occurrences are copied and sorted by short name (path plus line range), so the
            // concatenated content hashes come out the same whatever order the children are in.
            List<DuplicateCodeBlockOccurrence> occurrences = new ArrayList<>(getChildren(DuplicateCodeBlockOccurrence.class));
            Collections.sort(occurrences, new Comparator<DuplicateCodeBlockOccurrence>()
            {
                @Override
                public int compare(DuplicateCodeBlockOccurrence o1, DuplicateCodeBlockOccurrence o2)
                {
                    return o1.getShortName().compareTo(o2.getShortName());
                }
            });

            StringBuilder contentHashes = new StringBuilder();
            for (DuplicateCodeBlockOccurrence next : occurrences)
            {
                contentHashes.append(next.getBlockHash());
            }

            // The result is the MD5 of the sorted file names, then the separator, then the MD5 of
            // the ordered block hashes. Only the first half depends on file names.
            m_fqNamePart = HashSupport.MD5.getHexString(componentsFqNames.toString()) + Element.INNER_NAME_PARTS_SEPARATOR
                    + HashSupport.MD5.getHexString(contentHashes.toString());
        }
        return m_fqNamePart;
    }

    /**
     * Keeps the text up to and including the last ':', then appends whatever follows the last '|'
     * after that colon. For example, "a:x|y" becomes "a:y". If there is no ':', or no '|' after
     * it, the input is returned unchanged.
     */
    public static String removeFullyQualifiedNamePartFromHash(String fqName)
    {
        assert fqName != null && fqName.length() > 0 : "Parameter 'fqName' of method 'removeFullyQualifiedNamePartFromHash' must not be empty";
        int pos = fqName.lastIndexOf(':');
        if (pos != -1)
        {
            String hashPart = fqName.substring(pos + 1);
            int posHashPart = hashPart.lastIndexOf('|');
            if (posHashPart != -1)
            {
                String contentMD5 = hashPart.substring(posHashPart + 1);
                return fqName.substring(0, pos + 1) + contentMD5;
            }
        }
        return fqName;
    }

    /**
     * Rebuilds a name part for new file names while keeping its content hash: the part after the
     * last '|' is kept, and the file-name half is recomputed from a sorted copy of the given
     * names, exactly as getFullyQualifiedNamePart does. Input without '|' is returned unchanged.
     */
    public static String translateHashPart(String hashPart, List<String> translatedFullyQualifiedNamesOfInvolvedElements)
    {
        assert hashPart != null && hashPart.length() > 0 : "Parameter 'hashPart' of method 'translateHashPart' must not be empty";
        assert translatedFullyQualifiedNamesOfInvolvedElements != null
                && !translatedFullyQualifiedNamesOfInvolvedElements.isEmpty() : "Parameter 'translatedFullyQualifiedNamesOfInvolvedElements' of method 'translateHashPart' must not be empty";

        int pos = hashPart.lastIndexOf('|');
        if (pos != -1)
        {
            String contentMD5 = hashPart.substring(pos + 1);

            List<String> fqNames = new ArrayList<>(translatedFullyQualifiedNamesOfInvolvedElements);
            Collections.sort(fqNames);

            StringBuilder componentsFqNames = new StringBuilder();
            for (String next : fqNames)
            {
                componentsFqNames.append(next);
            }
            return HashSupport.MD5.getHexString(componentsFqNames.toString()) + Element.INNER_NAME_PARTS_SEPARATOR + contentMD5;
        }
        return hashPart;
    }

    /**
     * Returns the issue only when exactly one is attached; with none or several it returns null.
     */
    @Override
    public Issue getAssociatedIssue()
    {
        List<Issue> issues = getIssues();
        return (issues.size() == 1) ? issues.get(0) : null;
    }

    /**
     * @return For every occurrence of this code block the edit distance to its most similar other occurrence. If that distance differs from the
     *         occurrence's tolerance, the difference ratio is included as well. The second value is the biggest difference ratio found.
     */
    public StrictPair<String, Double> getMatchingInfoSummary()
    {
        StringBuilder result = new StringBuilder(getPresentationName(true));
        result.append(", occurrences: ").append(getTotalNumberOfOccurrences()).append(", block size (without ignored): ").append(getBlockSizeWithoutIgnored())
                .append("\n");
        // Stays 0.0 when every occurrence's distance equals its tolerance.
        double biggestDifferenceRatio = 0.0d;

        //Determine most similar element for each element
        final List<DuplicateCodeBlockOccurrence> occurrences = getChildren(DuplicateCodeBlockOccurrence.class);
        for (DuplicateCodeBlockOccurrence occ : occurrences)
        {
            result.append("\t");
            // For example, with a tolerance of 2, a nearest distance of 5 and 30 lines without
            // ignored, diff is 3 and the ratio is 0.1.
            StrictPair<Double, Integer> similarityPair = getDistance(occ, occurrences);
            int toleranceAsInt = occ.getToleranceAsInt();
            int diff = Math.abs(similarityPair.getSecond().intValue() - toleranceAsInt);
            if (toleranceAsInt != similarityPair.getSecond().intValue())
            {
                double differenceRatio = ((double) diff) / ((double) occ.getBlockSizeWithoutIgnored());
                result.append("DIFFERENT (ratio: ").append(differenceRatio).append("):  ");
                // Double.compare is used for the maximum, and only a strictly greater ratio
                // replaces the current biggest.
                if (Double.compare(differenceRatio, biggestDifferenceRatio) > 0)
                {
                    biggestDifferenceRatio = differenceRatio;
                }
            }
            result.append(occ.getPresentationName(true)).append(", tolerance: ").append(toleranceAsInt).append(", distance: ") //$NON-NLS-1$ //$NON-NLS-2$
                    .append(similarityPair.getSecond());
            result.append("\n");
        }

        return new StrictPair<>(result.toString(), biggestDifferenceRatio);
    }

    /**
     * @param occ
     *            occurrence to compare with the others
     * @param allOccurrences
     *            list of all occurrences
     * @return similarity and edit distance of the most similar other occurrence
     */
    private StrictPair<Double, Integer> getDistance(final DuplicateCodeBlockOccurrence occ, final List<DuplicateCodeBlockOccurrence> allOccurrences)
    {
        assert occ != null : "Parameter 'occ' of method 'getDistance' must not be null";
        assert allOccurrences != null && !allOccurrences.isEmpty() : "Parameter 'allOccurrences' of method 'getDistance' must not be empty";

        int minDistance = Integer.MAX_VALUE;
        StrictPair<Double, Integer> bestMatch = null;
        // Other occurrences are skipped by identity, not equality. The strict '<' keeps the first
        // of several equally near matches.
        for (DuplicateCodeBlockOccurrence next : allOccurrences)
        {
            if (next == occ)
            {
                continue;
            }
            StrictPair<Double, Integer> similarity = Levenshtein.similarity(occ.getHashRepresentation(), next.getHashRepresentation());
            int distance = similarity.getSecond().intValue();
            if (distance < minDistance)
            {
                minDistance = distance;
                bestMatch = similarity;
            }
        }
        return bestMatch;
    }

    /**
     * Null hash representations are filtered out, and equal hashes collapse into one entry of the
     * set.
     */
    public Set<IntBasedHash> getOccurrenceHashs()
    {
        return getChildren(DuplicateCodeBlockOccurrence.class).stream().map(occ -> occ.getHashRepresentation()).filter(hash -> hash != null)
                .collect(Collectors.toSet());
    }

    /**
     * Unlike getOccurrenceHashs, this keeps one entry per child occurrence in child order,
     * including duplicate and null hashes.
     */
    public List<StrictPair<String, IntBasedHash>> getOccurrenceNamesAndHashs()
    {
        List<StrictPair<String, IntBasedHash>> result = new ArrayList<>();
        for (DuplicateCodeBlockOccurrence next : getChildren(DuplicateCodeBlockOccurrence.class))
        {
            result.add(new StrictPair<String, IntBasedHash>(next.getSourceFile().getFullyQualifiedName(), next.getHashRepresentation()));
        }
        return result;
    }
}
