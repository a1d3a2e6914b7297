/*
 * Builds a byte command stream for a label printer in one growable buffer. Each public method
 * appends a fixed header and then its arguments, so the order of calls is the order of bytes the
 * printer receives. Coordinates and sizes are written as two bytes, low byte then high byte, using
 * %256 and /256, and text is encoded as GB2312. Barcode drawing branches on text length:
 * even-length strings are packed two decimal digits per byte, while odd-length ones pack all but
 * the last character and append the last one as ASCII after "{A". The caller reads the buffer with
 * getCommand and empties it with clsCommand before the next job.
 */
package com.quadavik.wlyzx.print;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class LpkExtendCommand
{
	    private static final int FS_DEFAULT = 0;

	    private static final int FS_RATE = 256;

	    /**
	     * Shared output buffer that every append method writes to in call order; it starts with
	     * room for 4096 bytes and grows by 1024 at a time.
	     */
	    Vector<Byte> Command = null;

	    public LpkExtendCommand()
	    {
	        Command = new Vector<Byte>(4096, 1024);
	    }

	    /**
	     * Returns the live buffer itself, so bytes appended later also appear in a reference the
	     * caller already holds.
	     */
	    public Vector<Byte> getCommand()
	    {
	        return Command;
	    }

	    /**
	     * Vector.clear keeps the capacity, so the next page reuses the same space.
	     */
	    public void clsCommand()
	    {
	        Command.clear();
	    }

	    private void addArrayToCommand( byte[] array )
	    {
	        for ( int i = 0; i < array.length; i++ )
	        {
	            Command.add( array[i] );
	        }
	    }

	    /**
	     * Appends the whole GB2312 encoding of str; an empty string appends nothing.
	     */
	    private void addStrToCommand( String str )
	    {

	        byte[] bs = null;
	        if ( !str.equals( "" ) )
	        {
	            try
	            {
	                bs = str.getBytes( "GB2312" );
	            }
	            catch ( UnsupportedEncodingException e )
	            {
	                e.printStackTrace();
	            }
	            for ( int i = 0; i < bs.length; i++ )
	            {
	                Command.add( bs[i] );
	            }
	        }
	    }

	    /**
	     * Works like the one-argument form but stops after length bytes. A length larger than the
	     * encoding is cut down to the encoded size, so "AB" with length 5 appends two bytes.
	     * Length counts bytes, not characters, so a two-byte GB2312 character can be split.
	     */
	    private void addStrToCommand( String str, int length )
	    {
	        byte[] bs = null;
	        if ( !str.equals( "" ) )
	        {
	            try
	            {
	                bs = str.getBytes( "GB2312" );
	            }
	            catch ( UnsupportedEncodingException e )
	            {
	                e.printStackTrace();
	            }
	            if(length > bs.length){length = bs.length;}
	            for ( int i = 0; i < length; i++ )
	            {
	                Command.add( bs[i] );
	            }
	        }
	    }

	    public void PrinterWake()
	    {
	        // Appends eight zero bytes; the 300 ms pause happens here while the buffer is built.
	        // An interrupt cuts the pause short and stays set for the caller.
	        byte[] b = new byte[8];                                  // Wake the printer.
	        addArrayToCommand( b );
	        try
	        {
	            Thread.sleep( 300 );
	        }
	        catch ( InterruptedException e )
	        {
	            Thread.currentThread().interrupt();
	        }                               // sleep of 300 ms
	    }

	    public void PrinterReset()
	    {
	        byte[] Reset = { 0x1B, 0x40 };
	        addArrayToCommand( Reset );
	    }

	    /**
	     * Writes eight bytes: a three-byte header, width and height each low byte first, then a
	     * zero. For example, 640 x 400 gives 128, 2, 144, 1. Each value must lie in 0..65535 to
	     * fit in two bytes.
	     */
	    public void FSCreatePage( int width, int height )
	    {
	        byte[] len = { 0x1C, 0x4C, 0x70, (byte)( width % 256 ), (byte)( width / 256 ), (byte)( height % 256 ), (byte)( height / 256 ), FS_DEFAULT };
	        addArrayToCommand( len );
	    }

	    /**
	     * Writes seven bytes: the three-byte header, n, then 1, 0 and 0.
	     */
	    public void FSOutputPage( byte n )
	    {
	        byte[] len = { 0x1C, 0x4C, 0x6F, n, 0x01, FS_DEFAULT, 0 };
	        addArrayToCommand( len );
	    }

	    /**
	     * Writes a five-byte header ending with w and a 1, then the start and end points, each
	     * coordinate low byte first.
	     */
	    public void FSAddSegment( byte w, int startAbscissa, int startOrdinate, int endAbscissa, int endOrdinate )
	    {
	        byte[] array = { 0x1C, 0x4C, 0x6c, w, 1 };
	        addArrayToCommand( array );

	        byte[] array1 = { (byte)( startAbscissa % 256 ), (byte)( startAbscissa / 256 ), (byte)( startOrdinate % 256 ), (byte)( startOrdinate / 256 ), (byte)( endAbscissa % 256 ), (byte)( endAbscissa / 256 ),
	                (byte)( endOrdinate % 256 ), (byte)( endOrdinate / 256 ) };
	        addArrayToCommand( array1 );
	    }

	    /**
	     * Writes a nine-byte header holding the position (low byte first) and n and m cut to one
	     * byte each. The GB2312 text follows, then a closing zero byte. A null text still produces
	     * the header and the zero.
	     */
	    public void FSAddText( int abscissa, int ordinate, int n, int m, String text )
	    {
	        byte[] array = { 0x1C, 0x4C, 0x74, (byte)( abscissa % 256 ), (byte)( abscissa / 256 ), (byte)( ordinate % 256 ), (byte)( ordinate / 256 ), (byte)( n ), (byte)( m ) };
	        addArrayToCommand( array );
	        if(text != null)
	        {
		        try
		        {
		            addArrayToCommand( text.getBytes( "GB2312" ) );
		        }
		        catch ( UnsupportedEncodingException ue )
		        {
		            ue.printStackTrace();
		        }
	        }
	        byte[] array1 = { 0x00 };
	        addArrayToCommand( array1 );
	    }

	    /**
	     * Picks the encoding by length: "123456" goes to FSDrawCode128C and "12345" to
	     * FSDrawCode128CA. A null text appends nothing.
	     */
	    public void FSDrawCode128( int abscissa, int ordinate, byte m, byte rout, byte width, byte height, String text )
	    {
	    	if(text != null){
		        if ( ( text.length() % 2 ) == 0 )
		        {
		            FSDrawCode128C( abscissa, ordinate, m, rout, width, height, text );
		        }
		        else
		        {
		            FSDrawCode128CA( abscissa, ordinate, m, rout, width, height, text );
		        }
	    	}
	    }

	    /**
	     * Writes the header, then the encoded text length as two bytes (low byte first), then the
	     * text bytes. Because getBytes runs before any append, an unsupported encoding leaves the
	     * buffer unchanged.
	     */
	    public void FSQRCode( int abscissa, int ordinate, byte m, byte rout, byte width, byte d, String text )
	    {
	        try
	        {
	            byte[] textbytes = text.getBytes( "GB2312" );

	            // rout fills bits 6 and 7 and the low six bits of width fill the rest, so rout 1
	            // with width 2 gives 64 + 2 = 66.
	            byte _w = (byte)( ( ( rout << 6 ) + ( width & 0x3F ) ) );
	            byte[] array = { 0x1C, 0x4C, 0x42, (byte)( abscissa % 256 ), (byte)( abscissa / 256 ), (byte)( ordinate % 256 ), (byte)( ordinate / 256 ), m, _w, d };
	            addArrayToCommand( array );

	            byte[] textArrayLen = { (byte)( textbytes.length % 256 ), (byte)( textbytes.length / 256 ) };
	            addArrayToCommand( textArrayLen );

	            addArrayToCommand( textbytes );
	        }
	        catch ( UnsupportedEncodingException e )
	        {
	        }
	    }

	    private void FSDrawCode128C( int abscissa, int ordinate, byte m, byte rout, byte width, byte height, String text )
	    {
	        byte _w = (byte)( ( ( rout << 6 ) + ( width & 0x3F ) ) );
	        byte[] FSDrawCode128Code = { 0x1C, 0x4C, 0x62, (byte)( abscissa % 256 ), (byte)( abscissa / 256 ), (byte)( ordinate % 256 ), (byte)( ordinate / 256 ), m, _w, height };

	        addArrayToCommand( FSDrawCode128Code );

	        // The count byte is the number of digit pairs. "123456" gives 3, followed by the bytes
	        // 12, 34 and 56.
	        byte[] array = { (byte)( text.length() / 2 ) };
	        addArrayToCommand( array );

	        byte[] byteIntCode = DecString2Bytes( text );
	        addArrayToCommand( byteIntCode );
	    }

	    private void FSDrawCode128CA( int abscissa, int ordinate, byte m, byte rout, byte width, byte height, String text )
	    {
	        byte _w = (byte)( ( ( rout << 6 ) + ( width & 0x3F ) ) );
	        byte[] FSDrawCode128Code = { 0x1C, 0x4C, 0x62, (byte)( abscissa % 256 ), (byte)( abscissa / 256 ), (byte)( ordinate % 256 ), (byte)( ordinate / 256 ), m, _w, height };

	        addArrayToCommand( FSDrawCode128Code );

	        // The count covers every byte that follows. For "12345" it is 5/2 + 3 = 5: the packed
	        // bytes 12 and 34, plus the three characters '{', 'A' and '5'.
	        byte[] array = { (byte)( text.length() / 2 + 3 ) };
	        addArrayToCommand( array );

	        // The last character is held back because DecString2Bytes only consumes whole pairs.
	        String strBarCodeCont = text.substring( 0, text.length() - 1 );

	        byte[] byteIntCode = DecString2Bytes( strBarCodeCont );
	        addArrayToCommand( byteIntCode );

	        String strCodeA = "{A" + text.substring( text.length() - 1 );
	        byte[] intCodeA = getAscii( strCodeA );

	        addArrayToCommand( intCodeA );
	    }

	    /**
	     * Reads the string two characters at a time as tens and units, so "0734" gives 7 and 34.
	     * An odd final character is ignored because the array size rounds down.
	     */
	    public static byte[] DecString2Bytes( String decString )
	    {
	        byte[] bts = new byte[decString.length() / 2];

	        for ( int i = 0, j = 0; i < bts.length; i++ )
	        {
	            byte hight = (byte)( parse( decString.charAt( j++ ) ) * 10 );
	            byte low = (byte)( parse( decString.charAt( j++ ) ) );
	            bts[i] = (byte)( hight + low );
	        }

	        return bts;
	    }

	    /**
	     * Maps '0'..'9' to 0..9 and letters from 'A' or 'a' upward to 10 and above, masked to four
	     * bits. So 'f' gives 15 and 'g' wraps to 0.
	     */
	    private static int parse( final char c )
	    {
	        if ( c >= 'a' )
	            return ( ( c - 'a' + 10 ) & 0x0f );
	        if ( c >= 'A' )
	            return ( ( c - 'A' + 10 ) & 0x0f );
	        return ( ( c - '0' ) & 0x0f );
	    }

	    /**
	     * Characters up to 255 are copied as they are. Any higher character is replaced by the
	     * text "//u" plus four hex digits of its code, and the result is then encoded as GB2312.
	     * For "{A5" this yields the three ASCII bytes unchanged.
	     */
	    private static byte[] getAscii( String str )
	    {
	        StringBuffer sb = new StringBuffer( 1000 );
	        sb.setLength( 0 );
	        for ( int i = 0; i < str.length(); i++ )
	        {
	            char c = str.charAt( i );

	            if ( c > 255 )
	            {
	                sb.append( "//u" );
	                int j = (c) >>> 8; // 取出高8位
	                String tmp = Integer.toHexString( j );
	                if ( tmp.length() == 1 ) sb.append( "0" );
	                sb.append( tmp );
	                tmp = Integer.toHexString( c & 0xFF ); // 取出低8位
	                if ( tmp.length() == 1 ) sb.append( "0" );
	                sb.append( tmp );
	            }
	            else
	            {
	                sb.append( c );
	            }
	        }
	        byte[] buffers = null;
	        try
	        {
	            buffers = sb.toString().getBytes( "GB2312" );
	        }
	        catch ( UnsupportedEncodingException e )
	        {
	            e.printStackTrace();
	        }
	        return buffers;
	    }
}
