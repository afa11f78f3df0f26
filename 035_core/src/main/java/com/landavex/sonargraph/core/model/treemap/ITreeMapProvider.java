/*
 * Operations an extension offers for treemap files: a name validator, default properties, per-file
 * load state and unloading, and checks whether editing or deleting is allowed.
 */
package com.landavex.sonargraph.core.model.treemap;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.element.IExtension;

import java.util.List;

public interface ITreeMapProvider extends IExtension
{
    ITextValidator getNameValidator(TreeMapFile treeMap);

    /**
     * Returns the default properties of the extension.
     *
     * @return the default properties
     */
    TreeMapProperties getDefaultProperties();

    boolean hasBeenLoaded(TreeMapFile treeMap);

    boolean isLoadable(TreeMapFile treeMap);

    void unload(TreeMapFile treeMap);

    boolean isDeleteTreeMapsPossible(List<TreeMapFile> treeMaps);

    boolean isEditTreeMapPossible(TreeMapFile treeMap);

    /**
     * Answers for all treemap files together, unlike hasBeenLoaded, which asks about a single
     * file.
     */
    boolean hasLoadedTreeMaps();

}
