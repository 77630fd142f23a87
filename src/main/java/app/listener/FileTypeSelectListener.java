/*
 * Gives FileTypePopAdapter a listener tied to one FileChooseActivity; the class holds only that
 * activity reference and declares no methods of its own.
 */
package app.listener;

import welnofen.filetransfer.syncdata.activity.FileChooseActivity;
import welnofen.filetransfer.syncdata.adapter.FileTypePopAdapter;

/**
 * The type popup's listener in FileChooseActivity. MultiClickListener (kind 1) reaches the
 * activity through it when a type row is tapped.
 */
public final class FileTypeSelectListener implements FileTypePopAdapter.FileTypeListener {
    public final FileChooseActivity activity;

    public FileTypeSelectListener(FileChooseActivity activity) {
        this.activity = activity;
    }
}
