/*
 * Converts a file to another format by running a LibreOffice executable as a headless child
 * process whose output directory is the source's own folder. It then returns a File for the
 * expected output name. The constructor keeps the executable path in one of two fields chosen by
 * TObjectUtil.isWindows(), and convert chooses the argument array by the same test. Folder and
 * file names are split at the last OS-specific separator.
 */
package eu.galnolix.excelimport;

import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.pcutils.TStringBuilder;

import java.io.File;

public class TLibreOfficeConverter
{
    private static final String CONVERT_TO_PARAM = " --convert-to ";

    private String libreOfficePath;
    private String libreOfficeLinux;

    /**
     * Only the field for the current OS is set; the other stays null.
     */
    public TLibreOfficeConverter(String libreOfficePath)
    {
        if (TObjectUtil.isWindows()) this.libreOfficePath = libreOfficePath;
        else this.libreOfficeLinux = libreOfficePath;
    }

    public File convert(String sourcePath, String targetExtension) throws Exception
    {
        Runtime runtime = Runtime.getRuntime();
        Process process = null;
        if (TObjectUtil.isWindows())
            process = runtime.exec(buildWindowsCommand(sourcePath, targetExtension));
        else process = runtime.exec(buildLinuxCommand(sourcePath, targetExtension));
        // Blocks until the converter exits so the output is written before the path is returned;
        // the exit status is not read.
        process.waitFor();
        process.destroy();
        // The target is the source folder and file name with the extension changed.
        return new File(buildTargetPath(sourcePath, targetExtension));
    }

    private String opaqueWithDoubleQuotes(String libreOfficePath)
    {
       return new TStringBuilder("\"" + libreOfficePath + "\"").toString();
    }

    /**
     * Arguments are passed as an array, so paths with spaces stay single arguments without
     * quoting. The Windows and Linux arrays differ in the executable field and the
     * output-directory flag spelling.
     */
    private String[] buildWindowsCommand(String sourcePath, String targetExtension)
    {
        String folder = findFolder(sourcePath);
        return new String[] { libreOfficePath, CONVERT_TO_PARAM.trim(), targetExtension, sourcePath, "--headless", "-outdir", folder };
    }

    private String[] buildLinuxCommand(String sourcePath, String targetExtension)
    {
        return new String[] { libreOfficeLinux, CONVERT_TO_PARAM.trim(), targetExtension, sourcePath, "--headless", "--outdir", findFolder(sourcePath) };
    }

    private String buildTargetPath(String sourcePath, String targetExtension)
    {
        return new TStringBuilder(findFolder(sourcePath), getDelimeter(), changeExtension(targetExtension, findFile(sourcePath))).toString();
    }

    /**
     * Replaces every occurrence of the old extension text in the name. Example: "list.xls" with
     * "xlsx" gives start 5, old extension "xls", result "list.xlsx". With no dot, the start is 0
     * and the whole name becomes the extension.
     */
    private String changeExtension(String targetExtension, String file)
    {
        return file.replace(file.substring(startOfExtension(file), file.length()), targetExtension);
    }

    private int startOfExtension(String sourcePath)
    {
        return sourcePath.lastIndexOf(".") + 1;
    }

    /**
     * The folder keeps its trailing separator because endOfFolder adds one to the separator's
     * index; without a separator it is empty and findFile returns the whole path.
     */
    public String findFolder(String sourcePath)
    {
        return sourcePath.substring(0, endOfFolder(sourcePath));
    }

    public String findFile(String sourcePath)
    {
        return sourcePath.substring(endOfFolder(sourcePath), sourcePath.length());
    }

    private int endOfFolder(String sourcePath)
    {
        return sourcePath.lastIndexOf(getDelimeter()) + 1;
    }

    public String getDelimeter()
    {
        return TObjectUtil.isWindows() ? "\\" : "/";
    }
}
