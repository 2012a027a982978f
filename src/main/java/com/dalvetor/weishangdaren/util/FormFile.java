/*
 * Describes one file to upload: the file name to send, the file on disk, the form field name and
 * the content type. All four values are set once in the constructor and only read back through
 * getters.
 */
package com.dalvetor.weishangdaren.util;

import java.io.File;

/**
 * 上传的文件：文件名、文件、表单字段名、内容类型
 */
public class FormFile {

    private final String filname;
    private final File file;
    private final String parameterName;
    private final String contentType;

    public FormFile(String filname, File file, String parameterName, String contentType) {
        this.filname = filname;
        this.file = file;
        this.parameterName = parameterName;
        this.contentType = contentType;
    }

    public String getFilname() {
        return filname;
    }

    public File getFile() {
        return file;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getContentType() {
        return contentType;
    }
}
