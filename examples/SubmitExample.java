// Example caller of Leaderboard.submit: gzips the orders one a line. Args: email nick key

import edu.raldevia.cs12b.pa8.Compresser;
import edu.raldevia.cs12b.pa8.Decompresser;
import info.zentevel.leaderboard.Leaderboard;
import java.io.*;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Passes Leaderboard.submit a compressor that writes each order as one line through a gzip stream,
 * and a decompressor that reads that file back through gzip and splits it into lines. The orders
 * therefore come back in their original order as long as none contains a line break. Closing the
 * writer with try-with-resources finishes the gzip data. Fewer than three arguments cause an
 * ArrayIndexOutOfBoundsException before submit is called.
 */
public class SubmitExample
{
  public static void main (String[] args) throws IOException
  {
    Compresser c = new Compresser()
    {
      public void compress (String[] orders, String compressedFile) throws IOException
      {
        try (PrintWriter out = new PrintWriter(new GZIPOutputStream(new FileOutputStream(compressedFile))))
        {
          for (String order : orders)
            out.println(order);
        }
      }
    };
    Decompresser d = new Decompresser()
    {
      public String[] decompress (File compressedFile) throws IOException
      {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(compressedFile)))))
        {
          return in.lines().toArray(String[]::new);
        }
      }
    };
    Leaderboard.submit(c, d, args[0], args[1], args[2]);
  }
}
