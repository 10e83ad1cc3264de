// Stand-in for a Star receipt printer (a device): listens on 127.0.0.1:9100 and saves the bytes of
// each job (one connection that sent bytes) to a new file in the folder it is given, printing one
// line per job. Run: java -cp target/classes standin.PrinterStandIn <folder>
package standin;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class PrinterStandIn implements Closeable {
    private static final int PRINTER_PORT = 9100;

    private final File folder;
    private final ServerSocket server = new ServerSocket();
    private int jobNumber;
    private Thread thread;

    public PrinterStandIn(File folder) throws IOException {
        this.folder = folder;
        Files.createDirectories(folder.toPath());
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PRINTER_PORT));
    }

    public static void main(String[] args) throws IOException {
        PrinterStandIn printer = new PrinterStandIn(new File(args[0]));
        System.out.println("Printer stand-in listening on 127.0.0.1:" + PRINTER_PORT);
        printer.serve();
    }

    /** Serves on a background thread, for a program that goes on while the printer listens. */
    public PrinterStandIn start() {
        thread = new Thread(this::serve, "printer-stand-in");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket connection = server.accept()) {
                byte[] job = connection.getInputStream().readAllBytes();
                if (job.length > 0) {
                    File file;
                    do {
                        file = new File(folder, String.format("job-%03d.bin", ++jobNumber));
                    } while (file.exists());
                    // Written aside, then moved in, so that a reader of the folder sees whole jobs only.
                    File part = new File(folder, file.getName() + ".part");
                    Files.write(part.toPath(), job);
                    Files.move(part.toPath(), file.toPath(), StandardCopyOption.ATOMIC_MOVE);
                    System.out.println("job " + file + ": " + job.length + " bytes");
                }
            } catch (IOException e) {
                if (!server.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
        // The port stays open until the serving thread has left accept().
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
