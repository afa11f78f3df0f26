/*
 * Writes a list of ExportData tables into one XLS workbook through JExcelApi, each table becoming
 * one or more sheets. exportToFile creates the workbook, passes every table to exportToWorkbook,
 * then writes and closes it, recording any exception in the OperationResult instead of throwing.
 * exportToWorkbook spreads a table's rows over sheets of at most MAX_ROW_COUNT data rows, repeats
 * the optional title and column names on each sheet, and sizes columns from the widest text or
 * date.
 */
package com.landavex.sonargraph.foundation.excel;

import com.landavex.sonargraph.foundation.export.ColumnDatatype;
import com.landavex.sonargraph.foundation.export.ExportData;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import jxl.Workbook;
import jxl.write.DateFormat;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * Support for XLS export using JExcelApi.
 */
public final class ExcelExporter
{
    /**
     * Data rows per sheet; it decides both how many sheets a table gets and which sheet and row
     * each data row lands on.
     */
    public final static int MAX_ROW_COUNT = 65000;
    private static ExcelExporter s_instance = null;

    private ExcelExporter()
    {
    }

    public static ExcelExporter getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new ExcelExporter();
        }
        return s_instance;
    }

    /**
     * The caller's list is reversed in place and stays reversed afterwards. A failure in deletion,
     * creation, cell writing, write or close is reported as FAILED_TO_CREATE_WORKBOOK.
     */
    public void exportToFile(TFile filePath, List<ExportData> exportData, OperationResult result)
    {
        WritableWorkbook workbook = null;
        try
        {
            if (filePath.exists())
            {
                filePath.rm();
            }
            workbook = Workbook.createWorkbook(filePath);

            //reverse the list because we always create the sheets at the beginning (see exportToWorkbook())
            Collections.reverse(exportData);
            for (ExportData next : exportData)
            {
                exportToWorkbook(workbook, next);
            }
            // Cells reach the file only on write, so it has to come before close.
            workbook.write();
            workbook.close();
        }
        catch (Exception e)
        {
            result.addError(ExcelExportMessageCause.FAILED_TO_CREATE_WORKBOOK, e);
            // Close is tried after any failure. A failing close adds a second error.
            if (workbook != null)
            {
                try
                {
                    workbook.close();
                }
                catch (Exception e1)
                {
                    result.addError(ExcelExportMessageCause.FAILED_TO_CLOSE_WORKBOOK, e1);
                }
            }
        }
    }

    /**
     * Throws any JExcelApi write error up to exportToFile, which records it.
     */
    private void exportToWorkbook(WritableWorkbook workbook, ExportData exportData) throws RowsExceededException, WriteException
    {
        final int rowCount = exportData.getRowCount();
        final int columnCount = exportData.getColumnCount();
        int sheetRow = 0;

        // One sheet per started block of MAX_ROW_COUNT rows. For example, 70000 rows give 2
        // sheets, 65000 rows give 1, and 0 rows still give 1 sheet for the headers.
        final WritableSheet[] sheets = new WritableSheet[rowCount == 0 ? 1 : (rowCount - 1) / MAX_ROW_COUNT + 1];

        // The first sheet keeps the plain name and later ones are suffixed from 2, so a table
        // named Metrics yields Metrics, Metrics(2), Metrics(3); indexes 0 to n-1 keep them in
        // order ahead of the sheets of tables exported earlier.
        for (int i = 0; i < sheets.length; i++)
        {
            //the sheets of this export are inserted at the beginning of the workbook
            if (i == 0)
            {
                sheets[i] = workbook.createSheet(exportData.getSheetName(), 0);
            }
            else
            {
                sheets[i] = workbook.createSheet(exportData.getSheetName() + "(" + (i + 1) + ")", 0 + i);
            }
        }

        // The title goes into cell A1 of every sheet in 14 point bold, and one empty row follows,
        // so the column names land on row 2.
        if (exportData.getSheetHeader() != null)
        {
            WritableFont headerFont = new WritableFont(WritableFont.ARIAL, 14, WritableFont.BOLD);
            WritableCellFormat headerFormat = new WritableCellFormat(headerFont);
            for (int j = 0; j < sheets.length; j++)
            {
                sheets[j].addCell(new Label(0, sheetRow, exportData.getSheetHeader(), headerFormat));
            }
            sheetRow += 2;
        }

        // A column starts at the larger of 10 characters and its name's length; text and date
        // cells can only widen it.
        int columnWidth[] = new int[columnCount];
        List<String> names = exportData.getColumnNames();
        WritableFont columnHeaderFont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
        WritableCellFormat columnHeaderFormat = new WritableCellFormat(columnHeaderFont);
        for (int i = 0; i < columnCount; i++)
        {
            for (int j = 0; j < sheets.length; j++)
            {
                String name = names.get(i);
                columnWidth[i] = (name.length() > 10) ? name.length() : 10;
                sheets[j].addCell(new Label(i, sheetRow, name, columnHeaderFormat));
            }
        }
        if (rowCount > 0)
        {
            // One empty row separates the names from the data, so data starts at row 4 with a
            // title and at row 2 without.
            sheetRow += 2;
            WritableCellFormat floatFormat = new WritableCellFormat(NumberFormats.FLOAT);
            WritableCellFormat integerFormat = new WritableCellFormat(NumberFormats.INTEGER);
            DateFormat customDateFormat = new DateFormat("yyyy-MM-dd");
            WritableCellFormat dateFormat = new WritableCellFormat(customDateFormat);
            for (int i = 0; i < rowCount; i++)
            {
                for (int j = 0; j < columnCount; j++)
                {
                    // Subtracting whole blocks gives every sheet the same start row: with a title,
                    // row index 65000 has sheetRow 65004, sheet 1 and sheet row 4, just below that
                    // sheet's copied column names.
                    final int sheetNumber = i / MAX_ROW_COUNT;
                    final int currentSheetRow = sheetRow - sheetNumber * MAX_ROW_COUNT;
                    if (exportData.isColumnDatatype(j, ColumnDatatype.NUMBER))
                    {
                        // A null leaves the cell empty, and number cells never change the column
                        // width.
                        Number value = (Number)exportData.getValueAt(i, j);

                        if (value != null)
                        {
                            WritableCellFormat numberFormat;
                            // Integer and Long values take the integer format and other Numbers
                            // the float format, but each is stored as its doubleValue.
                            if ((value instanceof Integer) || (value instanceof Long))
                            {
                                numberFormat = integerFormat;
                            }
                            else
                            {
                                numberFormat = floatFormat;
                            }
                            sheets[sheetNumber].addCell(new jxl.write.Number(j, currentSheetRow, value.doubleValue(), numberFormat));
                        }
                    }
                    else if (exportData.isColumnDatatype(j, ColumnDatatype.DATE))
                    {
                        Date value = (Date)exportData.getValueAt(i, j);

                        if (value != null)
                        {
                            sheets[sheetNumber].addCell(new DateTime(j, currentSheetRow, value, dateFormat));
                            // Width is measured with the same yyyy-MM-dd pattern used for display,
                            // plus one character, so a date column is at least 11 wide.
                            String formattedValue = customDateFormat.getDateFormat().format(value);
                            if (columnWidth[j] < formattedValue.length() + 1)
                            {
                                columnWidth[j] = formattedValue.length() + 1;
                            }
                        }
                    }
                    else
                    {
                        Object value = exportData.getValueAt(i, j);
                        String stringValue;
                        // Any other column is written as a label from toString, with null as an
                        // empty label.
                        if (value == null)
                        {
                            stringValue = ""; //NOPMD - empty string intended here
                        }
                        else
                        {
                            stringValue = value.toString();
                        }
                        if (columnWidth[j] < stringValue.length())
                        {
                            columnWidth[j] = stringValue.length();
                        }
                        sheets[sheetNumber].addCell(new Label(j, currentSheetRow, stringValue));
                    }
                }
                sheetRow++;
            }
        }

        //set column width
        for (int j = 0; j < columnCount; j++)
        {
            for (int i = 0; i < sheets.length; i++)
            {
                // Widths are applied only after every row, once the widest value is known, and all
                // sheets of the table share them.
                sheets[i].setColumnView(j, columnWidth[j]);
            }
        }
    }

    /**
     * @return a valid sheet name from the provided text. First, the text is trimmed to 31 characters. Then,
     * all the following problematic characters are replaced by a '-':
     * [, ], \, /, ?, *, :
     */
    public static String getValidSheetName(String sheetName)
    {
        assert sheetName != null && sheetName.length() > 0 : "Parameter 'sheetName' of method 'getValidSheetName' must not be empty";
        String result = sheetName;
        if (sheetName.length() > 31)
        {
            result = sheetName.substring(0, 31);
        }
        // Truncating first and mapping each forbidden character to one hyphen keeps the result at
        // 31 characters or fewer.
        return result.replaceAll("[\\\\/?*\\[\\]:]", "-");
    }
}
