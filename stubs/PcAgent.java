// Stand-in for the agent that runs on each computer to shut it down, restart it, put it to sleep or
// lock it. This one performs nothing: an action path only prints the action's name.
// Run: java stubs/PcAgent.java ADDRESS [NAME]
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

public class PcAgent {
    public static void main(String[] args) throws Exception {
        String name = args.length > 1 ? args[1] : InetAddress.getLocalHost().getHostName();
        String os = System.getProperty("os.name").toLowerCase().contains("windows") ? "windows" : "linux";
        HttpServer server = HttpServer.create(new InetSocketAddress(args[0], 8642), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            String ip = exchange.getLocalAddress().getAddress().getHostAddress();
            byte[] device = String.format("{\"name\":\"%s\",\"ip\":\"%s\",\"os\":\"%s\"}", name, ip, os).getBytes("UTF-8");
            boolean action = List.of("shutdown", "restart", "sleep", "lock").contains(path);
            if (action) System.out.println(path);
            exchange.sendResponseHeaders(path.isEmpty() || action ? 200 : 404, path.isEmpty() ? device.length : -1);
            if (path.isEmpty()) exchange.getResponseBody().write(device);
            exchange.close();
        });
        server.start();
        System.out.println("listening on " + args[0] + ":8642");
    }
}
