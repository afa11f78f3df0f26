/*
 * Represents one occurrence of a duplicate block: a matched line range in one source file. Every
 * query delegates to the referenced DuplicateBlockInfo, which supplies the file, the begin and end
 * lines, the matched line counts, the tolerance, the content hash and the per-line hash
 * representation. The parent DuplicateCodeBlock sorts occurrences by their short name and hashes
 * their block hashes to build its stable name part.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.foundation.common.duplicatecode.DuplicateBlockInfo;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.text.IntBasedHash;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;

import java.io.IOException;

public final class DuplicateCodeBlockOccurrence extends NamedElement
{
    private final static String BLOCK_INFO = "blockInfo";

    /**
     * Persisted only as a reference, not as an owned object.
     */
    private DuplicateBlockInfo m_blockInfo;

    /**
     * Bare constructor; m_blockInfo stays null until readAttributes resolves the reference.
     */
    public DuplicateCodeBlockOccurrence(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public void writeAttributes(IObjectWriter writer) throws IOException
    {
        super.writeAttributes(writer);
        writer.writeObjectReference(BLOCK_INFO, m_blockInfo);
    }

    @Override
    public void readAttributes(IObjectReader reader) throws IOException, RestoreException
    {
        super.readAttributes(reader);
        // The field is assigned through the reader's callback rather than from a return value.
        reader.readObjectReference(BLOCK_INFO, DuplicateBlockInfo.class, info -> m_blockInfo = info);
    }

    public DuplicateCodeBlockOccurrence(NamedElement parent, DuplicateBlockInfo blockInfo)
    {
        super(parent);
        assert blockInfo != null : "Parameter 'blockInfo' of method 'DuplicateCodeBlockOccurence' must not be null";
        m_blockInfo = blockInfo;
    }

    @Override
    public String getShortName()
    {
        // Gives the identifying path with unformatted line numbers, for example "path (10-25)".
        // The parent block sorts by this string, so changing the format changes its content hash
        // order.
        return getSourceFile().getIdentifyingPath() + " (" + m_blockInfo.getBlockBegin() + "-" + m_blockInfo.getBlockEnd() + ")";
    }

    public String getBlockHash()
    {
        return m_blockInfo.getHash();
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    public SourceFile getSourceFile()
    {
        // The cast assumes the info's file is a SourceFile.
        return (SourceFile) m_blockInfo.getFile();
    }

    @Override
    public int getLineNumber()
    {
        return m_blockInfo.getBlockBegin();
    }

    @Property
    public int getBlockSize()
    {
        // Counts all matched lines, while getBlockSizeWithoutIgnored gives the info's logical
        // count.
        return m_blockInfo.getMatchedLineCount();
    }

    @Property
    public int getBlockSizeWithoutIgnored()
    {
        return m_blockInfo.getLogicalMatchedLineCount();
    }

    /**
     * Unlike getShortName, both line numbers go through NumberUtility.format.
     */
    @Property
    public String getLineRange()
    {
        StringBuilder builder = new StringBuilder();
        builder.append(NumberUtility.format(Integer.valueOf(m_blockInfo.getBlockBegin())));
        builder.append('-');
        builder.append(NumberUtility.format(Integer.valueOf(m_blockInfo.getBlockEnd())));
        return builder.toString();
    }

    @Property
    public String getTolerance()
    {
        return String.valueOf(m_blockInfo.getTolerance());
    }

    public int getToleranceAsInt()
    {
        return m_blockInfo.getTolerance();
    }

    public int getBlockBegin()
    {
        return m_blockInfo.getBlockBegin();
    }

    @Override
    public String getImageResourceName()
    {
        return getSourceFile().getImageResourceName();
    }

    /**
     * Uses only the file name, not the identifying path, followed by the formatted line range in
     * brackets.
     */
    public String composeDescription()
    {
        StringBuilder builder = new StringBuilder();
        builder.append(getSourceFile().getFile().getName());
        builder.append(" [");
        builder.append(getLineRange());
        builder.append("]");
        return builder.toString();
    }

    public int getBlockEnd()
    {
        return m_blockInfo.getBlockEnd();
    }

    /**
     * The parent compares these representations with Levenshtein to find the nearest other
     * occurrence.
     */
    public IntBasedHash getHashRepresentation()
    {
        return m_blockInfo.getHashCodesRepresentingLines();
    }
}
