/*
 * A shared contract for architecture files and directories that can be renamed or moved: each
 * reports its path and apply names, maps old apply names to new ones, and gives the target file
 * for a rename. The defaults treat the element as a single file that needs no save, is edited
 * under its element's short name and keeps the proposed name as its full file name.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.NamedElement;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.Map;

public interface IPhysicalArchitectureElement
{
    NamedElement getElement();
    
    default boolean needsSave()
    {
        return false;
    }

    default String getEditName()
    {
        return getElement().getShortName();
    }

    String getIdentifyingPath();
    
    String getShortName();
    
    String getPresentationKind();
    
    List<String> getApplyNames();
    
    Map<String, String> getNameChangeMapForMove(String newParentPath);
    
    Map<String, String> getNameChangeMap(String newName);
    
    TFile getTargetFile(String newName);
    
    TFile getFile();
    
    void reallocate();
    
    default List<? extends IPhysicalArchitectureElement> getContainedFileElements()
    {
        return List.of(this);
    }
    
    default String getFullFileName(String proposedName)
    {
        return proposedName;
    }
}
