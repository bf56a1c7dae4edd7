package info.prilevan.network.Utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;

/**
 * Reads the kernel's TCP tables (/proc/net/tcp and /proc/net/tcp6) into connections.
 */
public class NetStat {

    // Kernel TCP state numbers 1..11 as short names
    private static final String[] STATES = { "ERROR", "ESTBLSH", "SYNSENT", "SYNRECV", "FWAIT1",
            "FWAIT2", "TMEWAIT", "CLOSED", "CLSWAIT", "LASTACK", "LISTEN", "CLOSING" };

    public static class Connection {
        public String src;
        public int srcPort;
        public String dst;
        public int dstPort;
        public String state;

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Connection)) return false;
            Connection c = (Connection) o;
            return src.equals(c.src) && srcPort == c.srcPort && dst.equals(c.dst) && dstPort == c.dstPort;
        }

        @Override
        public int hashCode() {
            return (src + ":" + srcPort + ">" + dst + ":" + dstPort).hashCode();
        }
    }

    public ArrayList<Connection> getConnections() {
        ArrayList<Connection> list = new ArrayList<Connection>();
        read("/proc/net/tcp", list);
        read("/proc/net/tcp6", list);
        return list;
    }

    private void read(String file, ArrayList<Connection> list) {
        try {
            BufferedReader in = new BufferedReader(new FileReader(file));
            String line = in.readLine(); // header
            while ((line = in.readLine()) != null) {
                // sl local_address rem_address st ...
                String[] f = line.trim().split("\\s+");
                if (f.length < 4) continue;
                Connection c = new Connection();
                String[] local = f[1].split(":");
                String[] remote = f[2].split(":");
                c.src = address(local[0]);
                c.srcPort = Integer.parseInt(local[1], 16);
                c.dst = address(remote[0]);
                c.dstPort = Integer.parseInt(remote[1], 16);
                int st = Integer.parseInt(f[3], 16);
                c.state = st < STATES.length ? STATES[st] : STATES[0];
                list.add(c);
            }
            in.close();
        } catch (IOException e) {
            // table not readable: no connections from it
        }
    }

    /**
     * The kernel writes each 32-bit word of the address in host (little-endian) order; an
     * IPv4-mapped IPv6 address is shown dotted.
     */
    private static String address(String hex) throws IOException {
        byte[] b = new byte[hex.length() / 2];
        for (int w = 0; w < b.length; w += 4)
            for (int i = 0; i < 4; i++)
                b[w + i] = (byte) Integer.parseInt(hex.substring((w + 3 - i) * 2, (w + 4 - i) * 2), 16);
        return InetAddress.getByAddress(b).getHostAddress();
    }
}
