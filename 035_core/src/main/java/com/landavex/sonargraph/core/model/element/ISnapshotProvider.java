/*
 * Extension that supplies a default snapshot name and the possible snapshot extensions.
 */
package com.landavex.sonargraph.core.model.element;

import java.util.List;

public interface ISnapshotProvider extends IExtension
{
    String getDefaultSnapshotName();

    List<String> getPossibleSnapshotExtensions();
}
