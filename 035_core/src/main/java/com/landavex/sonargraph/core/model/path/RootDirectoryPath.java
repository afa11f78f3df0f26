/*
 * Models a root directory path that also serves as an IBaseDirectory, returning its own file as
 * the directory file. An origin set through setOrigin can override its name, identifying path and
 * base directory. It keeps an enabled flag, which is the only state added to snapshots, and a file
 * counter that must be started with initializeCounter before incrementNumberOfFiles; -1 means not
 * counted. Like PhysicalRecursiveElement, lookups and manager access go through a stored model
 * service provider, and several texts for presentation and workspace filters are derived from the
 * name and kind providers.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IRefactoringTarget;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.IWorkspaceFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.IWorkspaceFilterNameProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotRootDirectoryPath;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.List;

/**
 * Base class for root directory paths.
 */
public abstract class RootDirectoryPath extends DirectoryPath implements IWorkspaceFilterNameProvider, IWorkspaceFilterNamePrefixProvider,
        IRefactoringTarget, IBaseDirectory, ISnapshotRootDirectoryPath
{
    private IModelServiceProvider m_msp;
    /**
     * -1 marks "not counted"; 0 and above is a running count.
     */
    private int m_numberOfFiles = -1;
    /**
     * Null until setOrigin; once set, it overrides base directory, name and identifying path.
     */
    private StrictPair<IBaseDirectory, String> m_baseDirectoryAndOriginalPath;
    /**
     * New instances start enabled; the flag is written by store and restored by retrieve.
     */
    private boolean m_enabled = true;

    public RootDirectoryPath(NamedElement parent)
    {
        super(parent);
    }

    public RootDirectoryPath(IModelServiceProvider msp, NamedElement parent, TFile file)
    {
        super(parent, file);
        assert msp != null : "Parameter 'msp' of method 'RootDirectoryPath' must not be null";
        m_msp = msp;
    }

    @Override
    public final boolean isRootDirectory()
    {
        return true;
    }

    @Override
    public boolean mayContainSourceFiles()
    {
        return true;
    }

    protected final IModelServiceProvider getModelServiceProvider()
    {
        return m_msp;
    }

    /**
     * An origin's base directory takes precedence over the one the superclass finds.
     */
    @Override
    public IBaseDirectory getBaseDirectory()
    {
        if (m_baseDirectoryAndOriginalPath != null)
        {
            return m_baseDirectoryAndOriginalPath.getFirst();
        }
        return super.getBaseDirectory();
    }

    @Override
    public final void setModelServiceProvider(IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'setModelServiceProvider' must not be null";
        m_msp = msp;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeBoolean(m_enabled);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // Reading order mirrors store: superclass data first, then the flag.
        m_enabled = reader.readBoolean();
    }

    public final int getNumberOfFiles()
    {
        return m_numberOfFiles;
    }

    public final void initializeCounter()
    {
        m_numberOfFiles = 0;
    }

    public final void clearCounter()
    {
        m_numberOfFiles = -1;
    }

    public final void incrementNumberOfFiles()
    {
        // With assertions off, incrementing an uncounted root turns -1 into 0, which then reads as
        // an initialized count.
        assert m_numberOfFiles != -1 : "Has not been initialized";
        m_numberOfFiles++;
    }

    @Override
    public final String getShortName()
    {
        // Takes the text after the last '/' of getName. Example: "./src/main/java" gives "java",
        // and a name without '/' is returned whole.
        final String path = getName();
        final int pos = path.lastIndexOf('/');

        if (pos != -1)
        {
            return path.substring(pos + 1);
        }
        return path;
    }

    @Override
    public final String getName()
    {
        return m_baseDirectoryAndOriginalPath == null ? super.getName() : m_baseDirectoryAndOriginalPath.getSecond();
    }

    @Override
    public final String getIdentifyingPath()
    {
        // Same value as getName, so presentation names and identifying paths follow the origin
        // path when one is set.
        return m_baseDirectoryAndOriginalPath == null ? super.getName() : m_baseDirectoryAndOriginalPath.getSecond();
    }

    public void setOrigin(IBaseDirectory baseDirectory, final String realPath)
    {
        assert baseDirectory != null : "Parameter 'baseDirectory' of method 'setOrigin' must not be null";
        assert realPath != null && realPath.length() > 0 : "Parameter 'realPath' of method 'setOrigin' must not be empty";
        // A later call replaces the previous origin.
        m_baseDirectoryAndOriginalPath = new StrictPair<>(baseDirectory, realPath);
    }

    public final void setEnabled(boolean enabled)
    {
        m_enabled = enabled;
    }

    public final boolean isEnabled()
    {
        return m_enabled;
    }

    /**
     * The cast requires the provider to return a RootDirectoryPath as the original of a root path.
     */
    @Override
    public RootDirectoryPath getOriginal()
    {
        return (RootDirectoryPath) super.getOriginal(m_msp);
    }

    @Override
    public final RootDirectoryPath getRepresentative()
    {
        return (RootDirectoryPath) super.getRepresentative(m_msp);
    }

    @Override
    public final List<NamedElement> getChildren()
    {
        return super.getChildren(m_msp);
    }

    @Override
    public final NamedElement getParent()
    {
        return super.getParent(m_msp);
    }

    @Override
    public final Element.IPropertiesManager getPropertiesManager()
    {
        return m_msp.getPropertiesManager();
    }

    @Override
    public final ElementWithIssues.IIssueManager getIssueManager()
    {
        return m_msp.getIssueManager();
    }

    @Override
    public final IVirtualModel getCurrentModel()
    {
        return m_msp.getCurrentModel();
    }

    @Override
    public String getImageResourceName()
    {
        // The archive icon is used only for non-artificial roots whose file is, or lies inside, an
        // archive.
        if (!isArtificial() && FileUtility.isArchiveOrContainedInArchive(getFile()))
        {
            return "RootArchivePath";
        }
        return RootDirectoryPath.class.getSimpleName();
    }

    @Override
    public final String getPresentationName(boolean withShortNames)
    {
        return getIdentifyingPath();
    }

    @Override
    public final String getWorkspaceFilterNamePrefix()
    {
        // External roots get an empty prefix and an empty filter name.
        if (isExternal())
        {
            return "";
        }

        final NamedElement parent = getParent();
        assert parent != null : "Parameter 'parent' of method 'getWorkspaceFilterNamePrefix' must not be null";
        // Strips a leading "./" or "../" and puts the parent's short name in front. With parent
        // "Mod": "./src" gives "Mod/src/", "../lib" gives "Mod/lib/", "." gives "Mod/", and "src"
        // gives "Mod/src/".
        String name = getName();
        if (name.startsWith("./"))
        {
            name = name.substring("./".length());
        }
        else if (name.startsWith("../"))
        {
            name = name.substring("..".length() + "/".length());
        }
        else if (name.equals("."))
        {
            return parent.getShortName() + "/";
        }

        return parent.getShortName() + "/" + name + "/";
    }

    @Override
    @Property
    public final String getWorkspaceFilterName()
    {
        if (isExternal())
        {
            return "";
        }

        return getWorkspaceFilterNamePrefix() + "**";
    }

    @Override
    public final TFile getDirectoryFile()
    {
        return getFile();
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        return getName();
    }

    /**
     * Unlike PhysicalRecursiveElement, a root path stays when its last child is removed, matching
     * removeOnLastChildRemoval returning false.
     */
    @Override
    protected void lastChildRemoved()
    {
        //do nothing
    }

    @Override
    public boolean removeOnLastChildRemoval()
    {
        return false;
    }

    protected final String getDirectoryPathKind()
    {
        // Text comes from the nearest IRootDirectoryKindProvider ancestor, or is empty when there
        // is none; getFileKind does the same for the file kind.
        final IRootDirectoryKindProvider kindProvider = getParent(IRootDirectoryKindProvider.class);
        return kindProvider != null ? kindProvider.getRootDirectoryPathTypePresentationKind() : "";
    }

    protected String getFileKind(boolean lowerCase)
    {
        final IRootDirectoryKindProvider fileKindProvider = getParent(IRootDirectoryKindProvider.class);
        return fileKindProvider != null ? fileKindProvider.getRootDirectoryPathFileTypePresentationKind(lowerCase) : "";
    }

    @Override
    public String getInformation()
    {
        final int numberOfFiles = getNumberOfFiles();

        // Example: a count of 3 with file kind "x" gives "3 x file(s) found", the number formatted
        // by NumberUtility; an uncounted root gives an empty string.
        return numberOfFiles != -1 ? NumberUtility.format(Integer.valueOf(numberOfFiles)) + " " + getFileKind(true) + " file(s) found" : "";
    }

    @Override
    public final String getPresentationKind()
    {
        // With file kind "Source" and no path kind this yields "Source Root Directory"; with no
        // file kind the text starts with a space, as in " Root Directory".
        StringBuilder builder = new StringBuilder();
        final String fileKind = getFileKind(false);

        if (!fileKind.isEmpty())
        {
            builder.append(fileKind);
        }

        builder.append(" Root ");

        final String pathKind = getDirectoryPathKind();

        if (!pathKind.isEmpty())
        {
            builder.append(pathKind);
        }
        else
        {
            builder.append("Directory");
        }

        return builder.toString();
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitRootDirectoryPath(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    @Override
    public String toString()
    {
        // Both tags can appear, clone first: "[Clone] [Disabled] " followed by the superclass
        // text.
        boolean isClone = getOriginal() != this;
        boolean isDisabled = !isEnabled();

        if (isClone || isDisabled)
        {
            StringBuilder builder = new StringBuilder();
            if (isClone)
            {
                builder.append("[Clone] ");
            }

            if (isDisabled)
            {
                builder.append("[Disabled] ");
            }

            builder.append(super.toString());
            return builder.toString();
        }

        return super.toString();
    }

    @Override
    public String getDebugInfo()
    {
        StringBuilder builder = new StringBuilder(super.getDebugInfo());
        builder.append("\n");

        builder.append("Enabled: ");
        builder.append(m_enabled);
        builder.append("\n");
        builder.append("Base directory: ");
        // The base directory shown is this root's own file, the same one getDirectoryFile returns.
        builder.append(getDirectoryFile().getAbsolutePath());

        return builder.toString();
    }

    public static interface IVisitor extends INamedElementVisitor
    {
        void visitRootDirectoryPath(RootDirectoryPath path);
    }
}
