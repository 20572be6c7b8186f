/*
 * Reply body of a count byte followed by that many value bytes, copied into a fixed 20-slot array.
 */
package com.garrario.mobileviewer2.protocol;

public final class ChannelStatus extends Packet
{

  public byte count;
  public byte[] values;

  public ChannelStatus()
  {
      int i = 0;
      this.count = 0;
      this.values = new byte[ 20 ];

      for ( i = 0; i < 20; i++ )
          this.values[ i ] = (byte) 0;
  }

  @Override
  public final void reset()
  {
      this.values = null;
      super.reset();
  }

  @Override
  public final boolean parse( byte[] buffer )
  {
      int i = 0;
      int offset = 0;

      if ( buffer.length < 1 )
          return false;

      this.count = buffer[ offset ];
      offset++;

      // Rejects a count above 20 or larger than the bytes left. A negative count passes this
      // check, the loop copies nothing, and parse returns true.
      if ( this.count > this.values.length || buffer.length - offset < this.count )
          return false;

      for ( i = 0; i < this.count; i++ )
      {
          this.values[ i ] = buffer[ offset ];
          offset++;
      }

      return true;
  }
}
