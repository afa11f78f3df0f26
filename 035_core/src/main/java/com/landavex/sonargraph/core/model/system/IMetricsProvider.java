/*
 * Declares an extension contract for discovering metrics. It lists metric ids, descriptors and
 * levels, and finds a descriptor by id and level or by provider and metric id strings. It also
 * supplies a number validator and returns the metric scopes and module scope of named elements.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import java.util.List;
import java.util.Set;

public interface IMetricsProvider extends IExtension
{
    MetricProvider getMetricProvider(IProviderId providerId);

    List<IMetricId> getAvailableMetricIds();

    Set<IMetricDescriptor> getAvailableMetricDescriptors();

    /**
     * The onlyIdAndDescription flag here and in getAvailableMetricDescriptorsForLevel selects a
     * reduced descriptor form.
     */
    List<IMetricDescriptor> getAvailableSystemMetrics(boolean onlyIdAndDescription);

    List<IMetricLevel> getAvailableElementMetricLevels(boolean imported, boolean sourceFileDerivedOnly);

    List<IMetricDescriptor> getAvailableMetricDescriptorsForLevel(IMetricLevel level, boolean onlyIdAndDescription);

    <T extends IMetricDescriptor> List<T> getMetricDescriptors(Class<T> descriptorClass);

    /**
     * Returns the NamedElement paired with its descriptors, so the element in the result may
     * differ from the one passed in.
     */
    StrictPair<NamedElement, Set<IMetricDescriptor>> getMetricDescriptorsForElement(Element element);

    /**
     * Two lookups: one by typed id and level, the other by provider id and metric id strings.
     */
    IMetricDescriptor findMetricByIdAndLevel(IMetricId metricId, IMetricLevel metricLevel);

    IMetricDescriptor findMetricByIdAndLevel(String providerId, String metricId);

    /**
     * The flag decides whether fraction digits are accepted by the returned validator.
     */
    ITextValidator getNumberValidator(boolean allowFractionDigits);

    List<NamedElement> getAvailableMetricScopes(SoftwareSystem softwareSystem);

    NamedElement getModuleScopeOf(NamedElement namedElement);
}
