/*
 * Describes a resolved issue by its source file, the text and number of one line, and hash values
 * of the lines around it, and renders these as strings. There are two string forms. createPattern
 * gives a key with an MD5 digest of the trimmed line and plain hashCode values. createHash keeps
 * the whole line in Base64 and encodes the hashes with IntBasedHash.encode. The persistence
 * variants and createHash pass the file name through encodeOriginalFqName first. Matching itself
 * is inherited: the pattern string given to the constructor must equal a candidate name exactly.
 */
package com.landavex.sonargraph.core.model.element.pattern;

import com.landavex.sonargraph.core.model.element.IIssueWithLineContext;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.text.IntBasedHash;
import com.landavex.sonargraph.foundation.utilities.HashSupport;
import com.landavex.sonargraph.integration.access.foundation.Utility;

public final class LineBasedContextSimilarityMatchPattern extends SimilarityMatchPattern
{
    /**
     * The five context fields are set once in the constructor and are not checked against the
     * pattern string passed to the superclass.
     */
    private final String m_line;
    private final int m_lineNumber;
    private final IntBasedHash m_prefixHashs;
    private final IntBasedHash m_postfixHashs;
    private final String m_sourceFileOriginalFqName;

    /**
     * Carries the same five values as the main constructor, in the same order, so they can be
     * gathered before the pattern string is known. Its private fields are read directly by the
     * outer class's constructor.
     */
    public static final class DataFromPattern
    {
        private final String m_sourceFileOriginalFqName;
        private final String m_line;
        private final int m_lineNumber;
        private final IntBasedHash m_prefixHashs;
        private final IntBasedHash m_postfixHashs;

        public DataFromPattern(String sourceFileOriginalFqName, String line, int lineNumber, IntBasedHash prefixHashs, IntBasedHash postfixHashs)
        {
            assert sourceFileOriginalFqName != null &&
                    sourceFileOriginalFqName.length() > 0 : "Parameter 'sourceFileOriginalFqName' of method 'DataFromPattern' must not be empty";
            assert line != null : "Parameter 'line' of method 'DataFromPattern' must not be null";
            assert prefixHashs != null : "Parameter 'prefixHashs' of method 'DataFromPattern' must not be null";
            assert postfixHashs != null : "Parameter 'postfixHashs' of method 'DataFromPattern' must not be null";

            m_sourceFileOriginalFqName = sourceFileOriginalFqName;
            m_line = line;
            m_lineNumber = lineNumber;
            m_prefixHashs = prefixHashs;
            m_postfixHashs = postfixHashs;
        }
    }

    /**
     * Here the line may be empty and lineNumber is not range-checked. createPattern asserts a
     * non-empty line and a positive number, so getPatternForPersistence asserts on an instance
     * built with such values when assertions are enabled.
     */
    public LineBasedContextSimilarityMatchPattern(NamedElement parent, String pattern, String sourceFileOriginalFqName, String line, int lineNumber,
            IntBasedHash prefix, IntBasedHash postfix)
    {
        super(parent, pattern);

        assert sourceFileOriginalFqName != null &&
                sourceFileOriginalFqName.length() > 0 : "Parameter 'sourceFileOriginalFqName' of method 'LineBasedContextSimilarityMatchPattern' must not be empty";
        assert line != null : "Parameter 'line' of method 'LineBasedContextSimilarityMatchPattern' must not be null";
        assert prefix != null : "Parameter 'prefix' of method 'LineBasedContextSimilarityMatchPattern' must not be null";
        assert postfix != null : "Parameter 'postfix' of method 'LineBasedContextSimilarityMatchPattern' must not be null";

        m_sourceFileOriginalFqName = sourceFileOriginalFqName;
        m_line = line;
        m_lineNumber = lineNumber;
        m_prefixHashs = prefix;
        m_postfixHashs = postfix;
    }

    /**
     * Unpacks the holder into the main constructor, so the same assertions apply.
     */
    public LineBasedContextSimilarityMatchPattern(NamedElement parent, String pattern, DataFromPattern data)
    {
        this(parent, pattern, data.m_sourceFileOriginalFqName, data.m_line, data.m_lineNumber, data.m_prefixHashs, data.m_postfixHashs);
    }

    public String getSourceFileOriginalFqName()
    {
        return m_sourceFileOriginalFqName;
    }

    @Override
    public int getLineNumber()
    {
        return m_lineNumber;
    }

    public String getLine()
    {
        return m_line;
    }

    public IntBasedHash getPostfixHashs()
    {
        return m_postfixHashs;
    }

    public IntBasedHash getPrefixHashs()
    {
        return m_prefixHashs;
    }

    public static String createPattern(String sourceFileFqName, int lineNumber, String line, IntBasedHash prefixHashs, IntBasedHash postfixHashs)
    {
        assert sourceFileFqName != null && sourceFileFqName.length() > 0 : "Parameter 'sourceFileFqName' of method 'createPattern' must not be empty";
        assert lineNumber > 0 : "Invalid line number: " + lineNumber;
        assert line != null && line.length() > 0 : "Parameter 'line' of method 'createPattern' must not be empty";
        assert prefixHashs != null : "Parameter 'prefixHashs' of method 'createPattern' must not be null";
        assert postfixHashs != null : "Parameter 'postfixHashs' of method 'createPattern' must not be null";

        final StringBuilder result = new StringBuilder(sourceFileFqName);
        result.append(':');
        result.append(HashSupport.MD5.getHexString(line.trim()));
        result.append(':');
        result.append(lineNumber);
        result.append(':');
        // Only the int hashCode of each IntBasedHash is written here, while createHash writes
        // IntBasedHash.encode of the same objects.
        result.append(prefixHashs.hashCode());
        result.append(':');
        result.append(postfixHashs.hashCode());

        return result.toString();
    }

    /**
     * Replaces every DESCRIPTOR_NAME_PARTS_SEPARATOR with INNER_NAME_PARTS_SEPARATOR, and
     * decodeOriginalFqName does the reverse. The round trip restores the input only if the input
     * held no INNER_NAME_PARTS_SEPARATOR, because decoding turns those into descriptor separators
     * as well.
     */
    public static String encodeOriginalFqName(String originalFullyQualifiedName)
    {
        assert originalFullyQualifiedName != null &&
                originalFullyQualifiedName.length() > 0 : "Parameter 'originalFullyQualifiedName' of method 'convertOriginalFqName' must not be empty";

        return originalFullyQualifiedName.replace(DESCRIPTOR_NAME_PARTS_SEPARATOR, INNER_NAME_PARTS_SEPARATOR);
    }

    /**
     * Inverse of encodeOriginalFqName; the rule on when the round trip is exact applies here too.
     */
    public static String decodeOriginalFqName(String encodedFqName)
    {
        assert encodedFqName != null &&
                encodedFqName.length() > 0 : "Parameter 'encodedFqName' of method 'decodeOriginalFqName' must not be empty";

        return encodedFqName.replace(INNER_NAME_PARTS_SEPARATOR, DESCRIPTOR_NAME_PARTS_SEPARATOR);
    }

    /**
     * Uses the affected element's original name without encoding it. The result therefore differs
     * from createPatternForPersistence whenever that name contains
     * DESCRIPTOR_NAME_PARTS_SEPARATOR.
     */
    public static String createPattern(IIssueWithLineContext lineContextIssue)
    {
        assert lineContextIssue != null : "Parameter 'lineContextIssue' of method 'createPattern' must not be null";
        // The affected element must be a NamedElement, or this cast throws ClassCastException.
        final NamedElement element = (NamedElement) lineContextIssue.getAffectedElement();
        final String fqNameOfSource = element.getOriginalFullyQualifiedName();

        return createPattern(fqNameOfSource, lineContextIssue.getLineNumber(), lineContextIssue.getLineText(),
                lineContextIssue.getPrefixHashs(), lineContextIssue.getPostfixHashs());
    }

    /**
     * Same as createPattern(IIssueWithLineContext), except that the source name is first passed
     * through encodeOriginalFqName.
     */
    public static String createPatternForPersistence(IIssueWithLineContext lineContextIssue)
    {
        assert lineContextIssue != null : "Parameter 'lineContextIssue' of method 'createPatternForPersistence' must not be null";
        final NamedElement element = (NamedElement) lineContextIssue.getAffectedElement();
        final String fqNameOfSource = encodeOriginalFqName(element.getOriginalFullyQualifiedName());

        return createPattern(fqNameOfSource, lineContextIssue.getLineNumber(), lineContextIssue.getLineText(),
                lineContextIssue.getPrefixHashs(), lineContextIssue.getPostfixHashs());
    }

    /**
     * Rebuilds the persisted form from the stored fields and treats m_sourceFileOriginalFqName as
     * unencoded. Because createPattern asserts on these values, the stored line must be non-empty
     * and the number positive.
     */
    public String getPatternForPersistence()
    {
        return createPattern(encodeOriginalFqName(m_sourceFileOriginalFqName), m_lineNumber, m_line, m_prefixHashs,
                m_postfixHashs);
    }

    /**
     * Gives the same string as createHash(IIssueWithLineContext) for an issue with the same name,
     * line, number and hashes, so the two can be compared directly.
     */
    public String getHash()
    {
        return createHash(m_sourceFileOriginalFqName, m_line, m_lineNumber, m_prefixHashs, m_postfixHashs);
    }

    /**
     * The cast rule is the same as in createPattern. The name is encoded inside the private
     * createHash, so callers pass it unencoded.
     */
    public static String createHash(IIssueWithLineContext lineContextIssue)
    {
        assert lineContextIssue != null : "Parameter 'lineContextIssue' of method 'createHash' must not be null";
        final NamedElement element = (NamedElement) lineContextIssue.getAffectedElement();
        final String fqNameOfSource = element.getOriginalFullyQualifiedName();

        return createHash(fqNameOfSource, lineContextIssue.getLineText(), lineContextIssue.getLineNumber(), lineContextIssue.getPrefixHashs(),
                lineContextIssue.getPostfixHashs());
    }

    /**
     * Produces "encodedName:base64(line):lineNumber:encodedPrefix:encodedPostfix". Unlike
     * createPattern, the line is kept whole and untrimmed, so whitespace changes alter the result.
     * The assertions here also let an empty line or a line number of zero through.
     */
    private static String createHash(String sourceFileOriginalFqName, String line, int lineNumber, IntBasedHash prefixHashs, IntBasedHash postfixHashs)
    {
        assert sourceFileOriginalFqName != null &&
                sourceFileOriginalFqName.length() > 0 : "Parameter 'sourceFileOriginalFqName' of method 'createHash' must not be empty";
        assert line != null : "Parameter 'line' of method 'createHash' must not be null";
        assert prefixHashs != null : "Parameter 'prefixHashs' of method 'createHash' must not be null";
        assert postfixHashs != null : "Parameter 'postfixHashs' of method 'createHash' must not be null";

        final String fqName = encodeOriginalFqName(sourceFileOriginalFqName);
        final StringBuilder hash = new StringBuilder(fqName);
        hash.append(':');
        hash.append(Utility.base64Encode(line));
        hash.append(':');
        hash.append(lineNumber);
        hash.append(':');
        hash.append(IntBasedHash.encode(prefixHashs));
        hash.append(':');
        hash.append(IntBasedHash.encode(postfixHashs));

        return hash.toString();
    }
}
