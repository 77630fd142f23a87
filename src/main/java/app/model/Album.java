/*
 * A named list of FileInfo entries with a count that starts at 0.
 */
package app.model;

import com.jalrotor.lib_tool.bean.FileInfo;

import java.io.Serializable;
import java.util.List;

public class Album implements Serializable {
    public String name;
    public List<FileInfo> files;
    public int count=0;
}
