package com.landavex.sonargraph.foundation.excel;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

/**
 * Message causes of the XLS export. Both names are derived from the constant name.
 */
public enum ExcelExportMessageCause implements OperationResult.IMessageCause
{
    FAILED_TO_CREATE_WORKBOOK,
    FAILED_TO_CLOSE_WORKBOOK,
    DATA_EXPORTED_TO_EXCEL_FILE;

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }
}
