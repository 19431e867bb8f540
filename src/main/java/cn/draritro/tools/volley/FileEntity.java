package cn.draritro.tools.volley;

import java.io.File;

/**
 * A file part of a multipart form: the field name, the file name sent, and the file.
 */
public class FileEntity {
    public String mName;
    public String mFileName;
    public File mFile;
}
