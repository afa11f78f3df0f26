/*
 * Java-specific system settings whose only own state is a persistence flag; persist reports that
 * flag, while store and retrieve write and read nothing.
 */
package com.landavex.sonargraph.languageprovider.java.model.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.core.model.system.settings.SystemSettings;
import com.landavex.sonargraph.languageprovider.java.foundation.common.a;

import java.io.IOException;

public final class JavaSystemSettings extends SystemSettings
{
    public static enum Persist
    {
        YES, NO
    }

    private Persist m_persist;

    public JavaSystemSettings(NamedElement parent)
    {
        super(parent, a.a);
        // New settings report false from persist until setPersist(Persist.YES) is called.
        m_persist = Persist.NO;
    }

    public void setPersist(Persist persist)
    {
        m_persist = persist;
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        // The mode argument is ignored; only the flag decides, and a null flag set through
        // setPersist also gives false.
        if (m_persist == Persist.YES)
        {
            return true;
        }
        return false;
    }

    /**
     * Even when persist returns true, the snapshot receives no data from this class.
     */
    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        // Nothing is written
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        // Nothing is read
    }
}
