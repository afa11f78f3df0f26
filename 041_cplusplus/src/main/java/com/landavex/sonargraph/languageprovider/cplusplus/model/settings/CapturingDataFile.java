/*
 * A file path element for a capturing data file. Its file type accepts only ".txt", it carries an
 * optional configuration string, and it is never persisted to snapshots. Visitors that implement
 * its IVisitor get visitCapturingDataFile, and all other visitors get the FilePath handling.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.IBaseDirectory;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;

import de.schlichtherle.truezip.file.TFile;

public class CapturingDataFile extends FilePath
{
    public static interface IVisitor extends INamedElementVisitor
    {
        void visitCapturingDataFile(CapturingDataFile capturingDataFile);
    }

    /**
     * A file type with exactly one extension, ".txt", whose presentation name equals its standard
     * name.
     */
    public static class CapturingFileType implements IFileType
    {
        public String getStandardName()
        {
            return "Capturing Data File";
        }

        public String getPresentationName()
        {
            return getStandardName();
        }

        public String[] getExtensions()
        {
            // Builds a new array on each call, so a caller that changes it affects no other
            // caller.
            return new String[]
                    { ".txt" };
        }

        public String getDefaultExtension()
        {
            return ".txt";
        }

        public boolean hasExtension(String extension)
        {
            assert extension != null : "Parameter 'extension' of method 'hasExtension' must not be null";
            // Delegates the check to FileUtility with this type's extension list.
            return FileUtility.hasExtension(this, extension);
        }

        public boolean endsWith(String name)
        {
            assert name != null : "'name' must not be null";
            // A case-sensitive suffix test: "run.txt" matches, but "run.TXT" does not, because
            // String.endsWith compares characters exactly.
            for (final String nextExtension : getExtensions())
            {
                if (name.endsWith(nextExtension))
                {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Null until setConfiguration is called; no constructor sets it.
     */
    private String m_configuration;

    public CapturingDataFile(NamedElement parent)
    {
        super(parent);
    }

    public CapturingDataFile(NamedElement parent, TFile file)
    {
        super(parent, file);
    }

    public CapturingDataFile(NamedElement parent, TFile file, IBaseDirectory baseDirectory)
    {
        super(parent, file, baseDirectory);
    }

    public CapturingDataFile(NamedElement parent, String path)
    {
        super(parent, path);
        // Resolve the file from the path right away.
        getFile();
    }

    public IFileType getFileType()
    {
        // Returns a new instance on each call; the type holds no state, so any two instances
        // behave the same.
        return new CapturingFileType();
    }

    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        // Returns false for every mode, so neither the path nor the configuration is written to a
        // snapshot.
        return false;
    }

    public String getConfiguration()
    {
        return m_configuration;
    }

    public void setConfiguration(String configuration)
    {
        m_configuration = configuration;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // A visitor without IVisitor falls through to FilePath handling in super.accept.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCapturingDataFile(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
