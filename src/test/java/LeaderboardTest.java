import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpsServer;

import info.zentevel.leaderboard.Leaderboard;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the leaderboard jobs against the stand-in server, started on a free port.
 */
public class LeaderboardTest {

	private static HttpsServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = LeaderboardServer.start(0);
		System.setProperty("leaderboard.url", "https://localhost:" + server.getAddress().getPort() + "/lb/submit");
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Test
	public void mainSubmitsTheTestScore() {
		Leaderboard.main(new String[0]);
		assertEquals(0.5, LeaderboardServer.board.get("test").score(), 0);
	}
}
