/*
 * Serializable holder that groups a batch's name, path and MIME type with its FileInfo list. The
 * constructor stores the list reference exactly as it is given.
 */
package app.model;

import com.jalrotor.lib_tool.bean.FileInfo;

import java.io.Serializable;
import java.util.List;

public class TransferBatch implements Serializable {
    public String name;
    public String path;
    public String mimeType;
    public List<FileInfo> files;

    public TransferBatch(String name, String path,String mimeType, List<FileInfo> files) {
        this.name=name;
        this.path=path;
        this.mimeType=mimeType;
        this.files=files;
    }
}
