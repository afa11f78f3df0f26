/*
 * Returns element properties as name-value string pairs, computed for one Element within a given
 * IContext.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.foundation.utilities.Pair;

import java.util.List;

/**
 * Allows interested classes to return values for element properties.
 */
public interface IPropertiesProvider extends IExtension
{
    List<Pair<String, String>> getProperties(IContext context, Element element);
}
