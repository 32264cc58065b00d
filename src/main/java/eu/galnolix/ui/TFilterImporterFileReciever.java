/*
 * Receives an uploaded spreadsheet or text file, turns it into one string of filter values and
 * hands that string to the parent module. Spreadsheets go through TUniversalImporter with a
 * TFilterImportHandler whose column, row range and sheet name are forwarded from this receiver's
 * setters. Text and csv files are read whole, and their separators are replaced. The work runs on
 * a separate thread through TSimpleUtil, and errors are shown to the user.
 */
package eu.galnolix.ui;

import com.vaadin.ui.Upload;

import eu.galnolix.excelimport.TUniversalImporter;

import java.io.File;
import java.io.FileInputStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class TFilterImporterFileReciever extends FileReceiver {

	private static final long serialVersionUID = 1L;

	private TAbstractModule parent;
	private String result;
	private TUniversalImporter universalImp;
	private TFilterImportHandler handler;
	private int startIndex;
	private int endIndex;
	private int cellIndex;
	/**
	 * A single double-quote character, which is stripped from text uploads.
	 */
	public static final String APOSTROF = String.valueOf('"');
	public static final CharSequence Cr = "\r";

	public TFilterImporterFileReciever(TAbstractModule parent) {
		// Spreadsheet extensions are listed in both cases, but txt and csv only in lower case;
		// files are stored under WEB-INF/uploads in the application folder.
		super(new String[] { "xls", "xlsx", "txt", "csv", "XLS", "XLSX" }, TApplication.getApp().getAppFolder() + "WEB-INF/uploads/");
		this.parent = parent;
		this.handler = new TFilterImportHandler();
	}

	@Override
	public void uploadSucceeded(Upload.SucceededEvent event) {

		TSimpleUtil.runInDifferendThread("Trwa import...", new IUIActionRunner.IUIActionCode() {

			@Override
			public void runCode(IUIActionRunner runner) throws Exception {

				File uploadedFile = getUploadedFile();

				try {

					if (!uploadedFile.exists())
						throw new Exception("Wystąpił błąd podczas wysyłania pliku na serwer. Proszę spróbować ponownie.");

					String ext = FilenameUtils.getExtension(uploadedFile.getPath());
					// The spreadsheet comparison ignores case, so uploads ending in "XLS" or "XLSX"
					// are imported as spreadsheets.
					if (ext.equalsIgnoreCase("xls") || ext.equalsIgnoreCase("xlsx")) {

						universalImp = new TUniversalImporter(handler, uploadedFile);
						universalImp.startImport();
						// The handler's builder is read and then replaced with an empty one, so a
						// later upload does not append to this upload's lines.
						result = handler.getResult().toString();
						handler.setResult(new StringBuilder());
					} else if ((ext.equals("txt") || ext.equals("csv"))) {
						try (FileInputStream TargetFile = new FileInputStream(uploadedFile)) {
							String text = IOUtils.toString(TargetFile, "UTF-8");

							// Semicolons and commas become spaces, double quotes are removed, and
							// line breaks are kept: a;"b",c becomes a b c.
							result = text.replace(';', ' ').replace(',', ' ').replace(APOSTROF, "");
						}
					}
					// The parent receives the combined string as the result id of a background
					// process.
					parent.backgroundProcessCallback(new IModule.BackgroundProcessData() {

						@Override
						public Object getResultId() {
							return result;
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// Failures, including a missing uploaded file, are printed and shown to the
					// user, and the parent callback is skipped.
					TApplication.getApp().showError(e.getMessage());
					uploadedFile = null;

				}
			}
		});
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
		// Each index setter also forwards the value to the handler, because the handler reads its
		// own copies during the import.
		this.handler.setStartIndex(startIndex);
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
		this.handler.setEndIndex(endIndex);
	}

	public int getCellIndex() {
		return cellIndex;
	}

	public void setCellIndex(int cellIndex) {
		this.cellIndex = cellIndex;
		this.handler.setCellIndex(cellIndex);
	}

	public void setSheetName(String sheetName) {
		// The sheet name is kept only by the handler, where an empty name selects every sheet.
		this.handler.setSheetName(sheetName);
	}

}
