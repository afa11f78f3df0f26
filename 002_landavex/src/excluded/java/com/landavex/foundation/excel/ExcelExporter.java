/*
 * Writes a list of tabular export data sets into a newly created Excel workbook at a given path,
 * giving each data set one or more sheets. exportToFile deletes any existing file, creates the
 * workbook and hands each data set to exportToWorkbook. That method splits rows across sheets of
 * at most MAX_ROW_COUNT rows, repeats the optional header and the column names on every sheet,
 * writes typed cells and finally sets column widths. Failures are not thrown but recorded in the
 * supplied OperationResult.
 */
package com.landavex.foundation.excel;

import com.landavex.foundation.export.ColumnDatatype;
import com.landavex.foundation.export.ExportData;
import com.landavex.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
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
 * Exports {@link ExportData} objects to Excel-Files.
 */
public final class ExcelExporter
{
    /**
     * Maximum number of data rows placed on one sheet; further rows spill onto continuation
     * sheets.
     */
    public static final int MAX_ROW_COUNT = 65000;

    /**
     * Shared instance, created on the first getInstance call; the class holds no other state.
     */
    private static ExcelExporter s_instance;

    private ExcelExporter()
    {
    }

    /**
     * Returns the shared instance, creating it lazily on first use and reusing it afterwards.
     */
    public static ExcelExporter getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new ExcelExporter();
        }
        return s_instance;
    }

    /**
     * Errors are reported through result rather than thrown, so the caller must inspect result to
     * learn whether the file was written.
     */
    public void exportToFile(TFile filePath, List<ExportData> exportData, OperationResult result)
    {
        WritableWorkbook workbook = null;
        try
        {
            // Any existing file is removed first so the workbook is written to a fresh file.
            if (filePath.exists())
            {
                filePath.rm();
            }
            workbook = Workbook.createWorkbook(filePath);

            // Reverses the caller's list in place. Each data set's first sheet is inserted at
            // index 0, so processing in reverse leaves the first list entry as the leftmost sheet.
            Collections.reverse(exportData);

            for (ExportData next : exportData)
            {
                exportToWorkbook(workbook, next);
            }

            // Nothing reaches the file until write is called; close then releases the workbook.
            workbook.write();
            workbook.close();
        }
        catch (Exception e)
        {
            result.addError(ExcelExportMessageCause.FAILED_TO_CREATE_WORKBOOK, e);

            // After any failure a close is still attempted, and a close failure is reported
            // separately.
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
     * Each sheet gets an optional title, a column-name row and data rows. Continuation sheets
     * repeat the same top layout, so data rows start at the same offset on every sheet.
     */
    private void exportToWorkbook(WritableWorkbook workbook, ExportData exportData) throws RowsExceededException, WriteException
    {
        final int rowCount = exportData.getRowCount();
        final int columnCount = exportData.getColumnCount();

        int sheetRow = 0;
        // One sheet per started block of MAX_ROW_COUNT rows, and at least one. For example, 0 rows
        // gives 1 sheet with only titles, and 65001 rows gives 2 sheets.
        final WritableSheet[] sheets = new WritableSheet[rowCount == 0 ? 1 : (rowCount - 1) / MAX_ROW_COUNT + 1];

        for (int i = 0; i < sheets.length; i++)
        {
            if (i > 0)
            {
                // Continuation sheets get a 1-based suffix, for example name(2), and are inserted
                // directly after this data set's first sheet.
                sheets[i] = workbook.createSheet(exportData.getSheetName() + "(" + (i + 1) + ")", 0 + i);
            }
            else
            {
                sheets[i] = workbook.createSheet(exportData.getSheetName(), 0);
            }
        }

        if (exportData.getSheetHeader() != null)
        {
            final WritableFont headerFont = new WritableFont(WritableFont.ARIAL, 14, WritableFont.BOLD);
            final WritableCellFormat headerFormat = new WritableCellFormat(headerFont);

            for (int j = 0; j < sheets.length; j++)
            {
                sheets[j].addCell(new Label(0, sheetRow, exportData.getSheetHeader(), headerFormat));
            }

            // The header sits in row 0 and row 1 stays blank, so the column names go to row 2.
            sheetRow += 2;
        }

        final int[] columnWidth = new int[columnCount];

        final List<String> names = exportData.getColumnNames();

        final WritableFont columnHeaderFont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
        final WritableCellFormat columnHeaderFormat = new WritableCellFormat(columnHeaderFont);

        for (int i = 0; i < columnCount; i++)
        {
            for (int j = 0; j < sheets.length; j++)
            {
                final String name = names.get(i);
                // Width starts at the name length with a floor of 10 characters; a 4-letter name
                // gives 10 and a 14-letter name gives 14.
                columnWidth[i] = name.length() > 10 ? name.length() : 10;
                sheets[j].addCell(new Label(i, sheetRow, name, columnHeaderFormat));
            }
        }

        if (rowCount > 0)
        {
            // One blank row separates the column names from the data.
            sheetRow += 2;

            final WritableCellFormat floatFormat = new WritableCellFormat(NumberFormats.FLOAT);
            final WritableCellFormat integerFormat = new WritableCellFormat(NumberFormats.INTEGER);
            final DateFormat customDateFormat = new DateFormat("yyyy-MM-dd");
            final WritableCellFormat dateFormat = new WritableCellFormat(customDateFormat);

            for (int i = 0; i < rowCount; i++)
            {
                for (int column = 0; column < columnCount; column++)
                {
                    // Maps a data row to its sheet and to the row on that sheet. With a header,
                    // data starts at row 4. For row 65000 this gives sheet 1 and sheetRow 65004,
                    // so currentSheetRow is 4, the same starting row as on sheet 0.
                    final int sheetNumber = i / MAX_ROW_COUNT;
                    final int currentSheetRow = sheetRow - sheetNumber * MAX_ROW_COUNT;

                    if (exportData.isColumnDatatype(column, ColumnDatatype.NUMBER))
                    {
                        final Number value = (Number) exportData.getValueAt(i, column);

                        // A null number leaves the cell empty; number values never widen their
                        // column.
                        if (value != null)
                        {
                            WritableCellFormat numberFormat;

                            // Integer and Long values get the integer format, and any other
                            // Number, including Short or Double, gets the float format. Every
                            // number is stored as a double.
                            if (value instanceof Integer || value instanceof Long)
                            {
                                numberFormat = integerFormat;
                            }
                            else
                            {
                                numberFormat = floatFormat;
                            }
                            sheets[sheetNumber].addCell(new jxl.write.Number(column, currentSheetRow, value.doubleValue(), numberFormat));
                        }
                    }
                    else
                        if (exportData.isColumnDatatype(column, ColumnDatatype.DATE))
                        {
                            final Date value = (Date) exportData.getValueAt(i, column);
                            if (value != null)
                            {
                                sheets[sheetNumber].addCell(new DateTime(column, currentSheetRow, value, dateFormat));
                                // Width follows the formatted date plus one. A yyyy-MM-dd text is
                                // 10 characters, so the column becomes at least 11 wide.
                                final String formattedValue = customDateFormat.getDateFormat().format(value);
                                if (columnWidth[column] < formattedValue.length() + 1)
                                {
                                    columnWidth[column] = formattedValue.length() + 1;
                                }
                            }
                        }
                        else
                        {
                            // Any other column type is written as text through toString, and null
                            // becomes an empty label.
                            final Object value = exportData.getValueAt(i, column);
                            final String stringValue;

                            if (value == null)
                            {
                                stringValue = "";
                            }
                            else
                            {
                                stringValue = value.toString();
                            }

                            if (columnWidth[column] < stringValue.length())
                            {
                                columnWidth[column] = stringValue.length();
                            }

                            sheets[sheetNumber].addCell(new Label(column, currentSheetRow, stringValue));
                        }
                }
                // sheetRow keeps counting across sheet boundaries; the subtraction in the loop
                // rebases it for each sheet.
                sheetRow++;
            }
        }

        // Widths gathered over all rows are applied to every sheet, so continuation sheets share
        // one column layout.
        for (int k = 0; k < columnCount; k++)
        {
            for (int j = 0; j < sheets.length; j++)
            {
                sheets[j].setColumnView(k, columnWidth[k]);
            }
        }
    }
}
