/*
 * Global lists of socket transfers and transfer clients. volatile covers only the list references,
 * not the lists' contents.
 */
package sync.registry;

import java.util.ArrayList;
import java.util.List;

import app.transfer.FileTransferClient;
import app.transfer.SocketFileTransfer;

public class TransferRegistry {

    public volatile static List<SocketFileTransfer> devices = new ArrayList<>();
    public volatile static List<FileTransferClient> tasks = new ArrayList<>();
}
