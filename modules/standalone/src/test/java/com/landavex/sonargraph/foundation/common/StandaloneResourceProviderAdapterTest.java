package com.landavex.sonargraph.foundation.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderRegistry.ResourceType;

import org.junit.Test;

public final class StandaloneResourceProviderAdapterTest
{
    @Test
    public void resolvesMarkerImagesAndLabelsThroughItsChain()
    {
        final StandaloneResourceProviderAdapter adapter = StandaloneResourceProviderAdapter.getInstance();

        for (final Severity nextSeverity : Severity.values())
        {
            final String markerImage = nextSeverity.getStandardName() + "Annotation";
            assertNotNull(markerImage, adapter.getResourceUrl(ResourceType.IMAGE, markerImage));
        }
        assertNotNull("Unknown is found through the nested swt adapter", adapter.getResourceUrl(ResourceType.PNG, "Unknown"));
        assertEquals("Apply", adapter.getString("standalone.label.apply"));
        assertEquals("Restore Defaults", adapter.getString("standalone.label.restoredefaults"));
    }
}
