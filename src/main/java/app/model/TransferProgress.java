package app.model;

import com.jalrotor.lib_tool.bean.FileInfo;

import java.io.Serializable;
import java.util.List;

public class TransferProgress implements Serializable {
    public String path;
    public List<FileInfo> files;
    public int index=0;
}
