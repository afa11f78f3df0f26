/*
 * Empty marker type that the downloadable enterprise info classes implement.
 */
package com.landavex.sonargraph.core.model.enterprise;

@SuppressWarnings("PMD.ShortClassName")
public interface ISonargraphEnterpriseInfo
{
    // Marker interface
}
