/*
 * Extension exposing additional dynamic info providers as a map with string keys, holding one
 * provider per key.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.system.IAdditionalDynamicInfoProvider;

import java.util.Map;

public interface AdditionalDynamicInfoExtension extends IExtension
{
    Map<String, IAdditionalDynamicInfoProvider> getAdditionalInfoProviders();
}
