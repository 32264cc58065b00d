package eu.galnolix.ui;

import com.vaadin.ui.Upload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Komponent odbierający plik z procesu uploadu  
 *
 */
public class FileReceiver implements Upload.Receiver, Upload.SucceededListener {

	private static final long serialVersionUID = 1L;

	private File uploadedFile;
	private String[] acceptableFileExtentions;
	private String uploadFolder;
	private OutputStream receiveUpload;


	/**
	 * 
	 * @param acceptableFileExtentions - akceptowane rozszerzenia plików
	 * @param uploadFolder - folder docelowy uploadowaniych plików
	 */
	public FileReceiver(String[] acceptableFileExtentions, String uploadFolder) {

		this.acceptableFileExtentions = acceptableFileExtentions;
		this.uploadFolder = uploadFolder;
	}


	/**
	 * Metoda uruchamiana przez komponent Upload w celu odbioru pliku
	 */
	@Override
	public OutputStream receiveUpload(String filename, String mimeType) {
		
		FileOutputStream fos = null;
		
		try {
			
			// only the bare file name is used, so the upload stays inside the upload folder
			String safeName = filename == null ? null : new File(filename).getName();
			// uploadFolder must end with a separator, because the name is appended directly.
			uploadedFile = new File(uploadFolder + safeName);
			fos = new FileOutputStream(uploadedFile);
		} catch (Exception e) {
			
			return null;
		}
		receiveUpload = fos;
		return fos;
	}


	/**
	 * Po uploadowaniu pliku sprawdza, czy plik ma akceptowalne rozszerzenie; jeśli nie, usuwa go
	 */
	@Override
	public void uploadSucceeded(Upload.SucceededEvent event) {

		// Check the uploaded file is an acceptable type
		String filename = event.getFilename();
		if (!isAcceptableFile(filename)) {

			uploadedFile.delete();
		}
	}


	/**
	 * The check is a case-sensitive suffix match, so ".PDF" does not match ".pdf".
	 */
	private boolean isAcceptableFile(String filename) {

		for (String fe : acceptableFileExtentions) {

			if (filename.endsWith(fe))
				return true;
		}

		return false;
	}


	public File getUploadedFile() {

		return uploadedFile;
	}


	public String getUploadFolder()
	{
		return uploadFolder;
	}


	public void setUploadFolder(String uploadFolder)
	{
		this.uploadFolder = uploadFolder;
	}


	public void setAcceptableFileExtentions(String[] acceptableFileExtentions)
	{
		this.acceptableFileExtentions = acceptableFileExtentions;
	}


	public String[] getAcceptableFileExtentions()
	{
		return acceptableFileExtentions;
	}


	public OutputStream getReceiveUpload()
	{
		return receiveUpload;
	}

	public void setReceiveUpload(OutputStream receiveUpload)
	{
		this.receiveUpload = receiveUpload;
	}
	
	/**
	 * Throws NullPointerException if no upload has started yet.
	 */
	public void closeUpload(){
		try
		{
			receiveUpload.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

}
