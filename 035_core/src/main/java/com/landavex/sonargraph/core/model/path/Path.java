/*
 * Represents a file or directory element as a stored path string plus a lazily built TFile, both
 * kept in line with the nearest base directory found among the element's parents. The init method
 * resolves a given file against that base and stores a path relative to it. getFile later turns
 * the stored string back into a file when none is cached. The path string also serves as the
 * element's name, and snapshots persist only that string. Artificial subclasses report
 * isArtificial as true, have no file, and must override the file-based methods.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.foundation.common.base.IFile;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotPath;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.Stack;

public abstract class Path extends NamedElementContainer implements IFile, ISnapshotPath
{
    /**
     * Stored path text, relative to the base directory when one applies; getName and getShortName
     * derive from it.
     */
    private String m_path;
    /**
     * Cached resolved file; null until init or getFile fills it, and cleared again by resetFile.
     */
    private TFile m_file;

    protected Path(NamedElement _parent)
    {
        super(_parent);
    }

    /**
     * Rooted input becomes a normalized absolute file with a path relative to the base. Relative
     * input with a base is first resolved against the base, then relativized, and the file is
     * rebuilt from base plus that path. Relative input without a base becomes an absolute file
     * whose path is stored in universal form.
     */
    protected void init(TFile _file, IBaseDirectory _baseDirectory)
    {
        assert _file != null : "'file' must not be null";
        TFile baseDirFile = null;
        if (_baseDirectory != null)
        {
            baseDirFile = _baseDirectory.getDirectoryFile();
        }

        // A path whose first character is '/' or '\' counts as rooted even when isAbsolute is
        // false; this reads charAt(0), so the path string must be non-empty.
        if (_file.isAbsolute() || "/\\".indexOf(_file.getPath().charAt(0)) >= 0)
        {
            m_file = _file.getNormalizedAbsoluteFile();
            m_path = FileUtility.calculateRelativePath(m_file, baseDirFile);
        }
        else
        {
            if (baseDirFile != null)
            {
                // Example: base B and input "sub/../A.java" give B/sub/../A.java, which normalizes
                // to B/A.java before the relative path is computed.
                final TFile tmpFile = new TFile(baseDirFile, _file.getPath());
                m_path = FileUtility.calculateRelativePath(tmpFile.getNormalizedFile(), baseDirFile);
                m_file = new TFile(baseDirFile, m_path).getNormalizedFile();
            }
            else
            {
                m_file = _file.getNormalizedAbsoluteFile();
                m_path = FileUtility.convertPathToUniversalForm(m_file.getPath());
            }
        }
    }

    protected Path(NamedElement _parent, TFile _file)
    {
        super(_parent);
        init(_file, getBaseDirectory());
    }

    protected Path(NamedElement _parent, TFile _file, IBaseDirectory _baseDirectory)
    {
        super(_parent);
        assert _baseDirectory != null : "Parameter 'baseDirectory' of method 'Path' must not be null";
        init(_file, _baseDirectory);
    }

    /**
     * No file is resolved here; the first getFile call builds it from this string and the base
     * directory.
     */
    protected Path(NamedElement _parent, String _path)
    {
        super(_parent);
        assert _path != null : "Parameter 'path' of method 'Path' must not be null";
        m_path = FileUtility.convertPathToUniversalForm(_path);
    }

    /**
     * Forces the next getFile to re-resolve from m_path and the current base directory.
     */
    protected final void resetFile()
    {
        assert !isArtificial() : "Is artificial";
        m_file = null;
    }

    /**
     * The string is stored as given, without conversion to universal form.
     */
    public final void setPath(String _path)
    {
        assert (_path != null && _path.length() > 0) : "Parameter 'path' of method 'setPath' must not be empty";
        if (!isArtificial())
        {
            // The file is resolved from the old path before it is replaced, so the cached file
            // keeps pointing at the old location while only the name changes.
            getFile(); //fill file cache
        }
        m_path = _path;
    }

    /**
     * Re-runs init against the current base directory; the assert requires that the current path
     * still resolves to a file.
     */
    public void setPath(TFile _path)
    {
        assert getFile() != null : "Has no path: " + this;
        init(_path, getBaseDirectory());
    }

    @Override
    public final String getPath()
    {
        return m_path;
    }

    /**
     * Adjusts the relative path using the base path (if there is one). Must not be artificial.
     * Override as needed
     */
    public void rebase()
    {
        assert !isArtificial() : "'artificial' subclasses must override";

        // Uses the cached file, so after the base directory changes the file stays put and only
        // the stored relative path is recomputed.
        IBaseDirectory baseDirectory = getBaseDirectory();
        String relativePath = FileUtility.calculateRelativePath(getFile(), baseDirectory != null ? baseDirectory.getDirectoryFile() : null);
        m_path = relativePath;
    }

    //------------------------------- Snapshot I/O

    @Override
    public void store(ISnapshotWriter _writer) throws IOException
    {
        super.store(_writer);

        // The writer chooses the persisted form of the path; retrieve reads back only that string.
        final String path = _writer.getPersistentPath(this);

        _writer.writeString(path);
    }

    @Override
    public void retrieve(ISnapshotReader _reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(_reader);

        // m_file is not touched here; on a fresh instance it stays null, and getFile resolves it
        // from the restored string.
        m_path = _reader.readString();
    }

    //-----

    public boolean isArtificial()
    {
        return false;
    }

    public boolean exists()
    {
        assert !isArtificial() : "'artificial' subclasses must override";
        return getFile().exists();
    }

    @Override
    public TFile getFile()
    {
        assert !isArtificial() : "'artificial' subclasses must override";
        if (m_file == null)
        {
            assert (m_path != null) : "'m_path' of method 'getFile' must not be null";

            final IBaseDirectory baseDirectory = getBaseDirectory();
            // Only relative paths are handed to the base directory; absolute paths, or any path
            // with no base, are taken as they stand.
            if (baseDirectory != null && FileUtility.isRelativePath(m_path))
            {
                m_file = baseDirectory.createFile(m_path);
            }
            else
            {
                m_file = new TFile(m_path);
            }
        }
        return m_file;
    }

    @Override
    public String getIdentifyingPath()
    {
        // Example: a contributing base named "Root" and the name "./src/A.java" give
        // "Root/src/A.java".
        final IBaseDirectory baseDirectory = getBaseDirectory();
        if (baseDirectory != null && baseDirectory.contributesToIdentifyingPath())
        {
            String name = getName();
            if (name.startsWith("./"))
            {
                name = name.substring("./".length());
            }
            return baseDirectory.getNamedElement().getName() + "/" + name;
        }
        return getName();
    }

    @Property
    public final String identifyingPath()
    {
        // Returns null when the identifying path adds nothing beyond the name, so the property
        // only shows a differing value.
        final String path = getIdentifyingPath();
        if (getName().equals(path))
        {
            return null;
        }
        return path;
    }

    @Override
    @Property
    public String getAbsolutePath()
    {
        // Artificial elements yield null here instead of failing the assertion in getFile.
        if (isArtificial())
        {
            return null;
        }
        return getFile().getNormalizedAbsolutePath();
    }

    public final String calculateRelativePath(IBaseDirectory _baseDirectory)
    {
        assert _baseDirectory != null : "Parameter 'baseDirectory' of method 'calculateRelativePath' must not be null";
        if (isArtificial())
        {
            // Artificial elements have no file, so their name stands in for the relative path.
            return getName();
        }
        return FileUtility.calculateRelativePath(getFile(), _baseDirectory.getDirectoryFile());
    }

    @Override
    public String getName()
    {
        return m_path;
    }

    @Override
    public String getShortName()
    {
        String tmpName = m_path;

        // Example: "./src/A.java" gives "A.java"; a path with no '/' is returned whole. Only '/'
        // is treated as a separator.
        int pos = tmpName.lastIndexOf('/');
        if (pos != -1)
        {
            tmpName = tmpName.substring(pos + 1);
        }
        return tmpName;
    }

    @Override
    public String getPresentationName(boolean _shortName)
    {
        if (_shortName)
        {
            return getShortName();
        }
        return getName();
    }

    public IBaseDirectory getBaseDirectory()
    {
        return getParent(IBaseDirectory.class);
    }

    public final IBaseDirectory getTopmostBaseDirectory()
    {
        // Walks outward through base directories as long as each is itself a Path; the last one
        // pushed is the outermost and is the only one returned. Example: base B1 (a Path) whose
        // base is B2 (not a Path) pushes B1 and then B2, and returns B2. With no base at all it
        // returns null.
        final Stack<IBaseDirectory> baseDirStack = new Stack<>();
        IBaseDirectory baseDirParent = getBaseDirectory();
        while (baseDirParent != null)
        {
            baseDirStack.push(baseDirParent);
            if (baseDirParent instanceof Path)
            {
                baseDirParent = ((Path)baseDirParent).getBaseDirectory();
            }
            else
            {
                baseDirParent = null;
            }
        }
        if (!baseDirStack.isEmpty())
        {
            return baseDirStack.pop();
        }
        return null;
    }

    // ---Visitor pattern

    public interface IVisitor extends INamedElementVisitor
    {
        void visitPath(IFile _path);
    }

    @Override
    public void accept(INamedElementVisitor _visitor)
    {
        // A Path.IVisitor gets only visitPath; the superclass handling runs only for other
        // visitors.
        if (_visitor instanceof Path.IVisitor)
        {
            ((Path.IVisitor)_visitor).visitPath(this);
        }
        else
        {
            super.accept(_visitor);
        }
    }

    // --- Utilities
    @Override
    public String getDebugInfo()
    {
        final StringBuilder sb = new StringBuilder(super.getDebugInfo());
        sb.append(StringUtility.LINE_SEPARATOR);
        sb.append("Path: ");
        sb.append(m_path);
        sb.append(StringUtility.LINE_SEPARATOR);
        sb.append("Base path: ");
        // getBaseDirectory is called twice; a null base prints a placeholder instead of a
        // directory path.
        sb.append(getBaseDirectory() == null ? " <no base path> " : getBaseDirectory().getDirectoryFile().getAbsolutePath());
        sb.append(StringUtility.LINE_SEPARATOR);
        sb.append("Identifying path: ");
        sb.append(getIdentifyingPath());
        return sb.toString();
    }
}
