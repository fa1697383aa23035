/*
 * Tests Leaderboard against LeaderboardServer, started on a port the system picks, and sets the
 * leaderboard.url system property to that server's submit URL before any test runs. Scores are
 * read from the server's static board, which is keyed by the email argument, so each test uses its
 * own email to keep its result apart. PLAIN writes the orders as text lines, and the decompressors
 * either reverse or drop lines to show which changes submit accepts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.goebl.david.WebbException;
import com.sun.net.httpserver.HttpsServer;

import edu.raldevia.cs12b.pa8.Compresser;
import edu.raldevia.cs12b.pa8.Decompresser;
import info.zentevel.leaderboard.Leaderboard;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the leaderboard jobs against the stand-in server, started on a free port.
 */
public class LeaderboardTest {

	private static HttpsServer server;

	private static final Compresser PLAIN = new Compresser() {
		public void compress(String[] orders, String compressedFile) throws IOException {
			Files.write(Paths.get(compressedFile), Arrays.asList(orders));
		}
	};

	/** Reads the orders back reversed: the check ignores order. */
	private static final Decompresser REVERSED = new Decompresser() {
		public String[] decompress(File compressedFile) throws IOException {
			List<String> lines = Files.readAllLines(compressedFile.toPath());
			Collections.reverse(lines);
			return lines.toArray(new String[0]);
		}
	};

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system choose a free port, and the real port is read back from the
		// server's address to build the URL.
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
		// The board is keyed by email, so this reads the entry that main posted under the email
		// "test".
		assertEquals(0.5, LeaderboardServer.board.get("test").score(), 0);
	}

	@Test
	public void submitPostsTheCompressionRatio() throws IOException {
		Leaderboard.submit(PLAIN, REVERSED, "ratio", "r", "key");
		// The expected score is this fixed number divided by the size of the file that submit
		// leaves in the working directory, so it follows whatever PLAIN wrote there.
		double expected = 32831174.0 / new File("leaderboard_submission.dat").length();
		assertEquals(expected, LeaderboardServer.board.get("ratio").score(), 0);
	}

	@Test
	public void submitSkipsOrdersWithLostDuplicates() throws IOException {
		Decompresser distinct = new Decompresser() {
			public String[] decompress(File compressedFile) throws IOException {
				return Files.readAllLines(compressedFile.toPath()).stream().distinct().toArray(String[]::new);
			}
		};
		Leaderboard.submit(PLAIN, distinct, "lossy", "l", "key");
		// Dropping repeated lines loses orders, and the test expects submit to post nothing for
		// this email.
		assertNull(LeaderboardServer.board.get("lossy"));
	}

	/**
	 * If the key is sent as "key=", the server's split gives one part, so key never enters the
	 * form and the server answers 400, which the test expects to surface as a WebbException.
	 */
	@Test(expected = WebbException.class)
	public void submitWithEmptyKeyIsRefused() throws IOException {
		Leaderboard.submit(PLAIN, REVERSED, "refused", "x", "");
	}
}
