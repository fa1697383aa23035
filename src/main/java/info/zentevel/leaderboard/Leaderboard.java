/*
 * Scores a compressor and decompressor pair and posts the result over HTTPS. A static initializer
 * runs once when the class loads. It adds a bundled CA certificate to the JDK trust store and
 * installs that store as the process-wide default TLS context, which the later HTTP post relies
 * on. The public submit round-trips a bundled order file through the pair and checks that the same
 * lines come back in any order. It then computes a compression ratio and hands it to the private
 * submit.
 */
package info.zentevel.leaderboard;

import com.goebl.david.Webb;

import edu.raldevia.cs12b.pa8.Compresser;
import edu.raldevia.cs12b.pa8.Decompresser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.io.IOUtils;

/**
 * Utility class that can submit a score to the PA8 leaderboard.
 *
 */
public class Leaderboard {

	/*
	 * Code to allow this file to access the server
	 * -------------------------------------------
	 * You can ignore this code block
	 */
	static {
		try {
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			// Starts from the JDK's own cacerts store so the default roots stay trusted alongside
			// the added certificate.
			Path ksPath = Paths.get(System.getProperty("java.home"),"lib", "security", "cacerts");
			ks.load(Files.newInputStream(ksPath), "changeit".toCharArray());

			InputStream caInput = null;
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			try {
				// The resource name is resolved relative to this class's package on the classpath.
				caInput = new BufferedInputStream(Leaderboard.class.getResourceAsStream("leaderboard_ca.der"));
				Certificate crt = cf.generateCertificate(caInput);
				System.out.println("Added Cert for " + ((X509Certificate) crt).getSubjectDN());
				ks.setCertificateEntry("DSTRootCAX3", crt);
			} finally {
				if (caInput != null) {
					caInput.close();
				}
			}

			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(ks);
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(null, tmf.getTrustManagers(), null);
			// Making this the default means HTTPS connections opened later, including the
			// leaderboard post, validate against this store.
			SSLContext.setDefault(ctx);

		} catch (Exception ex) {
			// Any setup failure aborts class initialization, so this class becomes unusable for
			// the rest of the run.
			throw new RuntimeException(ex);
		}
	}

	/**
	 * For example use only: submits a fixed test score to the leaderboard.
	 */
	public static void main(String[] args) {
		submit("test", "test", 0.5, "student");
		System.err.println("I should be included somewhere!");
	}
	
	/**
	 * Compresses and decompresses the bundled order set, checks the result and,
	 * if the orders were reconstructed correctly, submits the compression ratio.
	 * 
	 */
	public static void submit(Compresser c, Decompresser d, String email, String nick, String key) throws IOException {
		// Removes output left by an earlier run before the compressor writes the file again.
		File f = new File("leaderboard_submission.dat");
		if (f.exists())
			f.delete();
		
		System.out.println("Reading in file...");
		String[] orders;
		try (InputStream in = Leaderboard.class.getResourceAsStream("large_set.txt")) {
			orders = IOUtils.readLines(in).toArray(new String[0]);
		}
		System.out.println("Compressing file....");
		c.compress(orders, "leaderboard_submission.dat");
		System.out.println("Decompressing file...");
		String[] decompressed = d.decompress(new File("leaderboard_submission.dat"));
		System.out.println("Checking results...");
		// Sorting both arrays lets the check ignore line order while still requiring the same
		// lines with the same counts. This reorders the orders array in place.
		Arrays.sort(orders);
		Arrays.sort(decompressed);
		if (!Arrays.equals(orders, decompressed)) {
			System.out.println("Orders not properly reconstructed!");
			return;
		} else {
			System.out.println("Orders reconstructed correctly.");
		}
		
		int length = 32831174;
		// The ratio is original bytes over compressed bytes; for example, a 1,000,000-byte output
		// gives about 32.83.
		double compRatio = (double) length / f.length();
		System.out.println("Original size: " + length);
		System.out.println("Compressed size: " + f.length());
		System.out.println("Score: " + compRatio);
		System.out.println("Submitting to leaderboard...");
		submit(email, nick, compRatio, key);
	}
	
	private static void submit(String email, String nick, double score, String key) {
		// The endpoint can be overridden with the leaderboard.url system property. ensureSuccess
		// makes a non-success response throw instead of passing silently.
		Webb.create().post(System.getProperty("leaderboard.url", "https://leaderboard.example/lb/submit"))
			.param("email", email).param("nick", nick)
			.param("score", String.valueOf(score))
			.param("key", key)
			.ensureSuccess().asVoid();
	}
	
}
