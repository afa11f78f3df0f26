package com.landavex.sonargraph.core.model.system.qualitygate;

/**
 * The {@link IQualityGateElementInfo} class is used for a lightweight (i.e. non-mutable)
 * representation of quality gate elements.
 */
public interface IQualityGateElementInfo
{
    //Marker interface
}
