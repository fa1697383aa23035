// Stand-in for the course's leaderboard server: POST /lb/submit over HTTPS on 127.0.0.1.
// Start: java stubs/LeaderboardServer.java [port]

import static java.nio.charset.StandardCharsets.UTF_8;
import com.sun.net.httpserver.*;
import java.io.File;
import java.net.*;
import java.security.KeyStore;
import java.util.*;
import javax.net.ssl.*;

public class LeaderboardServer {

	record Entry(String email, String nick, double score) {}

	static final Map<String, Entry> board = new Hashtable<>();

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
	}

	static HttpsServer start(int port) throws Exception {
		char[] pass = "leaderboard".toCharArray();
		var kmf = KeyManagerFactory.getInstance("PKIX");
		kmf.init(KeyStore.getInstance(new File("stubs/leaderboard.p12"), pass), pass);
		var ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		var server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ctx));
		server.createContext("/lb/submit", ex -> {
			var form = new HashMap<String, String>();
			for (String pair : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
				var kv = pair.split("=");
				if (kv.length == 2)
					form.put(kv[0], URLDecoder.decode(kv[1], UTF_8));
			}
			try {
				if (!form.keySet().containsAll(List.of("email", "nick", "score", "key")))
					throw new IllegalArgumentException();
				var entry = new Entry(form.get("email"), form.get("nick"), Double.parseDouble(form.get("score")));
				board.merge(entry.email(), entry, (a, b) -> b.score() > a.score() ? b : a);
				board.values().stream().sorted(Comparator.comparingDouble(e -> -e.score())).forEach(System.out::println);
				ex.sendResponseHeaders(200, -1);
			} catch (IllegalArgumentException e) {
				ex.sendResponseHeaders(400, -1);
			}
			ex.close();
		});
		server.start();
		return server;
	}
}
