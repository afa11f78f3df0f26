/*
 * Contract for a modifiable file tracking save state, a regenerable file id, a disk timestamp and
 * a file type. getLastFileModification turns the timestamp into a locale-formatted date string.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.Date;

public interface IModifiableFile extends IModifiablePath
{
    public boolean needsSave();

    public void setNeedsSave(boolean needsSave);

    public String getFileId();

    /**
     * Only files that exist on disk and whose timestamp is not -1 are formatted; -1 is treated as
     * "no timestamp" and yields the empty string.
     */
    @Property
    default public String getLastFileModification()
    {
        if (existsOnDisk() && getTimestamp() != -1L)
        {
            return StringUtility.getDateTimeStringFromLocale(new Date(getTimestamp()));
        }
        return "";
    }

    public void createNewFileId();

    public long getTimestamp();

    public void resetTimestamp();

    public IFileType getFileType();

    public boolean existsOnDisk();
}
