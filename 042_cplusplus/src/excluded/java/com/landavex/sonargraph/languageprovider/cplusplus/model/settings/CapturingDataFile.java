/*
 * Points at a text file that holds captured build data and carries the name of the build
 * configuration it belongs to. The nested file type accepts ".txt" as its only extension. Like the
 * base FilePath, the path can be built from a file, a file with a base directory, or a path
 * string. It is never persisted to snapshots, so the configuration set on it lives only in memory.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.file.IFileType;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.IBaseDirectory;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

import de.schlichtherle.truezip.file.TFile;

public class CapturingDataFile extends FilePath
{
    /**
     * Describes the file type with ".txt" as both the single accepted extension and the default
     * one.
     */
    public static class CapturingFileType implements IFileType
    {
        @Override
        public String getStandardName()
        {
            return "Capturing Data File";
        }

        @Override
        public String getPresentationName()
        {
            return getStandardName();
        }

        @Override
        public String[] getExtensions()
        {
            return new String[]
            { ".txt" //$NON-NLS-1$
            };
        }

        @Override
        public String getDefaultExtension()
        {
            return ".txt"; //$NON-NLS-1$
        }

        @Override
        public boolean hasExtension(String extension)
        {
            assert extension != null : "Parameter 'extension' of method 'hasExtension' must not be null";
            // Delegates to FileUtility using this type's extension list.
            return FileUtility.hasExtension(this, extension);
        }

        @Override
        public boolean endsWith(String name)
        {
            assert name != null : "'name' must not be null";

            // A plain suffix test with no case folding, so "data.txt" matches but "DATA.TXT" does
            // not.
            for (String nextExtension : getExtensions())
            {
                if (name.endsWith(nextExtension))
                {
                    return true;
                }
            }

            return false;
        }
    }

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
    }

    @Override
    public IFileType getFileType()
    {
        // A new stateless type object is made on each call, so callers should not compare results
        // by identity.
        return new CapturingFileType();
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        // False for every mode, so neither the path nor the configuration survives a snapshot save
        // and load.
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
}
