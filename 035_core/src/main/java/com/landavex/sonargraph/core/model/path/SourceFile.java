/*
 * Adds four line metrics to a file path element: comment lines, total lines, lines of code and
 * code comment lines. Each is -1 until set, which the IntProperty annotation declares as
 * undefined. store and retrieve write and read the metrics after the superclass data. accept hands
 * the element to a SourceFile.IVisitor, or otherwise to the superclass.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;

public abstract class SourceFile extends FilePath
{
    //A class that represents a source file
    private int m_commentLines = -1;
    /**
     * All four counts start at -1, meaning not measured, so 0 is a real count.
     */
    private int m_totalLines = -1;
    private int m_linesOfCode = -1;
    private int m_codeCommentLines = -1;

    protected SourceFile(NamedElement parent)
    {
        super(parent);
    }

    public SourceFile(NamedElement parent, TFile filePath)
    {
        super(parent, filePath);
    }

    protected SourceFile(NamedElement parent, String relativePath)
    {
        super(parent, relativePath);
    }

    /**
     * Returns the element itself as its physical file path.
     */
    public FilePath getPhysicalFilePath()
    {
        return this;
    }

    @Override
    public void store(ISnapshotWriter os) throws IOException
    {
        // The four counts follow the superclass data in a fixed order that retrieve must read back
        // identically; changing the order in only one of the two methods misassigns the values
        // read from a snapshot.
        super.store(os);
        os.writeInt(m_commentLines);
        os.writeInt(m_totalLines);
        os.writeInt(m_linesOfCode);
        os.writeInt(m_codeCommentLines);
    }

    @Override
    public void retrieve(ISnapshotReader is) throws ClassNotFoundException, IOException
    {
        super.retrieve(is);
        m_commentLines = is.readInt();
        m_totalLines = is.readInt();
        m_linesOfCode = is.readInt();
        m_codeCommentLines = is.readInt();
    }

    public final void setCommentLines(int commentLines)
    {
        m_commentLines = commentLines;
    }

    public final void setTotalLines(int totalLines)
    {
        m_totalLines = totalLines;
    }

    public final void setLinesOfCode(int linesOfCode)
    {
        m_linesOfCode = linesOfCode;
    }

    @IntProperty(undefinedValue = -1)
    public final int getCommentLines()
    {
        return m_commentLines;
    }

    @IntProperty(undefinedValue = -1)
    public final int getTotalLines()
    {
        return m_totalLines;
    }

    @IntProperty(undefinedValue = -1)
    public final int getLinesOfCode()
    {
        return m_linesOfCode;
    }

    @IntProperty(undefinedValue = -1)
    public final int getCodeCommentLines()
    {
        return m_codeCommentLines;
    }

    public final void setCodeCommentLines(int commentCodeLines)
    {
        m_codeCommentLines = commentCodeLines;
    }

    /**
     * Returning false keeps source files in the model representation, unlike the system directory
     * paths, which return true.
     */
    @Override
    public boolean ignoreInModelRepresentation()
    {
        return false;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // A SourceFile.IVisitor receives only visitSourceFile and not the superclass visit, so
        // each visitor gets exactly one of the two callbacks.
        if (visitor instanceof SourceFile.IVisitor)
        {
            final SourceFile.IVisitor mappingVisitor = (SourceFile.IVisitor)visitor;
            mappingVisitor.visitSourceFile(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitSourceFile(SourceFile sourceFile);
    }
}
