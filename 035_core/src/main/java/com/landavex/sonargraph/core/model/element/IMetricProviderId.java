/*
 * Issue provider id that is also tied to a language, which getLanguage returns.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.core.foundation.common.base.Language;

public interface IMetricProviderId extends IIssueProviderId
{
    public Language getLanguage();
}
