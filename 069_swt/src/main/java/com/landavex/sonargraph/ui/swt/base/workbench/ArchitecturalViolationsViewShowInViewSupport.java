/*
 * Show-in-view support for the violations view, using the inherited architectural view element
 * check unchanged.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

final class ArchitecturalViolationsViewShowInViewSupport extends ArchitecturalAuxiliaryViewShowInViewSupport
{
    ArchitecturalViolationsViewShowInViewSupport(String presentationName, String imageName)
    {
        super(presentationName, imageName);
    }
}
