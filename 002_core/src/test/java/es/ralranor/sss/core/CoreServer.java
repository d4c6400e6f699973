/*
 * Boots the core service once per JVM and hands out SOAP clients to it. start publishes the
 * address, data folder and database URL as system properties, then loads the Spring files that
 * read them. client calls start on every use, so whichever test asks for a client first triggers
 * the boot.
 */
package es.ralranor.sss.core;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.apache.cxf.frontend.ClientProxyFactoryBean;
import org.apache.cxf.jaxb.JAXBDataBinding;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the core service once per test JVM, as its web.xml joins it (same Spring files), with its
 * endpoints on CXF's embedded Jetty, an in-memory database and a temporary data folder.
 */
public final class CoreServer {

    private static String address;

    private CoreServer() {
    }

    public static synchronized String start() throws IOException {
        // A non-null address marks a started server, and synchronized stops two threads from
        // booting it twice.
        if (address == null) {
            // Port 0 lets the OS pick a free port; the socket is closed at once so the embedded
            // server can bind it.
            ServerSocket socket = new ServerSocket(0);
            int port = socket.getLocalPort();
            socket.close();
            File data = Files.createTempDirectory("sss-core").toFile();
            address = "http://localhost:" + port + "/sss-core/services";
            System.setProperty("sss.core.address", address);
            System.setProperty("sss.core.data", data.getPath());
            // Naming the in-memory database after the port keeps runs apart, and with H2's
            // DB_CLOSE_DELAY=-1 the database lives on while no connection is open.
            System.setProperty("sss.core.db.url", "jdbc:h2:mem:sss" + port + ";DB_CLOSE_DELAY=-1");
            // The context is neither stored nor closed, so it lives as long as the JVM.
            new ClassPathXmlApplicationContext("sss-core-context.xml", "sss-core-endpoints.xml");
        }
        return address;
    }

    /** A SOAP client of one endpoint, made as the web apps make theirs. */
    public static <T> T client(Class<T> type, String name) throws IOException {
        ClientProxyFactoryBean factory = new ClientProxyFactoryBean();
        factory.setServiceClass(type);
        // Every endpoint sits under the one base address, followed by its service name.
        factory.setAddress(start() + "/" + name);
        factory.setDataBinding(new JAXBDataBinding());
        return type.cast(factory.create());
    }
}
