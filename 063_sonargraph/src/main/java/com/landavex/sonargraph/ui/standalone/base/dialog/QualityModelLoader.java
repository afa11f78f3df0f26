/*
 * Resolves quality model descriptors, each naming a bundle and a resource path, to existing local
 * files and pairs each descriptor with its file. Descriptors that cannot be resolved are dropped,
 * so the returned list can be shorter than the input, or empty.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.core.model.path.QualityModelFileDescriptor;
import com.landavex.sonargraph.core.model.path.ResolvedQualityModelDescriptorFile;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class QualityModelLoader
{
    private static final Logger LOGGER = LoggerFactory.getLogger(QualityModelLoader.class);

    private QualityModelLoader()
    {
    }

    public static final List<ResolvedQualityModelDescriptorFile> loadQualityModelFiles(final List<QualityModelFileDescriptor> qualityModelFileDescriptors)
    {
        // Precondition: a non-empty list; the result is presized to that count, its upper bound.
        assert qualityModelFileDescriptors != null && !qualityModelFileDescriptors.isEmpty() : "Parameter 'qualityModelFileDescriptors' of method 'loadQualityModelFiles' must not be empty";
        final List<ResolvedQualityModelDescriptorFile> resolvedDescriptors = new ArrayList<>(qualityModelFileDescriptors.size());
        for (final QualityModelFileDescriptor nextQMFileDescriptor : qualityModelFileDescriptors)
        {
            final Bundle bundle = Platform.getBundle(nextQMFileDescriptor.getBundleId());
            // A descriptor whose bundle is not installed is skipped without logging.
            if (bundle != null)
            {
                try
                {
                    final URL configURL = bundle.getResource(nextQMFileDescriptor.getFileName());
                    // A resource missing from the bundle is also skipped without logging.
                    if (configURL != null)
                    {
                        // FileLocator.toFileURL turns the bundle URL into a file: URL, which can
                        // require extracting the resource, and its path feeds TFile.
                        final TFile resourceFile = new TFile(FileLocator.toFileURL(configURL).getPath());
                        if (resourceFile.exists())
                        {
                            resolvedDescriptors.add(new ResolvedQualityModelDescriptorFile(nextQMFileDescriptor, resourceFile));
                        } else
                        {
                            // Thrown into the catch below, so a missing file is logged the same
                            // way as a failed resolution and the loop moves on to the next
                            // descriptor.
                            throw new IOException("QualityModel file '" + nextQMFileDescriptor.getFileName() + "' does not exist");
                        }
                    }
                } catch (final IOException ex)
                {
                    LOGGER.error("Cannot get quality model file", ex);
                }
            }
        }
        return resolvedDescriptors;
    }
}
