/*
 * Tests that a search-path edit command whose new path names a directory that does not exist
 * reports failure and leaves the search-path delta untouched. The controller is a dynamic proxy
 * that answers getInstallation with a fresh Installation and returns null for any other method.
 * The manager returns null for both provider and validator. The old path is a real folder under a
 * temporary root, and the new path is a name under that same root that is never created.
 */
package com.landavex.sonargraph.core.command.system.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.settings.ISearchPathProvider;
import com.landavex.sonargraph.core.model.system.settings.SearchPathDelta;
import com.landavex.sonargraph.core.model.system.settings.SearchPathValidator;
import com.landavex.sonargraph.foundation.utilities.Version;

import de.schlichtherle.truezip.file.TFile;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public final class SearchPathEditPathCommandTest
{
    /**
     * The rule gives each test its own temporary root, so the created "lib" folder exists only for
     * this run.
     */
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void editToMissingDirectoryLeavesDeltaUnchanged() throws Exception
    {
        final Installation installation = new Installation(Version._0_0_0_0);
        // The lambda matches only on the method name, so any overload called getInstallation also
        // gets the installation.
        final ISoftwareSystemController controller = (ISoftwareSystemController) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ISoftwareSystemController.class }, (proxy, method, args) -> "getInstallation".equals(method.getName()) ? installation : null);
        final ISearchPathProviderManager manager = new ISearchPathProviderManager()
        {
            @Override
            public ISearchPathProvider getProvider()
            {
                return null;
            }

            @Override
            public SearchPathValidator getValidator()
            {
                return null;
            }
        };

        final TFile oldPath = new TFile(m_folder.newFolder("lib"));
        // Only a TFile object is built here and nothing is created on disk, which is what makes
        // the new path missing.
        final TFile newPath = new TFile(m_folder.getRoot(), "missing");
        final Map<TFile, List<TFile>> original = new LinkedHashMap<>();
        original.put(oldPath, new ArrayList<>());
        // The delta starts from a single entry that maps the existing folder to an empty list.
        final SearchPathDelta delta = new SearchPathDelta(original);

        final SearchPathEditPathCommand command = new SearchPathEditPathCommand(controller, manager, delta, oldPath, newPath);
        // internalRun is called directly with null as its argument.
        command.internalRun(null);

        assertTrue(command.getResult().isFailure());
        // A failed edit must neither mark the delta modified nor re-key its map.
        assertFalse(delta.isModified());
        // The lookup uses the normalized absolute form of the old path, matching how the delta's
        // new map is keyed.
        assertTrue(delta.getNewMap().containsKey(oldPath.getNormalizedAbsoluteFile()));
    }
}
