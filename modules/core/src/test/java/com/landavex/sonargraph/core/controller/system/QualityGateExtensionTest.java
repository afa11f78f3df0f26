/*
 * Checks that editing a quality gate exclude filter turns a metric id consisting only of a blank
 * into no metric at all. The setup builds a system with a Files root and one gate holding an
 * exclude filter that uses ANY for every criterion. An AnalyzerExtension with proxied
 * collaborators is registered on the system before the QualityGateExtension is created.
 * editExcludeFilter is then called with info equal to the filter except for a single-space metric
 * id. The test asserts that the resulting filter reports a null metric id.
 */
package com.landavex.sonargraph.core.controller.system;

import static org.junit.Assert.assertNull;

import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.INamedElementResolver;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.qualitygate.AbstractQualityGateMatchingElement;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateExcludeFilter;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateExcludeFilterInfo;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGates;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.utilities.Version;

import de.schlichtherle.truezip.file.TFile;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public final class QualityGateExtensionTest
{
    /**
     * Builds a dynamic proxy implementing only the given interface, whose every method returns
     * null. A method with a primitive return type would throw NullPointerException when unboxing
     * that null, so these proxies suit only calls that return objects or are never made.
     */
    private static <T> T proxy(final Class<T> type)
    {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, method, args) -> null));
    }

    @Test
    public void editExcludeFilterWithBlankMetricIdGivesFilterWithoutMetric()
    {
        final SoftwareSystem system = new SoftwareSystem();
        final Files files = new Files(system, SonargraphProduct.SONARGRAPH_BUILD, new TFile(System.getProperty("java.io.tmpdir"), "quality-gate-edit-test"));
        system.addChild(files);
        final QualityGates directory = files.getQualityGatesDirectory();
        final QualityGate gate = new QualityGate(directory, new TFile(directory.getFile(), "Release.xml"), 0, "", files);
        directory.addChild(gate);
        // The same single-element ANY list is used for both list arguments of the filter and of
        // the edit info.
        final List<String> any = Collections.singletonList(AbstractQualityGateMatchingElement.ANY);
        final QualityGateExcludeFilter filter = new QualityGateExcludeFilter(gate, AbstractQualityGateMatchingElement.ANY, any, any);
        gate.addChild(filter);

        final Installation installation = new Installation(Version._0_0_0_0);
        // One proxy instance is shared by the analyzer extension and the quality gate extension.
        final IFinishModelProcessor finishModelProcessor = proxy(IFinishModelProcessor.class);
        system.addExtension(new AnalyzerExtension(new LanguageProviderAccessor(Collections.emptySet()), installation, system, finishModelProcessor,
                proxy(IAnalyzerConfigurationInfoProvider.class), proxy(INamedElementResolver.class), SonargraphProduct.SONARGRAPH_BUILD));
        final QualityGateExtension extension = new QualityGateExtension(installation, system, finishModelProcessor);

        // Every field except the last matches the existing filter, so the blank metric id " " is
        // the only change being edited.
        final QualityGateExcludeFilterInfo info = new QualityGateExcludeFilterInfo(AbstractQualityGateMatchingElement.ANY, any, any, " ");
        assertNull(extension.editExcludeFilter(DefaultWorkerContext.INSTANCE, gate, filter, info).getOutcome().getMetricId());
    }
}
