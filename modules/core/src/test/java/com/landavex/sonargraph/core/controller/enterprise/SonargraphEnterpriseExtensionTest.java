/*
 * Checks that listing remote systems turns a JSON array from a stubbed info provider into
 * RemoteSystemInfo entries in the same order. Both an explicit null description and an absent one
 * come back as an empty string. The systems helper builds a provider whose loadSystemsContent
 * returns the given text, and whose other methods return null because the test exercises only the
 * systems content.
 */
package com.landavex.sonargraph.core.controller.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.model.enterprise.ISonargraphEnterpriseProvider.IEnterpriseInfoProvider;
import com.landavex.sonargraph.core.model.enterprise.RemoteReportInfo;
import com.landavex.sonargraph.core.model.enterprise.RemoteSystemInfo;
import com.landavex.sonargraph.core.model.enterprise.SnapshotInfo;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

import org.junit.Test;

public final class SonargraphEnterpriseExtensionTest
{
    /**
     * The anonymous provider keeps no state beyond the captured string, so every call to
     * loadSystemsContent returns the same text.
     */
    private static IEnterpriseInfoProvider systems(final String content)
    {
        return new IEnterpriseInfoProvider()
        {
            @Override
            public String loadSystemsContent()
            {
                return content;
            }

            @Override
            public String loadSnapshotsContent(final String systemId)
            {
                return null;
            }

            @Override
            public String loadXmlReportsContent(final String systemId)
            {
                return null;
            }

            @Override
            public TFile downloadSnapshot(final RemoteSystemInfo remoteSystem, final SnapshotInfo snapshotInfo, final TFile targetTFile)
            {
                return null;
            }

            @Override
            public TFile downloadXmlReport(final RemoteSystemInfo remoteSystem, final RemoteReportInfo xmlReportInfo, final TFile baseLineFolderTFile)
            {
                return null;
            }
        };
    }

    @Test
    public void listsSystemsWithAndWithoutDescription()
    {
        // The three entries differ in their description: null for Shop, no key at all for Core,
        // and a real text for Web, so indexes 0, 1 and 2 cover one case each.
        final OperationResultWithOutcome<List<RemoteSystemInfo>> result = new SonargraphEnterpriseExtension().listSystems(systems(
                "[{\"name\":\"Shop\",\"id\":\"shop\",\"description\":null,\"lastUpdate\":1704067200000},"
                        + "{\"name\":\"Core\",\"id\":\"core\",\"lastUpdate\":1704067200000},"
                        + "{\"name\":\"Web\",\"id\":\"web\",\"description\":\"Front end\",\"lastUpdate\":1704067200000}]"));

        // Passing the result's toString as the message makes a failing assertion show what
        // listSystems reported.
        assertTrue(result.toString(), result.isSuccess());
        final List<RemoteSystemInfo> systems = result.getOutcome();
        assertEquals(3, systems.size());
        assertEquals("Shop", systems.get(0).getName());
        // A JSON null must not surface as a null description; it reads as "".
        assertEquals("", systems.get(0).getDescription());
        // A missing description key gives the same "" as an explicit null.
        assertEquals("", systems.get(1).getDescription());
        assertEquals("Front end", systems.get(2).getDescription());
    }
}
