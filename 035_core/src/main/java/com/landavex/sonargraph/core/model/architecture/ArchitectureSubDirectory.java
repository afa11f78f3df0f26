/*
 * An architecture directory in the path model that works out apply names and rename or move name
 * mappings by combining those of every ArchitectureFile beneath it. getContainedFileElements
 * supplies the recursive file list that getApplyNames, getNameChangeMap and
 * getNameChangeMapForMove each walk. In both maps, every apply name of a contained file points to
 * that file's new path, with the extension removed.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.ISoftwareSystemDefinitionElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.CoreDirectoryType;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.IModifiablePathListener;
import com.landavex.sonargraph.core.model.path.ModifiableDirectory;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IDirectoryType;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ArchitectureSubDirectory extends ModifiableDirectory implements ISoftwareSystemDefinitionElement, IPhysicalArchitectureElement
{
    public ArchitectureSubDirectory(NamedElement parent, TFile file, IModifiablePathListener listener)
    {
        super(parent, file, listener);
        // The listener hears of the new directory only at the end of construction, after the
        // superclass constructor has run.
        getListener().created(this);
    }

    @Override
    public IDirectoryType getDirectoryType()
    {
        return CoreDirectoryType.ARCHITECTURE;
    }

    @Override
    public String getPresentationKind()
    {
        return "Architecture Directory";
    }

    @Override
    public List<String> getApplyNames()
    {
        // Apply names are collected in traversal order and duplicates are kept; a directory with
        // no files gives an empty list.
        final List<String> result = new ArrayList<>();
        for (IPhysicalArchitectureElement file : getContainedFileElements())
        {
            result.addAll(file.getApplyNames());
        }
        return result;
    }

    @Override
    public Map<String, String> getNameChangeMap(String newName)
    {
        final Map<String, String> nameChangeMap = new HashMap<>();
        final String oldPath = getIdentifyingPath();

        // Only the last path segment is replaced: oldPath "./arch/sub" with newName "core" gives
        // "./arch/core", so "./arch/sub/x/A.arc" becomes "arch/core/x/A.arc" once "./" is
        // stripped, and then removeExtension is applied.
        final int lastSlashPos = oldPath.lastIndexOf("/");
        // With assertions off and no slash present, -1 + 1 gives substring(0, 0), so newPath would
        // be just newName.
        assert lastSlashPos != -1;

        final String newPath = oldPath.substring(0, lastSlashPos + 1) + newName;

        for (IPhysicalArchitectureElement file : getContainedFileElements())
        {
            final String filePath = file.getIdentifyingPath();
            // The suffix taken below assumes every file path starts with this directory's own
            // path.
            assert filePath.startsWith(oldPath);

            String newApplyName = newPath + filePath.substring(oldPath.length());
            if (newApplyName.startsWith("./"))
            {
                newApplyName = newApplyName.substring("./".length());
            }
            newApplyName = FileUtility.removeExtension(newApplyName);
            // All apply names of one file map to the same new name; if two files share an apply
            // name, the later file wins in the HashMap.
            for (String applyName : file.getApplyNames())
            {
                nameChangeMap.put(applyName, newApplyName);
            }
        }

        return nameChangeMap;
    }

    @Override
    public Map<String, String> getNameChangeMapForMove(String newParentPath)
    {
        final Map<String, String> nameChangeMap = new HashMap<>();
        String oldParentPath;
        if (newParentPath.startsWith("./"))
        {
            newParentPath = newParentPath.substring("./".length());
        }
        final DirectoryPath parent = getParent(DirectoryPath.class);
        // Directly under the Architecture root, file paths start with "./"; deeper, they start
        // with the parent's path plus "/". newParentPath is joined without an added separator, so
        // "lib/" plus "sub/A.arc" gives "lib/sub/A.arc".
        if (parent instanceof Architecture)
        {
            oldParentPath = "./";
        }
        else
        {
            oldParentPath = parent.getIdentifyingPath() + "/";
        }

        for (IPhysicalArchitectureElement file : getContainedFileElements())
        {
            final String filePath = file.getIdentifyingPath();
            assert filePath.startsWith(oldParentPath);

            String newApplyName = newParentPath + filePath.substring(oldParentPath.length());
            newApplyName = FileUtility.removeExtension(newApplyName);
            for (String name : file.getApplyNames())
            {
                nameChangeMap.put(name, newApplyName);
            }
        }
        return nameChangeMap;
    }

    @Override
    public TFile getTargetFile(String newName)
    {
        // A rename keeps the directory in the same parent directory.
        return new TFile(getParent(DirectoryPath.class).getFile(), newName);
    }

    @Override
    public List<? extends IPhysicalArchitectureElement> getContainedFileElements()
    {
        // Every aggregating method above relies on this recursive list of ArchitectureFile
        // descendants.
        return getChildrenRecursively(ArchitectureFile.class, ArchitectureFile.class);
    }
}
