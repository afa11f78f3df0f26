/*
 * Exposes a SourceFile through the API. Line-count metrics come from the model with -1 mapped to
 * 0. Computed metrics such as nesting, complexity, churn, change counts and author counts come
 * from the factory's metric store, with a missing value mapped to 0. File content is read through
 * FileUtility on each call. getSourceLines() builds one ISourceLineAccess per line, each with up
 * to CONTEXT_SIZE neighbouring lines on either side, using two bounded queues as a sliding window.
 * The readers tolerate a missing file or an IOException and return null or an empty list instead
 * of throwing.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.IScmPeriod;
import com.landavex.sonargraph.api.ISourceFileAccess;
import com.landavex.sonargraph.api.ISourceLineAccess;
import com.landavex.sonargraph.core.model.common.SourceLineWithContext;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.foundation.collections.FixedSizeFiFoQueue;
import com.landavex.sonargraph.foundation.file.FileUtility;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class SourceFileAccess extends ElementAccess<SourceFile> implements ISourceFileAccess
{
    private static final int CONTEXT_SIZE = 3; //This is the maximum number of context lines for the result

    public SourceFileAccess(SourceFile sourceFile)
    {
        super(sourceFile);
    }

    @Override
    public final int getLinesOfCodeMetric()
    {
        final int loc = m_element.getLinesOfCode();
        // An unknown count (-1) is reported as 0, so callers cannot tell an unknown count from an
        // empty file.
        return (loc == -1) ? 0 : loc;
    }

    @Override
    public final int getTotalLinesMetric()
    {
        final int loc = m_element.getTotalLines();
        return (loc == -1) ? 0 : loc;
    }

    @Override
    public final int getCommentLinesMetric()
    {
        final int loc = m_element.getCommentLines();
        return (loc == -1) ? 0 : loc;
    }

    @Override
    public final int getCodeCommentLinesMetric()
    {
        final int loc = m_element.getCodeCommentLines();
        return (loc == -1) ? 0 : loc;
    }

    @Override
    public int getMaxNestingMetric()
    {
        // A null Number from the factory is reported as 0. The getters below repeat this pattern,
        // and intValue narrows a stored fractional value; for example, 2.7 read through intValue
        // gives 2.
        final Number val = m_factory.getMetricValue(m_element, CoreMetricId.CORE_MAX_NESTING);
        return val == null ? 0 : val.intValue();
    }

    @Override
    public float getAverageComplexityMetric()
    {
        final Number val = m_factory.getMetricValue(m_element, CoreMetricId.CORE_AVERAGE_COMPLEXITY);
        // Float metrics fall back to 0f in the same way.
        return val == null ? 0f : val.floatValue();
    }

    @Override
    public float getAverageNestingMetric()
    {
        final Number val = m_factory.getMetricValue(m_element, CoreMetricId.CORE_AVERAGE_NESTING);
        return val == null ? 0f : val.floatValue();
    }

    @Override
    public int getDaysSinceLastCommit()
    {
        // Without a stored value, a file reads as 0 days since its last commit, the same as a file
        // committed today.
        final Number val = m_factory.getMetricValue(m_element, CoreMetricId.CORE_DAYS_SINCE_LAST_COMMIT);
        return val == null ? 0 : val.intValue();
    }

    @Override
    public int getChangeCount30()
    {
        final Number val = m_factory.getMetricValue(m_element, CoreMetricId.CORE_CHANGES_30);
        return val == null ? 0 : val.intValue();
    }

    @Override
    public int getChangeCount90()
    {
        final Number val = m_factory.getMetricValue(m_element, CoreMetricId.CORE_CHANGES_90);
        return val == null ? 0 : val.intValue();
    }

    @Override
    public int getChangeCount365()
    {
        final Number val = m_factory.getMetricValue(m_element, CoreMetricId.CORE_CHANGES_365);
        return val == null ? 0 : val.intValue();
    }

    @Override
    public int getChangeCount2y()
    {
        final Number val = m_factory.getMetricValue(m_element, CoreMetricId.CORE_CHANGES_2Y);
        return val == null ? 0 : val.intValue();
    }

    @Override
    public int getChangeCount5y()
    {
        final Number val = m_factory.getMetricValue(m_element, CoreMetricId.CORE_CHANGES_5Y);
        return val == null ? 0 : val.intValue();
    }

    @Override
    public int getChurn30()
    {
        final Number val = m_factory.getMetricValue(m_element, CoreMetricId.CORE_CODE_CHURN_30);
        return val == null ? 0 : val.intValue();
    }

    @Override
    public int getChurn90()
    {
        final Number val = m_factory.getMetricValue(m_element, CoreMetricId.CORE_CODE_CHURN_90);
        return val == null ? 0 : val.intValue();
    }

    @Override
    public int getChurn365()
    {
        final Number val = m_factory.getMetricValue(m_element, CoreMetricId.CORE_CODE_CHURN_365);
        return val == null ? 0 : val.intValue();
    }

    @Override
    public int getChurn2y()
    {
        final Number val = m_factory.getMetricValue(m_element, CoreMetricId.CORE_CODE_CHURN_2Y);
        return val == null ? 0 : val.intValue();
    }

    @Override
    public int getChurn5y()
    {
        final Number val = m_factory.getMetricValue(m_element, CoreMetricId.CORE_CODE_CHURN_5Y);
        return val == null ? 0 : val.intValue();
    }

    @Override
    public float getChurnRate30()
    {
        final Number val = m_factory.getMetricValue(m_element, CoreMetricId.CORE_CODE_CHURN_RATE_30);
        return val == null ? 0f : val.floatValue();
    }

    @Override
    public float getChurnRate90()
    {
        final Number val = m_factory.getMetricValue(m_element, CoreMetricId.CORE_CODE_CHURN_RATE_90);
        return val == null ? 0f : val.floatValue();
    }

    @Override
    public float getChurnRate365()
    {
        final Number val = m_factory.getMetricValue(m_element, CoreMetricId.CORE_CODE_CHURN_RATE_365);
        return val == null ? 0f : val.floatValue();
    }

    @Override
    public float getChurnRate2y()
    {
        final Number val = m_factory.getMetricValue(m_element, CoreMetricId.CORE_CODE_CHURN_RATE_2Y);
        return val == null ? 0f : val.floatValue();
    }

    @Override
    public float getChurnRate5y()
    {
        final Number val = m_factory.getMetricValue(m_element, CoreMetricId.CORE_CODE_CHURN_RATE_5Y);
        return val == null ? 0f : val.floatValue();
    }

    @Override
    public int getNumberOfAuthors()
    {
        final Number val = m_factory.getMetricValue(m_element, CoreMetricId.CORE_NUMBER_OF_AUTHORS);
        return val == null ? 0 : val.intValue();
    }

    @Override
    public int getNumberOfAuthors2y()
    {
        final Number val = m_factory.getMetricValue(m_element, CoreMetricId.CORE_NUMBER_OF_AUTHORS_2Y);
        return val == null ? 0 : val.intValue();
    }

    @Override
    public int getNumberOfAuthors5y()
    {
        final Number val = m_factory.getMetricValue(m_element, CoreMetricId.CORE_NUMBER_OF_AUTHORS_5Y);
        return val == null ? 0 : val.intValue();
    }

    @Override
    public final String getPath()
    {
        final TFile file = m_element.getFile();
        // Returns null, not an empty string, when the model holds no file.
        return (file != null) ? file.getPath() : null;
    }

    @Override
    public final TFile getFile()
    {
        return m_element.getFile();
    }

    @Override
    public final Object getMetricLevel()
    {
        return CoreMetricLevel.SOURCE_FILE;
    }

    @Override
    public final List<String> getSourceLines(boolean withLineBreaks)
    {
        // Unlike getSourceLines(), this returns null both for a missing file and for a read
        // failure, so callers must check for null.
        TFile file = getFile();
        if (file != null)
        {
            try
            {
                if (withLineBreaks)
                {
                    // The flag decides whether each returned string keeps its line terminator.
                    return FileUtility.getFileLinesWithLineBreaks(file);
                }
                return FileUtility.getFileLinesWithoutLineBreaks(file);
            }
            catch (IOException e)
            {
                return null;
            }
        }
        return null;
    }

    @Override
    public final List<ISourceLineAccess> getSourceLines()
    {
        TFile file = getFile();
        if (file == null)
        {
            // A missing file gives an empty, immutable list, never null.
            return Collections.emptyList();
        }

        // Each resulting line carries up to three lines before it and three after it.
        return getSourceLinesWithContext(file, CONTEXT_SIZE);
    }

    @Override
    public boolean isModified()
    {
        // Only the modification state of the physical file path counts; a missing path means not
        // modified.
        final FilePath physicalFilePath = m_element.getPhysicalFilePath();
        if (physicalFilePath != null && physicalFilePath.isModified())
        {
            return true;
        }
        return false;
    }

    @Override
    public void accept(INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // Same double dispatch as the other access types: the specific callback for source file
        // visitors, otherwise the inherited handling.
        if (visitor instanceof ISourceFileAccess.IVisitor)
        {
            ((ISourceFileAccess.IVisitor) visitor).visitSourceFileAccess(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    /**
     * Package-private and static, so other classes in this package can call it without an
     * instance; the asserts check their preconditions only when assertions are enabled.
     */
    static List<ISourceLineAccess> getSourceLinesWithContext(TFile file, final int contextLength)
    {
        assert file != null : "Parameter 'file' of method 'getSourceLinesWithContext' must not be null";
        assert contextLength > 0 : "Parameter 'contextLength' must be > 0";

        final List<ISourceLineAccess> result = new ArrayList<>();
        // prefix keeps up to contextLength lines already emitted, and postfix keeps up to
        // contextLength lines after the one being emitted.
        final FixedSizeFiFoQueue<String> prefix = new FixedSizeFiFoQueue<>(contextLength);
        final FixedSizeFiFoQueue<String> postfix = new FixedSizeFiFoQueue<>(contextLength);
        final List<String> lines = new ArrayList<>();
        try
        {
            // An IOException leaves lines empty, so a read failure produces the same empty result
            // as an empty file.
            lines.addAll(FileUtility.getFileLinesWithoutLineBreaks(file));
        }
        catch (IOException e)
        {
            //just return empty result
        }
        if (lines.isEmpty())
        {
            return result;
        }
        for (int i = 0, j = contextLength * -1; i < lines.size() + contextLength; ++i, ++j)
        {
            if (i < lines.size())
            {
                final String line = lines.get(i);
                postfix.add(line);
            }
            else if (j >= 0) // not forward beyond end
            {
                postfix.removeFirst();
            }

            if (j >= 0) // block to allow fast forward
            {
                // Line j is emitted with number j + 1, because reported line numbers start at 1.
                final String currentLine = lines.get(j);
                final SourceLineWithContext line = createSourceLine(prefix, currentLine, j + 1, postfix);
                final SourceLineAccess sourceLineAccess = new SourceLineAccess(line);
                result.add(sourceLineAccess);
                // The current line joins prefix only after it is emitted, so it becomes context
                // for the following lines but never for itself.
                prefix.add(currentLine);
            }
        }
        ((ArrayList<ISourceLineAccess>) result).trimToSize();
        return result;
    }

    private static SourceLineWithContext createSourceLine(FixedSizeFiFoQueue<String> prefix, String currentLine, int lineNumber,
            FixedSizeFiFoQueue<String> postfix)
    {
        // The array is sized to what the queues actually hold, so lines near either end of the
        // file get shorter context. For example, the first line with three following lines gives
        // an array of length 4 with linePos 0.
        String[] context = new String[prefix.getElements().size() + 1 + postfix.getElements().size()];

        int index = 0;

        for (String next : prefix.getElements())
        {
            context[index] = next;
            ++index;
        }

        context[index] = currentLine;
        // linePos equals the number of prefix lines, which is the position of the current line
        // inside context.
        final int linePos = index;
        ++index;

        for (String next : postfix.getElements())
        {
            context[index] = next;
            ++index;
        }

        final SourceLineWithContext line = new SourceLineWithContext(context, linePos, lineNumber);
        return line;
    }

    @Override
    public Set<String> getAuthors(IScmPeriod period)
    {
        // The factory looks up the authors of this file within the given SCM period.
        return m_factory.getAuthors(m_element, period);
    }
}
