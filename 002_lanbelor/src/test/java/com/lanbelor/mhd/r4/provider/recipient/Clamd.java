/*
 * Reserves a free port by opening and closing a ServerSocket, then rewrites the shipped clamd.conf
 * so that it uses that port and the absolute path of the shipped db directory. The edited file is
 * written to the temp directory and clamd is started on it, with its output going to clamd.log.
 * The constructor tries a TCP connect every 200 ms and returns on the first success, giving up
 * after 60 s or as soon as the process dies. close() destroys the process and waits for it to
 * exit.
 */
package com.lanbelor.mhd.r4.provider.recipient;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Debian's clamd (package clamav-daemon), started for a test from the shipped
 * src/test/resources/clamd/clamd.conf on a free port of 127.0.0.1, with only the shipped hash
 * signature database.
 */
final class Clamd implements AutoCloseable
{
   private final Process objProcess;
   private final int intPort;

   Clamd( Path dirTmp ) throws Exception
   {
      // Converting the resource URL to a Path works only while test resources lie on the file
      // system, not inside a jar.
      Path dirShipped = Path.of( Clamd.class.getResource( "/clamd/clamd.conf" ).toURI() ).getParent();
      try ( ServerSocket objFree = new ServerSocket( 0 ) )
      {
         intPort = objFree.getLocalPort();
      }
      String strConf = Files.readString( dirShipped.resolve( "clamd.conf" ) )
         .replace( "TCPSocket 3310", "TCPSocket " + intPort )
         .replace( "DatabaseDirectory db", "DatabaseDirectory " + dirShipped.resolve( "db" ) );
      Path fileConf = Files.writeString( dirTmp.resolve( "clamd.conf" ), strConf );
      // Uses /usr/sbin/clamd if it is executable, otherwise leaves the lookup to PATH.
      String strExe = new File( "/usr/sbin/clamd" ).canExecute() ? "/usr/sbin/clamd" : "clamd";
      File fileLog = dirTmp.resolve( "clamd.log" ).toFile();
      objProcess = new ProcessBuilder( strExe, "-c", fileConf.toString() ).redirectErrorStream( true ).redirectOutput( fileLog ).start();
      // Thread.sleep is the loop's update step, so it runs only after a failed connect.
      for ( long lngEnd = System.currentTimeMillis() + 60000; ; Thread.sleep( 200 ) )
      {
         try ( Socket objSocket = new Socket( "127.0.0.1", intPort ) )
         {
            // A successful connect means clamd is listening; the probe socket is closed at once.
            return;
         }
         catch ( java.io.IOException e )
         {
            if ( !objProcess.isAlive() || System.currentTimeMillis() > lngEnd )
            {
               // Kills the process before throwing, and puts the log in the message so the cause
               // is visible.
               close();
               throw new IllegalStateException( "clamd did not start: " + Files.readString( fileLog.toPath() ) );
            }
         }
      }
   }

   int port()
   {
      return intPort;
   }

   @Override
   public void close() throws InterruptedException
   {
      objProcess.destroy();
      // waitFor makes sure clamd has exited before close returns.
      objProcess.waitFor();
   }
}
