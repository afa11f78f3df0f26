/*
 * Tree node that wraps a DetectedRootDirectoryPath together with a non-empty display name, as the
 * counterpart of ExistingRootDirectoryPathNode. The detected path's type drives everything else:
 * whether the node counts as a class root or a source root, and which of four icons it gets. Every
 * handled icon also gets a question marker in its upper-right corner.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.languageprovider.java.model.system.DetectedRootDirectoryPath;
import com.landavex.sonargraph.ui.swt.base.CompositeImageDescriptor;
import com.landavex.sonargraph.ui.swt.base.DecoratingImageDescriptor;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

final class DetectedRootDirectoryPathNode extends RootDirectoryPathNode
{
    private final String m_name;
    private final DetectedRootDirectoryPath m_rdp;

    DetectedRootDirectoryPathNode(String name, DetectedRootDirectoryPath detectedRootDirectoryPath)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'DetectedRootDirectoryPathNode' must not be empty";
        assert detectedRootDirectoryPath != null : "Parameter 'detectedRootDirectoryPath' of method 'DetectedRootDirectoryPathNode' must not be null";

        m_name = name;
        m_rdp = detectedRootDirectoryPath;
    }

    public DetectedRootDirectoryPath getDetectedRootDirectoryPath()
    {
        return m_rdp;
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    /**
     * The classes directory and classes archive types count as class roots, and the two source
     * types return false. Any other type trips the assertion when assertions are enabled and
     * otherwise returns false.
     */
    public boolean isClassRootDirectory()
    {
        switch (m_rdp.getType())
        {
            case CLASSES_DIRECTORY:
            case CLASSES_ARCHIVE:
                return true;

            case SOURCE_DIRECTORY:
            case SOURCE_ARCHIVE:
                return false;

            default:
                assert false : "Unhandled type: " + m_rdp.getType();
                return false;
        }
    }

    /**
     * Mirrors isClassRootDirectory, so for each of the four handled types exactly one of the two
     * methods returns true. An unhandled type makes both return false.
     */
    public boolean isSourceRootDirectory()
    {
        switch (m_rdp.getType())
        {
            case SOURCE_DIRECTORY:
            case SOURCE_ARCHIVE:
                return true;

            case CLASSES_DIRECTORY:
            case CLASSES_ARCHIVE:
                return false;

            default:
                assert false : "Unhandled type: " + m_rdp.getType();
                return false;
        }
    }

    @Override
    public Image getImage()
    {
        final String imageResource;
        // Source roots and class roots use different images, and so do directories and archives,
        // which gives one resource per type.
        switch (m_rdp.getType())
        {
            case SOURCE_DIRECTORY:
                imageResource = "JavaSourceRootDirectoryPath";
                break;

            case SOURCE_ARCHIVE:
                imageResource = "JavaSourceRootArchivePath";
                break;

            case CLASSES_DIRECTORY:
                imageResource = "RootDirectoryPath";
                break;

            case CLASSES_ARCHIVE:
                imageResource = "RootArchivePath";
                break;

            default:
                assert false : "Unhandled type: " + m_rdp.getType();
                // With assertions disabled, an unhandled type returns null, so the caller gets no
                // image at all rather than an undecorated one.
                return null;
        }

        final CompositeImageDescriptor composite = new CompositeImageDescriptor(imageResource);
        // The question marker is added for every handled type, while ExistingRootDirectoryPathNode
        // shows the path's plain image.
        composite.addMarker(DecoratingImageDescriptor.Corner.UPPER_RIGHT, "QuestionMarker");
        return UiResourceManager.getInstance().getImage(composite);
    }
}
