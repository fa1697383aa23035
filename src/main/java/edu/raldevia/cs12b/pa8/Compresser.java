/*
 * Declares the contract for writing a list of order lines to a compressed file.
 */
package edu.raldevia.cs12b.pa8;

import java.io.IOException;

public abstract class Compresser 
{
  public abstract void compress (String[] orders, String compressedFile) throws IOException;
}
