/*
 * Wraps a source file model element for the scripting API, turning its line-count metrics, file
 * location, file contents and modified state into plain values. Each getter reads the wrapped
 * element held in the inherited m_element field. Metric getters map the element's -1 marker to 0.
 * getSourceLines reads the file through FileUtility on each call. accept routes source-file
 * visitors to their own callback and sends all others to the base class.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.foundation.file.FileUtility;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.plugin.api.INamedElementAccess;
import com.landavex.sonargraph.plugin.api.ISourceFileAccess;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.List;

public class SourceFileAccess extends ElementAccess<SourceFile> implements ISourceFileAccess
{
    protected SourceFileAccess(final SourceFile element)
    {
        super(element);
    }

    /**
     * The element reports -1 when a count is not available; this turns it into 0, so a script sees
     * 0 for both "unknown" and "empty". For example, -1 gives 0 and 42 gives 42.
     */
    public final int getLinesOfCodeMetric()
    {
        final int loc = m_element.getLinesOfCode();
        return loc == -1 ? 0 : loc;
    }

    public final int getTotalLinesMetric()
    {
        final int loc = m_element.getTotalLines();
        return loc == -1 ? 0 : loc;
    }

    public final int getCommentLinesMetric()
    {
        final int loc = m_element.getCommentLines();
        return loc == -1 ? 0 : loc;
    }

    public final int getCodeCommentLinesMetric()
    {
        final int loc = m_element.getCodeCommentLines();
        return loc == -1 ? 0 : loc;
    }

    /**
     * Returns null when the element has no file, rather than failing on the missing TFile.
     */
    public final String getPath()
    {
        final TFile file = m_element.getFile();
        return file != null ? file.getPath() : null;
    }

    public final TFile getFile()
    {
        return m_element.getFile();
    }

    @Override
    protected final Object getMetricLevel()
    {
        return CoreMetricLevel.SOURCE_FILE;
    }

    /**
     * Reads the whole file again on each call. Returns null when there is no file or reading
     * throws IOException, so callers must check for null and cannot tell the two cases apart.
     */
    public final List<String> getSourceLines(final boolean withLineBreaks)
    {
        final TFile file = getFile();

        if (file != null)
        {
            try
            {
                if (withLineBreaks)
                {
                    return FileUtility.getFileLinesWithLineBreaks(file);
                }
                return FileUtility.getFileLinesWithoutLineBreaks(file);
            }
            catch (final IOException e)
            {
                return null;
            }
        }

        return null;
    }

    /**
     * Delegates to the element's physical file path, so that path must be set when this is called.
     */
    public boolean isModified()
    {
        return m_element.getPhysicalFilePath().isModified();
    }

    @Override
    public void accept(INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // Visitors that implement the source-file visitor get the specific callback; any other
        // visitor falls back to the inherited dispatch.
        if (visitor instanceof ISourceFileAccess.IVisitor)
        {
            ((ISourceFileAccess.IVisitor) visitor).visitSourceFileAccess(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
