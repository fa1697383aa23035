/*
 * Declares the contract for reading a compressed file back into order lines.
 */
package edu.raldevia.cs12b.pa8;

import java.io.File;
import java.io.IOException;

public abstract class Decompresser 
{
  public abstract String[] decompress (File compressedFile) throws IOException;
}
