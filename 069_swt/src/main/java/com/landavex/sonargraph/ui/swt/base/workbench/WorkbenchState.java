/*
 * Workbench conditions that callers test through the registry's hasState, such as whether a
 * software system is open.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

public enum WorkbenchState
{
    SOFTWARE_SYSTEM_OPENED,
    SOFTWARE_SYSTEM_NEEDS_REPARSE,
    SOFTWARE_SYSTEM_IS_CLEARABLE,
    VIRTUAL_MODEL_IS_MODIFIABLE,
    MODIFIABLE_FILE_NEEDS_SAVE,
    QUALITY_MODEL_DATA_AVAILABLE,
    EXPORT_NOT_BLOCKED,
    CALCULATING
}
