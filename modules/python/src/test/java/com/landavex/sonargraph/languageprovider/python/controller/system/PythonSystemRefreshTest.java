/*
 * Runs the Python language provider end to end on small source trees written into a temporary
 * folder and checks the parser model it builds. Each test creates a software system through the
 * provider factory, initializes its Python workspace on the sources, prepares and runs a
 * parser-model refresh, and then reads the resulting dependencies and function metrics. The order
 * create, initialize, prepare, refresh is fixed, because each step works on what the one before
 * produced. Both tests are skipped when no python3 interpreter is found on the system path.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.command.common.MockUserInterfaceAdapterDevelopment;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.controllerinterface.system.SoftwareSystemProviderFactory;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.generic.programming.GenericFunctionWithBody;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.python.command.system.PythonLanguageProviderCreator;
import com.landavex.sonargraph.languageprovider.python.controller.settings.PythonInterpreterLocator;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonLanguage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.schlichtherle.truezip.file.TFile;

public final class PythonSystemRefreshTest
{
    /**
     * TemporaryFolder is created fresh for every test method and deleted afterwards, so folder
     * names such as home and systems only need to be unique within one test.
     */
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    /**
     * The two modules import each other by name and so form an import cycle; the refresh must
     * still resolve fa's call to fb and fb's call to fa across the two files.
     */
    @Test
    public void refreshFindsTheCallsBetweenTwoModulesImportingEachOther() throws IOException
    {
        // The test is reported as skipped, not failed, when the interpreter locator returns null.
        Assume.assumeTrue("python3 is not installed", PythonInterpreterLocator.findInSystemWidePath() != null);

        // This folder becomes the Python source root, so a.py and b.py are the top-level modules a
        // and b that the import lines name.
        final File sources = m_folder.newFolder("shop");
        Files.writeString(new File(sources, "a.py").toPath(), "from b import fb\n\ndef fa():\n    return fb()\n");
        Files.writeString(new File(sources, "b.py").toPath(), "from a import fa\n\ndef fb():\n    return fa()\n");
        // Redirects the user home directory into the temporary folder, so any per-user files the
        // run uses stay inside the test's folder.
        CoreResourceProviderAdapter.getInstance().setSonargraphUserHomeDir(m_folder.newFolder("home").getAbsolutePath());

        // Only the Python language provider is registered, and the analyzer level is FULL.
        final ISoftwareSystemProvider provider = SoftwareSystemProviderFactory.create(
                new MockUserInterfaceAdapterDevelopment.LicenseProviderDevelopment(), Collections.singletonList(PythonLanguageProviderCreator.create()),
                new ScriptOutputStreamProvider(), SonargraphProduct.SONARGRAPH_BUILD.getStandardName(), AnalyzerExecutionLevel.FULL);
        // The provider from the factory is also the controller; if it ever were not, the cast
        // would throw ClassCastException and fail the test early.
        final ISoftwareSystemController controller = (ISoftwareSystemController) provider;
        // The system has to exist before getSoftwareSystem is called; its files go into a fresh
        // systems folder, opened with no options.
        assertSuccess(controller.createSoftwareSystem(DefaultWorkerContext.INSTANCE, new TFile(m_folder.newFolder("systems")),
                EnumSet.noneOf(ISoftwareSystemProvider.OpenOption.class), PythonLanguage.INSTANCE, "Shop", "", null));
        final SoftwareSystem system = provider.getSoftwareSystem();

        final OperationResult initResult = new OperationResult("Initializing Python System");
        // Points the Python workspace at the shop folder as its source root; the outcome is
        // collected in initResult, so a failed initialization surfaces as a failed assertion
        // carrying the result's text.
        system.getExtension(PythonWorkspaceExtension.class).initPythonSystem(DefaultWorkerContext.INSTANCE, initResult, new TFile(sources), null,
                false);
        assertSuccess(initResult);

        // Only the parser model is requested for refresh; the prepare result is then handed to
        // refresh, so the two calls must run in this order.
        final PrepareRefreshResult prepareResult = controller.prepareRefresh(DefaultWorkerContext.INSTANCE,
                new HashSet<>(EnumSet.of(ISoftwareSystemProvider.RefreshOption.REFRESH_PARSER_MODEL)));
        assertSuccess(prepareResult);
        assertSuccess(controller.refresh(DefaultWorkerContext.INSTANCE, prepareResult));

        // Collects internal dependencies as "from -> to" short names; the set drops repeated
        // pairs, such as two calls between the same functions.
        final Set<String> dependencies = new HashSet<>();
        for (final ProgrammingElement next : system.getChildrenRecursively(ProgrammingElement.class))
        {
            for (final ParserDependency nextDependency : next.getOutgoingDependencies())
            {
                // Dependencies on external elements are skipped, so only links between elements of
                // the analyzed sources are compared.
                if (!nextDependency.getTo().isExternal())
                {
                    dependencies.add(next.getShortName() + " -> " + nextDependency.getTo().getShortName());
                }
            }
        }
        // The whole set is the failure message, so a missing direction shows every dependency that
        // was found.
        assertTrue(dependencies.toString(), dependencies.contains("fa -> fb") && dependencies.contains("fb -> fa"));
    }

    /**
     * Covers call resolution through a star import, a call to a function defined later in the same
     * module, type annotations that go through a module attribute, and the complexity counts of a
     * function with try/except and a filtering comprehension.
     */
    @Test
    public void refreshFindsTheMetricsAndDependenciesOfBranchesAndImports() throws IOException
    {
        Assume.assumeTrue("python3 is not installed", PythonInterpreterLocator.findInSystemWidePath() != null);

        final File sources = m_folder.newFolder("tools");
        // m.py defines an underscore-prefixed function _hidden, a public function shown and an
        // empty class Shape.
        Files.writeString(new File(sources, "m.py").toPath(), "def _hidden():\n    return 0\n\n\ndef shown():\n    return 1\n\n\nclass Shape:\n    pass\n");
        // n.py reaches m both as a module, for annotations such as m.Shape, and through from m
        // import *. check calls shown, _hidden and helper, and area's annotation names an
        // attribute size that Shape does not define.
        Files.writeString(new File(sources, "n.py").toPath(), "import m\nfrom m import *\n\n\ndef check(xs):\n    try:\n        return shown()\n"
                + "    except ValueError:\n        if xs and xs[0]:\n            return _hidden()\n    return [x for x in xs if x if helper(x)]\n\n\n"
                + "def helper(x):\n    return x\n\n\ndef volume(s: m.Shape):\n    return 0\n\n\ndef area(s: m.Shape.size):\n    return 0\n");
        final SoftwareSystem system = refresh(sources);

        final Set<String> dependencies = getDependencies(system);
        // In Python, from m import * without __all__ skips names that start with an underscore, so
        // _hidden is not bound in n and no dependency to it is expected, while shown resolves.
        // helper is found even though it is defined after check.
        assertTrue(dependencies.toString(), dependencies.contains("check -> shown") && dependencies.contains("check -> helper")
                && !dependencies.contains("check -> _hidden"));
        // m.Shape resolves to the class in m, giving volume -> Shape; the chain m.Shape.size names
        // no existing member, and the test expects it to give no dependency on Shape.
        assertTrue(dependencies.toString(), dependencies.contains("volume -> Shape") && !dependencies.contains("area -> Shape"));
        // Every function with a body is visited, but only the one named check is asserted.
        for (final GenericFunctionWithBody next : system.getChildrenRecursively(GenericFunctionWithBody.class))
        {
            if (next.getShortName().equals("check"))
            {
                // The expected values pin the counts for check's body, which holds a try/except,
                // an if whose condition uses and, and a comprehension with two if filters; the
                // extended measure comes out one higher than the plain one.
                assertEquals(2, next.getCyclomaticComplexity());
                assertEquals(3, next.getExtendedCyclomaticComplexity());
            }
        }
    }

    /**
     * Runs the same create, initialize, prepare and refresh sequence as the first test on the
     * given source folder and returns the refreshed system. It can be called at most once per
     * test, because TemporaryFolder.newFolder throws when the home or systems folder already
     * exists.
     */
    private SoftwareSystem refresh(final File sources) throws IOException
    {
        CoreResourceProviderAdapter.getInstance().setSonargraphUserHomeDir(m_folder.newFolder("home").getAbsolutePath());

        final ISoftwareSystemProvider provider = SoftwareSystemProviderFactory.create(
                new MockUserInterfaceAdapterDevelopment.LicenseProviderDevelopment(), Collections.singletonList(PythonLanguageProviderCreator.create()),
                new ScriptOutputStreamProvider(), SonargraphProduct.SONARGRAPH_BUILD.getStandardName(), AnalyzerExecutionLevel.FULL);
        final ISoftwareSystemController controller = (ISoftwareSystemController) provider;
        assertSuccess(controller.createSoftwareSystem(DefaultWorkerContext.INSTANCE, new TFile(m_folder.newFolder("systems")),
                EnumSet.noneOf(ISoftwareSystemProvider.OpenOption.class), PythonLanguage.INSTANCE, "Shop", "", null));
        final SoftwareSystem system = provider.getSoftwareSystem();

        final OperationResult initResult = new OperationResult("Initializing Python System");
        system.getExtension(PythonWorkspaceExtension.class).initPythonSystem(DefaultWorkerContext.INSTANCE, initResult, new TFile(sources), null,
                false);
        assertSuccess(initResult);

        final PrepareRefreshResult prepareResult = controller.prepareRefresh(DefaultWorkerContext.INSTANCE,
                new HashSet<>(EnumSet.of(ISoftwareSystemProvider.RefreshOption.REFRESH_PARSER_MODEL)));
        assertSuccess(prepareResult);
        assertSuccess(controller.refresh(DefaultWorkerContext.INSTANCE, prepareResult));
        return system;
    }

    /**
     * Walks every programming element of the system recursively and returns its outgoing
     * dependencies to non-external targets as "from -> to" short names, so a call from check to
     * shown appears as "check -> shown"; the set drops repeated pairs.
     */
    private static Set<String> getDependencies(final SoftwareSystem system)
    {
        final Set<String> dependencies = new HashSet<>();
        for (final ProgrammingElement next : system.getChildrenRecursively(ProgrammingElement.class))
        {
            for (final ParserDependency nextDependency : next.getOutgoingDependencies())
            {
                if (!nextDependency.getTo().isExternal())
                {
                    dependencies.add(next.getShortName() + " -> " + nextDependency.getTo().getShortName());
                }
            }
        }
        return dependencies;
    }

    /**
     * The result's text is the failure message, so a failed step shows what the result holds; a
     * PrepareRefreshResult is accepted too, because it is an OperationResult.
     */
    private static void assertSuccess(final OperationResult result)
    {
        assertTrue(result.toString(), result.isSuccess());
    }
}
