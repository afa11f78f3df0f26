/*
 * Holds what snapshot reading and writing share: the data and mapping file names, the UTF-8
 * character set, the magic number and the range of readable format versions. It also resolves
 * snapshot file locations inside a software system's hidden data directory. The current and the
 * new snapshot file both come from one private helper, which appends the snapshot file type's
 * default extension to a base name.
 */
package com.landavex.sonargraph.core.persistence.snapshot;

import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;

import java.nio.charset.Charset;

public abstract class SnapshotProcessor implements ISnapshotProcessor
{
    /**
     * Causes reported into an OperationResult when a snapshot cannot be read or mapped. Both the
     * standard and the presentation name are derived from the constant's name, so renaming a
     * constant changes the text users see.
     */
    public enum SnapshotMessageCause implements OperationResult.IMessageCause
    {
        MISSING_ELEMENT,
        INCONSISTENT_ROOTDIRECTORY_MAPPING,
        INVALID_SNAPSHOT_FILE_FORMAT,
        INCOMPATIBLE_SNAPSHOT_FILE_FORMAT,
        UPGRADE_NEEDED;

        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    /**
     * A reader compares the first int of the data file with this value and rejects the file when
     * they differ.
     */
    private static final int MAGIC = 0x08062012;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    protected static final String ROOTPATH_MAPPING_FILE = "RootMapping.properties";

    protected static final String SNAPSHOT_DATA_FILE = "snapshot.data";

    //@formatter:off
    protected static final short MANAGED_SNAPSHOT_VERSION   = 3;
    /**
     * Readable versions run from MANAGED_SNAPSHOT_VERSION up to this value inclusive. For example,
     * 2 is rejected as incompatible, 30 as needing an upgrade, and 3 through 29 are accepted.
     */
    protected static final short SNAPSHOT_FORMAT_VERSION    = 29;
    //@formatter:on

    private static TFile getSnapshotFile(final SoftwareSystem softwareSystem, final String dataFileName)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getSnapshotFile' must not be null";
        assert dataFileName != null && dataFileName.length() > 0 : "Parameter 'dataFileName' of method 'getSnapshotFile' must not be empty";

        final TFile hiddenDataDirectory = softwareSystem.getHiddenDataDirectory();

        // For the base name "system", this gives a file named "system" plus the snapshot extension
        // in the hidden data directory.
        final TFile newDataFile = new TFile(hiddenDataDirectory, dataFileName + CoreFileType.SNAPSHOT.getDefaultExtension());
        return newDataFile;
    }

    public static final TFile getSnapshotFile(final SoftwareSystem softwareSystem)
    {
        return getSnapshotFile(softwareSystem, "system");
    }

    protected TFile getNewSnapshotFile(final SoftwareSystem softwareSystem)
    {
        return getSnapshotFile(softwareSystem, "system-new");
    }

    protected final Charset getCharacterSet()
    {
        return UTF8;
    }

    protected final int getMagicNumber()
    {
        return MAGIC;
    }
}
