/*
 * Lets module and root path mapping entries report whether their mapping counts as defined.
 */
package com.landavex.sonargraph.core.model.system.dynamic;

public interface IInfoWithMappingStatus
{
    boolean isMappingDefined();
}
