package com.valrenia.core.models;

import com.valrenia.core.utils.FileUploadAws;

import java.io.File;

/**
 * A local image file handed to FileUploadAws: the name it is uploaded under, the file itself and
 * the kind of upload it belongs to.
 */
public class Image {
    private final String fileName;
    private final File file;
    private final FileUploadAws.FileType fileType;

    public Image(String fileName, File file, FileUploadAws.FileType fileType) {
        this.fileName = fileName;
        this.file = file;
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public File getFile() {
        return file;
    }
}
