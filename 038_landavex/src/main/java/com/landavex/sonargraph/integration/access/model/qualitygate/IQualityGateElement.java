/*
 * Base type for every quality gate element: an element that also names an image resource.
 */
package com.landavex.sonargraph.integration.access.model.qualitygate;

import com.landavex.sonargraph.integration.access.model.IElement;

public interface IQualityGateElement extends IElement
{
    public String getImageResourceName();
}
