/*
 * Metric provider bound to one language that is fixed at construction, and getLanguage returns
 * that language.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class LanguageBasedMetricProvider extends MetricProvider
{
    private final Language m_language;

    public LanguageBasedMetricProvider(final NamedElement parent, final IProviderId provider, final Language language)
    {
        super(parent, provider);
        // When assertions are enabled, the stored language is never null.
        assert language != null : "Parameter 'language' of method 'LanguageBasedMetricProvider' must not be null";
        m_language = language;
    }

    @Override
    public Language getLanguage()
    {
        return m_language;
    }
}
