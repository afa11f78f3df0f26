/*
 * Tests that creating a pattern-based cycle ignore filter for module cycles through IssueExtension
 * adds an IgnoreDefinition to the modifiable model, and that its IssueType carries the module
 * cycle group issue id. The test wires a minimal model by hand: a SoftwareSystem holding Files,
 * and a ModifiableModel placed under the parser model and set as the system's model. Collaborators
 * built with unused throw on any call. The finish-model processor proxy returns null for every
 * call instead.
 */
package com.landavex.sonargraph.core.controller.system;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.base.ResolutionMatcher;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.IssueType;
import com.landavex.sonargraph.core.model.refactoring.IRefactoringProcessor;
import com.landavex.sonargraph.core.model.resolution.CycleGroupKind;
import com.landavex.sonargraph.core.model.resolution.IgnoreDefinition;
import com.landavex.sonargraph.core.model.resolution.PatternBasedCycleIgnoreFilterData;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.INamedElementResolver;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;

import de.schlichtherle.truezip.file.TFile;

import java.lang.reflect.Proxy;
import java.util.Collections;

import org.junit.Test;

public final class IssueExtensionTest
{
    /**
     * Every call on the returned proxy throws UnsupportedOperationException carrying the method
     * name, so the message shows which collaborator was reached.
     */
    private static <T> T unused(final Class<T> type)
    {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) ->
        {
            throw new UnsupportedOperationException(method.getName());
        }));
    }

    @Test
    public void patternBasedIgnoreFilterForModuleCyclesTargetsModuleCycleGroups()
    {
        final SoftwareSystem system = new SoftwareSystem();
        // Files is rooted at a folder name under java.io.tmpdir, and nothing here creates that
        // folder.
        final Files files = new Files(system, SonargraphProduct.SONARGRAPH_BUILD, new TFile(System.getProperty("java.io.tmpdir"), "issue-extension-test"));
        system.addChild(files);
        // The model file is Modifiable.vm inside the folder of the virtual models. The
        // ResolutionMatcher gets throwing proxies for its resolver and refactoring processor.
        final ModifiableModel model = new ModifiableModel(files.getParserModel(), new TFile(files.getVirtualModels().getFile(), "Modifiable.vm"),
                new ResolutionMatcher(system, unused(INamedElementResolver.class), unused(IRefactoringProcessor.class)), files,
                unused(IRefactoringProcessor.class));
        files.getParserModel().addChild(model);
        // The assertions below read from this same model object, so it must be the one the system
        // holds.
        system.setModel(model);
        // Finishing the modification is left out: only the filter and its issue type are looked at.
        final IFinishModelProcessor finishModelProcessor = (IFinishModelProcessor) Proxy.newProxyInstance(IFinishModelProcessor.class.getClassLoader(),
                new Class<?>[] { IFinishModelProcessor.class }, (proxy, method, args) -> null);
        // An empty set of language providers is given, so no language-specific provider is
        // available to the extension.
        final IssueExtension extension = new IssueExtension(new LanguageProviderAccessor(Collections.emptySet()), system,
                unused(IRefactoringProvider.class), finishModelProcessor);

        final PatternBasedCycleIgnoreFilterData data = new PatternBasedCycleIgnoreFilterData();
        data.setName("Modules");
        data.setDescription("Accepted module cycles");
        data.setKind(CycleGroupKind.MODULE_CYCLES);
        // A single include pattern "**" is added, with false as the pattern's first argument.
        data.addIncludePattern(new PatternBasedCycleIgnoreFilterData.Pattern(false, "**"));

        // The operation must succeed before the model is inspected. DefaultWorkerContext.INSTANCE
        // supplies the worker context, and null is passed as the second argument.
        assertTrue(extension.createOrEditPatternBasedCycleIgnoreFilter(DefaultWorkerContext.INSTANCE, null, data).isSuccess());
        final IgnoreDefinition ignore = model.getUniqueExistingChild(IgnoreDefinition.class);
        // assertSame compares by identity, so the issue type must hold exactly the
        // MODULE_CYCLE_GROUP constant.
        assertSame(CoreIssueId.MODULE_CYCLE_GROUP, ignore.getUniqueExistingChild(IssueType.class).getIssueId());
    }
}
