/*
 * DVRManager runs the client side of one session with a recording device. It owns a single TCP
 * socket with its two streams and a DvrInfo config built by initialize. Outgoing requests follow
 * one pattern: fill a protocol command object, write it into a byte array of its header size, and
 * pass that array to the synchronized sendData. A caller runs initialize, then tryConnect (which
 * may first resolve a relay name) and connect, which starts the receive threads; onConfirmConnect
 * later sets up native decoding and starts DecodeThread. The volatile flags are shared with those
 * threads, and release stops them, frees native state and drops every buffer.
 */
package com.garrario.mobileviewer2.datastructure;

import com.garrario.mobileviewer2.stream.DataBlock;
import com.garrario.mobileviewer2.stream.FrameHeader;
import com.garrario.mobileviewer2.stream.ChannelOption;
import com.garrario.mobileviewer2.stream.ImageBlock;
import com.garrario.mobileviewer2.stream.Marker;
import com.garrario.mobileviewer2.stream.MediaRecord;
import com.garrario.mobileviewer2.stream.SessionRecord;
import com.garrario.mobileviewer2.stream.TimeRecord;
import com.garrario.mobileviewer2.protocol.ByteIntByteCommand;
import com.garrario.mobileviewer2.protocol.ChannelCommand;
import com.garrario.mobileviewer2.protocol.ChannelStatus;
import com.garrario.mobileviewer2.protocol.DeviceSettingsCommand;
import com.garrario.mobileviewer2.protocol.EmptyCommand;
import com.garrario.mobileviewer2.protocol.ExtendedSettings;
import com.garrario.mobileviewer2.protocol.FlagResponse;
import com.garrario.mobileviewer2.protocol.IndexValueResponse;
import com.garrario.mobileviewer2.protocol.LoginCommand;
import com.garrario.mobileviewer2.protocol.ModeValueResponse;
import com.garrario.mobileviewer2.protocol.MultiChannelFrame;
import com.garrario.mobileviewer2.protocol.PairCommand;
import com.garrario.mobileviewer2.protocol.PresetListResponse;
import com.garrario.mobileviewer2.protocol.SessionPacket;
import com.garrario.mobileviewer2.protocol.SimpleCommand;
import com.garrario.mobileviewer2.protocol.SingleByteCommand;
import com.garrario.mobileviewer2.protocol.StateResponse;
import com.garrario.mobileviewer2.protocol.StatusPacket;
import com.garrario.mobileviewer2.protocol.StatusResponse;
import com.garrario.mobileviewer2.protocol.ValueResponse;
import com.garrario.mobileviewer2.protocol.ViewChannelInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * One instance serves one device. initialize must run before the request, getter and channel
 * helpers, because several of them read config or the response objects without a null check.
 */
public class DVRManager
{
	/**
	 * initialize sets this to -1 and getStatus returns it; nothing else in this class changes it.
	 */
	int status = 0;
	
	/* CommandProcess */	
    private Thread connectThread = null;
    private Thread recvThread = null;
    /**
     * Starts true. connect clears it before RecvThread starts and stopRecvThread sets it again. It
     * is volatile so the worker thread sees the change without locking.
     */
    volatile boolean recvStopFlag = true;
	
	/**
	 * True only between the Initialization call in onConfirmConnect and the Destruction call in
	 * release, so Destruction runs at most once for each successful Initialization.
	 */
	private boolean initialized = false; 
	
	// 영상 디코딩 스레드
	/* DecodeThread */	
    private Thread decodeThread = null;
    /**
     * onConfirmConnect clears this before DecodeThread starts, and release sets it to ask that
     * thread to stop.
     */
    volatile boolean decodeStopFlag = true;

    /**
     * Set by requestDisconnect, which refuses any further request while it is true; in this class
     * only initialize clears it again.
     */
    volatile boolean disconnectRequested = false;
    /**
     * Reset to 0 each time requestDisconnect accepts a request, and by initialize.
     */
    int disconnectWaits = 0;
    /**
     * Raised together with disconnectRequested and cleared by disconnect() once the decode thread
     * has closed the open channels.
     */
    volatile boolean closePending = false;

    /**
     * Cleared by initialize and set by enableCommands; nothing else in this class touches it.
     */
    volatile boolean commandsEnabled = false;
    /**
     * This flag and decodeLocked form a handshake: requestDecodeLock raises the request,
     * lockDecode turns it into a held lock, and releaseDecodeLock clears both.
     */
    volatile boolean decodeLockRequested = false;
    volatile boolean decodeLocked = false;

    
    /**
     * The response objects below are created fresh by initialize, and release resets them and sets
     * them to null.
     */
    public PresetListResponse deviceInfo = null;
    public ViewChannelInfo channelInfo = null;
    public StateResponse openAnswer = null;
    public StatusResponse closeAnswer = null;
    public ValueResponse recDateAnswer = null;
    public MultiChannelFrame recTimeAnswer = null;
    public FlagResponse networkInfo = null;
    public IndexValueResponse audioControl = null;
    public ModeValueResponse deviceStatus = null;
    public ChannelStatus ptzControl = null;
    public Marker decoderState = null;
    /**
     * Each per-channel array has 20 slots created by initialize and is indexed by channel number.
     */
    public MediaRecord[] channelRecords = null;
    public SessionRecord[] channelStates = null;
    public FrameHeader[] channelVideos = null;
    public ImageBlock[] channelAudios = null;
    public DataBlock[] channelSettings = null;
    public TimeRecord[] channelAlarms = null;
    public ChannelOption[] channelOptions = null;
    public boolean[] channelActive = null;
    public String[] posTexts = null;
	
	/**
	 * Created by initialize and set to null by release. It holds the endpoint, the credentials,
	 * the connect state and the per-channel ChannelState array that the channel helpers index.
	 */
	public DvrInfo config = null;
	
	/**
	 * The same field holds the short-lived DDNS lookup socket and then the device socket.
	 * resolveDdns sets it back to null so tryConnect can open the session socket in its place.
	 */
	private Socket socket = null;
	InputStream inputStream = null;
    private OutputStream outputStream = null;

    /**
     * connect sets 1, and tryConnect sets 2 on success and 0 on failure. Every request method
     * sends only when this equals 2.
     */
    volatile int socketState = 0; // 0회선없음 1연결중 2연결됨
    /**
     * Set again on each requestLogin from the user id.
     */
    boolean isAdmin = false;
    
	/***********************************************************************
	 * 
	 * 1. instance functions
	 * 
	 ***********************************************************************/
	
	public DVRManager()
	{
		// Only the thread fields and the socket state are set here; config and all response
		// buffers stay null until initialize runs.
		connectThread = null;
	    recvThread = null;
	    recvStopFlag = true;
	
		decodeThread = null;
		decodeStopFlag = true;
		socketState = 0;
		
		isAdmin = false;
	}
	
	/***********************************************************************
	 * 
	 * 2. send protocol functions
	 * 
	 ***********************************************************************/
	
	private synchronized int sendData(byte[] buffer, int bufLen) {
        // Synchronized so that commands sent from different threads cannot interleave their bytes
        // on the stream. It writes the first bufLen bytes when an output stream exists and does
        // nothing otherwise. An IOException is logged and swallowed, so callers, which ignore the
        // return value, never learn whether a send failed.
        try {
            if (outputStream != null) {
                
                outputStream.write(buffer, 0, bufLen);
                System.out.println("Send Data - req _ length : " + bufLen);
                
            }
        } catch (IOException e) {
            System.out.println("Send Data Fail : " + e.getMessage());
        }
        return -1;
    }
	
	/**
	 * Sends a fast-play command for one channel. The channel is cast to a byte and sent with the
	 * play time and a direction byte: playFastAll passes 1 and playReverseAll passes 0.
	 */
	private void requestFastPlay(int channel, int playtime, byte direction)
    {
        if (socketState == 2 && config != null) {
	            ByteIntByteCommand command = new ByteIntByteCommand();
	            command.command = (byte)channel;
	            command.intValue = playtime;
	            command.byteValue = direction;
	            System.out.println("Request_Play_Fast ( CH : " + command.command + " ), ( PlayTime : " +  command.intValue + " )");
	            // The buffer is sized to the command's header size, so write fills the whole
	            // packet. Every request method in this class follows the same pattern.
	            int headerSize= command.getHeaderSize();
	            byte[] buf = new byte[headerSize];
	            
	            command.write(buf);
	            
	            sendData(buf, headerSize);
	            // The command object is reset only after its bytes were handed to sendData; the
	            // buffer itself is then discarded.
	            command.reset();
        }
    }
	
    /**
     * The channel must index an existing entry of config.channels, because the guard reads
     * config.channels[channel] directly.
     */
    private void requestExternalPause(int channel, byte pause)
    {
        if (socketState == 2 && config != null && config.channels[channel] != null) {
		        PairCommand command = new PairCommand();
		        command.first = (byte)channel;
		        command.second = pause;
		        // A change is sent only when the request differs from the current state: pause 0
		        // while already paused, or pause 1 while not paused, does nothing. Any other
		        // pause value always counts as a change.
		        boolean modify = !(config.channels[channel].externallyPaused && pause == 0) && !(!config.channels[channel].externallyPaused && pause == 1);
		        // With a running channel (externallyPaused false), pauseAll passes 0: the first
		        // test fails because the channel is not paused, the second needs pause 1, so
		        // modify is true and the pause is sent.
		        if (modify) {
		            // externallyPaused becomes true for pause 0 and false for any other value. It is
		            // updated before the command is sent, so a failed send still leaves the new
		            // state.
		            config.channels[channel].externallyPaused = pause != 0? false: true;
		            System.out.println("Request_External_Pause ( CH : " + command.first + " ), ( Mode : " + command.second + ")");
		            int headerSize= command.getHeaderSize();
		            byte[] buf = new byte[headerSize];
		            command.write(buf);
		            sendData(buf, headerSize);
		            // After an external pause change, streamPaused is set to match externallyPaused,
		            // so the stream-pause state follows it.
		            config.channels[channel].streamPaused = config.channels[channel].externallyPaused;
		        }
		        command.reset();
        }
    }

    /**
     * Public entry for the stream-level pause, kept separate from the external pause that the
     * playAll methods clear. Unlike requestExternalPause, it leaves externallyPaused unchanged.
     */
    public final void requestStreamPause(int channel, byte pause)
    {
        if (socketState == 2 && config != null && config.channels[channel] != null) {
	        	// While a channel is externally paused, stream pause requests are ignored
	        	// entirely, and streamPaused is left as requestExternalPause set it.
	        	if(config.channels[channel].externallyPaused) {
	        		System.out.println("Internal Pause Skip!!!");
	        		return;
	        	}
        	
		        PairCommand command = new PairCommand();
		        command.first = (byte)channel;
		        command.second = pause;
		        // The same no-change rule as the external pause, applied to streamPaused: pause 0
		        // while stream-paused, or pause 1 while not, sends nothing.
		        boolean modify = !(config.channels[channel].streamPaused && pause == 0) && !(!config.channels[channel].streamPaused&& pause == 1);
		        // For example, a stream-paused channel with pause 1: the first test needs pause 0
		        // and the second needs not paused, so modify is true, streamPaused becomes false
		        // and the resume is sent.
		        if (modify) {
		            // streamPaused becomes true for pause 0 and false for any other value, before the
		            // command is sent.
		            config.channels[channel].streamPaused = pause != 0? false: true;
		            System.out.println("Request_Stream_Pause ( CH : " + command.first + " ), ( Mode : " + command.second + ")");
		            int headerSize= command.getHeaderSize();
		            byte[] buf = new byte[headerSize];
		            
		            command.write(buf);
		            
		            sendData(buf, headerSize);
	            
		        }
		        command.reset();
        }
    }

    /**
     * Sends a seek to the caller's date and time for one channel, with both option fields zero.
     * The playAll and stop methods forward their own date and time unchanged.
     */
    private void requestRandomSeek(int channel, int date, int time)
    {
        if (socketState == 2 && config != null) {
	            ExtendedSettings command = new ExtendedSettings();
	            command.channel = (byte)channel;
	            command.date = date;
	            command.time = time;
	            command.option1 = 0;
	            command.option2 = 0;
	            System.out.println("Request_RandomSeek ( CH : " + command.channel + " ), ( mTime : " +  command.time + " )");
	            int headerSize= command.getHeaderSize();
	            byte[] buf = new byte[headerSize];
	            
	            command.write(buf);
	            
	            sendData(buf, headerSize);
	            command.reset();
        }
    }
	
    public final void requestLogin()
    {
    	if (socketState == 2 && config != null) {
        	// Admin status is decided only by the user id equalling "admin" in any letter case.
        	if(config.userId.compareToIgnoreCase("admin") == 0)
        		isAdmin = true;
        	else
        		isAdmin = false;
        	
	        System.out.println("Request Login : " + config.userId);
	        
        	// The id, the password and the client mode (cast to a byte) make up the whole login
        	// packet.
        	LoginCommand cmd = new LoginCommand();
        	cmd.loginId = config.userId;
        	cmd.loginPassword = config.password;
        	cmd.clientMode = (byte)config.clientMode;
        	
        	int headerSize= cmd.getHeaderSize();
            byte[] buf = new byte[headerSize];
            
            cmd.write(buf);
            
            sendData(buf, headerSize);
            
            // The connect state is changed only after the login request has been handed to
            // sendData.
            config.postState(5, 0);
            
            cmd.reset();
    	}
    }
	
    public final void requestInfo()
    {
    	if (socketState == 2 && config != null) {
	        // This command carries no caller fields; only its header is written and sent.
	        EmptyCommand cmd = new EmptyCommand();
	        int headerSize= cmd.getHeaderSize();
	        byte[] buf = new byte[headerSize];
	        
	        cmd.write(buf);
	        
	        sendData(buf, headerSize);
	        cmd.reset();
    	}
    }
	
	 /**
	  * Closes the input stream, then the output stream, then the socket. Each field is nulled
	  * right after closing, so isConnected reports false afterwards and a repeated call skips
	  * parts already closed.
	  */
	 private void closeConnection() {
	    	try{
	        if (inputStream != null) {
	        	inputStream.close();
	            System.out.println("m_StreamInput.close()");
	            inputStream = null;
	        }
	
	        if (outputStream != null) {
	        	outputStream.close();
	            System.out.println("m_StreamOutput.close()");
	            outputStream = null;
	        }
	
	        if (socket != null) {
	            socket.close();
	            System.out.println("m_Socket.close()");
	            socket = null;
	        }
	        
	        
	            System.out.println(" Release Socket");
	    	}catch(NullPointerException e)
	        {
	        	System.out.println("====== NullPointerException : " + e.getMessage());
	        	e.printStackTrace();
	        } catch (IOException e) {  
			  System.out.println("====== IOException : " + e.getMessage());
	    	}
     }

    private void stopRecvThread()
    {
        // Raising the flag only asks RecvThread to stop. The one-second sleep gives it time to
        // notice, but there is no join, so the thread may still be running when the references are
        // dropped.
        recvStopFlag = true;
        try
        {
    		Thread.sleep(1000);
        }catch(NullPointerException e)
        {
        	System.out.println("====== NullPointerException : " + e.getMessage());
        	e.printStackTrace();
        } catch (InterruptedException e) {  
		  System.out.println("====== InterruptedException : " + e.getMessage());
	    }
        System.out.println( "StopRecvThread" );

        // Dropping the references does not stop the threads; it only lets a later connect create
        // new ones.
        connectThread = null;
        recvThread = null;
    }

	
	/***********************************************************************
	 * 
	 * 3. native functions
	 * 
	 ***********************************************************************/
	
	 public native void Initialization();
	 /**
	  * Implemented in the mobileviewer native library. onConfirmConnect calls Initialization, and
	  * release calls Destruction only while initialized is true.
	  */
	 public native void Destruction();
	 /**
	  * Takes an encoded image buffer with its valid length, the frame width and height, and a
	  * mobile flag. No method in this class calls it.
	  */
	 public native int[] GetDecodedFrame(byte[] encodingImage, int imageLength, int width, int height, int mobileFlag);
	 
	 /***********************************************************************
	 * 
	 * 4. load library functions
	 * 
	 ***********************************************************************/
	 
	 static
  	{
		// Load the native library when the class is loaded.
		System.out.println( "##############  System.loadLibrary(mobileviewer)"  );
		// If the library cannot be found, loadLibrary throws UnsatisfiedLinkError while the class
		// loads, so DVRManager cannot be used at all without it.
		System.loadLibrary("mobileviewer");
  	}

	/***********************************************************************
	 * 
	 * 5. others
	 * 
	 ***********************************************************************/
		
	    // Asks the DDNS server for the IP behind a DDNS host name; returns an empty string if none is found.
	    private String resolveDdns( String strDdnsName )
	    {
	    	// Works in three steps: match the host name against two fixed relay suffixes, send an
	    	// HTTP/1.0 GET to the matching lookup server on port 8245 with the part before the
	    	// suffix as mac_addr, then cut the reply text between the "[[DDNS_REQIP" marker and
	    	// "]]".
	    	boolean bGotDdns = false;
	    	String recvedIpaddr = "";
			final String secondaryDdnsSuffix = ".camgate.example";
			final String primaryDdnsSuffix = ".dvr-relay.example";
			
			System.out.println("## Check DDNS : " + strDdnsName );
			
			int MobileGate = 0;
			String MacAddress = null;
			
			// The test is contains, not endsWith, but the name part is taken as everything except
			// the last suffix-length characters. For example, a 24-character name ending in the
			// 18-character primary suffix gives iLen 6 and its first six characters. The primary
			// suffix is checked first.
			if(strDdnsName.contains(primaryDdnsSuffix.subSequence(0, primaryDdnsSuffix.length())))
			{
				int iLen = strDdnsName.length() - primaryDdnsSuffix.length();
				MacAddress = strDdnsName.substring(0, iLen);
				bGotDdns = true;
				MobileGate = 1;
				System.out.println("## Find Relay DDNS address : " + MacAddress + ", Len = " + iLen );
			}
			else if(strDdnsName.contains(secondaryDdnsSuffix.subSequence(0, secondaryDdnsSuffix.length())))
			{
				int iLen = strDdnsName.length() - secondaryDdnsSuffix.length();
				MacAddress = strDdnsName.substring(0, iLen);
				bGotDdns = true;
				MobileGate = 2;
				System.out.println("## Find Gate DDNS address : " + MacAddress + ", Len = " + iLen );
			}
			
			// Names with neither suffix return an empty string, and tryConnect then connects to
			// the host exactly as given.
			if(!bGotDdns)
			{
				System.out.println("## " + strDdnsName + "is not DDNS Address" );
				return recvedIpaddr;
			}
			
			try{
				// MobileGate records which suffix matched. It picks both the lookup host and the
				// request path below.
				if(MobileGate == 1)
					socket = new Socket("dvr-relay.example", 8245);
				else
					socket = new Socket("ns.camgate.example", 8245);
			}catch(Exception e){
				System.out.println("Socket Connect Error Exception : " + e.getMessage());
				return recvedIpaddr;
			}
			
			if (socket != null) {

	            try {
	                outputStream = socket.getOutputStream();
			        
	                String request = "";
	                if(MobileGate == 1)
		            	request = "GET /req_ip.asp?" + "mac_addr=" + MacAddress
								+ " HTTP/1.0\r\n\r\n";
		            else
		            	request = "GET /req_ip_from_mobile.php?" + "mac_addr=" + MacAddress
		                        + " HTTP/1.0\r\n\r\n";

                    // The request is written as raw bytes in the platform's default encoding. Only
                    // the request line is sent, ended by the blank line that closes the header
                    // block.
                    outputStream.write(request.getBytes());

                    inputStream = socket.getInputStream();

                    byte[] hResGetData = new byte[512];
	                // A single read of at most 512 bytes is done. Any part of the reply that
	                // arrives after that read is never seen, and readSize of -1 or 0 leaves the
	                // result empty.
	                int readSize = inputStream.read(hResGetData, 0, 512);

	                System.out.println("## readSize = " + readSize );
	                System.out.println("## recvData = " + new String(hResGetData) );
	                
	                String strTemp = "[[DDNS_REQIP";
			        {
			        	
			        	if(readSize > 0)
			        	{
				        	// The whole 512-byte array is decoded, including zero bytes past
				        	// readSize. This does not matter because only the text between the
				        	// marker and "]]" is used.
				        	String strRecvData = new String(hResGetData);
			        	
				        	// For example, a reply containing "[[DDNS_REQIPabc]]" puts iFrontIndex
				        	// just past the marker, strRest becomes "abc]]", iBackIndex is 3, and
				        	// the result is "abc". Without a closing "]]" the result stays empty.
				        	int iFrontIndex = strRecvData.indexOf(strTemp);
				        	if(iFrontIndex >= 0)
				            {
				        		iFrontIndex += strTemp.length();
				        		String strRest = strRecvData.substring(iFrontIndex);
							
				        		int iBackIndex = strRest.indexOf("]]");
				        		if(iBackIndex >= 0)
				        		{
				        			recvedIpaddr = strRest.substring(0, iBackIndex);
				        		}
						
				            }
			        	}
			        	
			        }
				        
	                // On success the lookup streams and socket are closed and nulled here, so
	                // tryConnect starts with fresh fields for the device connection.
	                if (inputStream != null) {
		                    inputStream.close();
		                        System.out.println("## m_StreamInput Close!");
		                        inputStream = null;
		                    }

		                    if (outputStream != null) {
		                        outputStream.close();
		                        System.out.println("## m_StreamOutput Close!");
		                        outputStream = null;
		                    }

		                    if (socket != null) {
		                        socket.close();
		                        System.out.println("## m_Socket Close!");
		                        socket = null;
		                    }

	            } catch (Exception e) {
	                System.out.println("Socket Send Error Exception : " + e.getMessage());
	                // On any failure during the exchange the lookup socket and its streams are
	                // closed, and an empty string is returned.
	                closeConnection();
	                return recvedIpaddr;
	            }

	            socket = null;
	        }
			
			return recvedIpaddr;
	    }
	    
	    /*********************************
	     * 
	     * initialization & release
	     * 
	     *********************************/
	    
	    public final void initialize(String name, String ipAddr, int Port, String id, String password)
		{
	    	System.out.println("[DVRManager] Init");
			
	    	// A new DvrInfo replaces any earlier config, and dvrIndex is always 1. The socket and
	    	// the threads are not touched here.
	    	config = new DvrInfo();
	    	config.dvrIndex = 1;
	    	config.name = name;
	    	config.host = ipAddr;
	    	config.port = Port;
	    	config.userId = id;
	    	config.password = password;
	    	
	    	
	    	deviceInfo = new PresetListResponse();
	        channelInfo = new ViewChannelInfo();
	        openAnswer = new StateResponse();
	        closeAnswer = new StatusResponse();
	        recDateAnswer = new ValueResponse();
	        recTimeAnswer = new MultiChannelFrame();
	        networkInfo = new FlagResponse();
	        audioControl = new IndexValueResponse();
	        deviceStatus = new ModeValueResponse();
	        ptzControl = new ChannelStatus();
			decoderState = new Marker();
	        channelRecords = new MediaRecord[20];
	        channelStates = new SessionRecord[20];
	        channelVideos = new FrameHeader[20];
	        channelAudios = new ImageBlock[20];
	        channelSettings = new DataBlock[20];
	        channelAlarms = new TimeRecord[20];
	        channelOptions = new ChannelOption[20];
	        channelActive = new boolean[20];
	        posTexts = new String[20];
	        // All per-channel arrays are fixed at 20 entries, so channel numbers used with them
	        // must be 0 to 19. POS texts start null and every channel starts inactive.
	        for (int i = 0; i < 20; i++)
	        {
	        	channelRecords[i] = new MediaRecord();
	        	channelStates[i] = new SessionRecord();
	        	channelVideos[i] = new FrameHeader();
	        	channelAudios[i] = new ImageBlock();
	        	channelSettings[i] = new DataBlock();
	        	channelAlarms[i] = new TimeRecord();
	        	channelOptions[i] = new ChannelOption();
	        	posTexts[i] = null;
	        	channelActive[i] = false;
	        }

	    	// Clearing these flags lets the next requestDisconnect be accepted and keeps commands
	    	// off until enableCommands.
	    	disconnectRequested = false;
	        disconnectWaits = 0;
	        closePending = false;
	    	commandsEnabled = false;
			status = -1;
		}
	    
	    public final void release()
		{
			System.out.println("[DVRManager] Release");
			System.out.println("[DVRManager] 1, Stop Recv Thread");
			// The order matters: both worker threads are told to stop before native decoder state
			// is destroyed and before the socket they read from is closed.
			stopRecvThread();
			System.out.println("[DVRManager] 2, Stop Decode Thread");
			
			// Same approach as stopRecvThread: raise the flag, sleep one second and drop the
			// reference, without joining the thread.
			decodeStopFlag = true;
			 try
		        {
		    		Thread.sleep(1000);
		        }catch(NullPointerException e)
		        {
		        	System.out.println("====== NullPointerException : " + e.getMessage());
		        	e.printStackTrace();
		        } catch (InterruptedException e) {  
					  System.out.println("====== InterruptedException : " + e.getMessage());
				    }
			
			decodeThread = null;
			if( initialized ) {
				Destruction();
				initialized = false;
			}
			
			System.out.println("[DVRManager] 3, Release Socket");
			closeConnection();
			
			if(config!=null)
				config.release();
			config = null;
			
			// reset is called on these objects without a null check, so release relies on
			// initialize having created them.
			deviceInfo.reset();
			deviceInfo = null;
			channelInfo.reset();
			channelInfo = null;
			openAnswer.reset();
			openAnswer = null;
			closeAnswer.reset();
			closeAnswer = null;
			recDateAnswer.reset();
			recDateAnswer = null;
			recTimeAnswer.reset();
			recTimeAnswer = null;
			networkInfo.reset(); 
			networkInfo = null;
			audioControl.reset();
			audioControl = null;
			deviceStatus.reset();
			deviceStatus = null;
			ptzControl.reset();
			ptzControl = null;
			
			// The per-channel arrays themselves stay allocated with null entries, while
			// channelActive and posTexts are set to null after the loop.
			for(int i=0;i<20;i++) {
				channelRecords[i] = null;
				channelStates[i] = null;
				channelVideos[i] = null;
				channelAudios[i] = null;
				channelSettings[i] = null;
				channelAlarms[i] = null;
				channelOptions[i] = null;
				posTexts[i] = null;
			}
			decoderState = null;
			channelActive = null;
			posTexts = null;
		}    
	    
	    public final void onConfirmConnect(boolean isok)
	    {
	    	// On success the decode stop flag is cleared and the native decoder is set up before
	    	// DecodeThread starts, so the thread's first pass already has both. On failure the
	    	// receive thread is stopped and the socket closed.
	    	if(isok)
	    	{
        		config.postState(2, 0);
	    	 	decodeStopFlag = false;
	    	 	Initialization();
	    	 	initialized = true;
	    	 	decodeThread = new Thread(new DecodeThread(this));
	         	decodeThread.start();
	    	}
	    	else
	    	{	    	
	    		stopRecvThread();
		    	closeConnection();
	   			System.out.println( "Confirm_Connect not OK"  );
	    	}
	    }
	    
	    public final boolean connect()
	    {
	    	boolean ret = false;
	    	// Needs a config with a non-empty host. It returns true as soon as both threads are
	    	// started, not when the device has answered.
	    	if(config != null && !"".equals(config.host)) {
	    		System.out.println("Connect");
	    		// The state moves to 1 (connecting) before the threads start, so request methods
	    		// stay silent until tryConnect sets it to 2.
	    		socketState = 1;
	    		config.postState(3, 0);
	    		connectThread = new Thread(new ReceiveThread(this));
	    		connectThread.start();
	    		System.out.println( "StartRecvThread" );
	    		// The stop flag is cleared before RecvThread starts, so that thread's loop does
	    		// not exit at once.
	    		recvStopFlag = false;
	    		recvThread = new Thread(new RecvThread(this));
	    		recvThread.start();
	    		ret = true;
	    	}
	    	return ret;
	    }
	    
	    public final boolean tryConnect()
	    {
	    	// An empty host means no attempt is made and false is returned.
	    	if(!"".equals(config.host)) {
		  		// Set req IP from ddns
		    	String ddnsName = resolveDdns( config.host );
		    	// An empty lookup result means the name was not a relay name or the lookup failed,
		    	// so the host is used directly as the target.
		    	if( "".equals(ddnsName) ) ddnsName = config.host;
		  		try{
		  			System.out.println("TryConnect : [" + ddnsName + "], Port : " + config.port);
		  			socket = new Socket(ddnsName, config.port);
		  			
		  			if(socket == null)
			  		{
		  				System.out.println("in TryConnect Socket Create Fail: " + ddnsName  );
		  				socketState = 0;
		  				config.postState(0, 0);
		  				return false;
			  		} else {
			  			// Both streams are taken before the state becomes 2, so a request sent
			  			// right after sees a non-null output stream.
			  			inputStream = socket.getInputStream();
			  			outputStream = socket.getOutputStream();
			  			System.out.println("Socket Connect: " + ddnsName);
			  			socketState = 2;
			  			return true;
			  		}
		  		}catch(Exception e){
		  			// Any connect or stream failure leaves the state at 0 and posts state 14 to
		  			// config.
		  			socketState = 0;
		  			if(config != null)
		  				config.postState(14, 0);
		  			System.out.println("Socket Create Error Exception!" + e.getMessage() + " [" + ddnsName + "]");
		  			return false;
		  		}
		    }
	    	return false;
	    }
	    
	    /*********************************
	     * 
	     * connection control
	     * 
	     *********************************/
	    
	    public final int getConnectState()
	    {
	    	// Returns 0 after release or before initialize, when config is null.
	    	return config!=null?config.connectState:0;
	    }
	    
	    public final boolean setConnectState(int Value)
	    {
	    	if(config!=null)
	    		config.connectState = Value;
	        return false;
	    }
	    
	    public final int popEvent()
	    {
	    	int ret = 0;
	    	if(config!=null)
	    	{
	    		// This clears eventPending and returns connectState as it was before the call.
	    		config.eventPending = false;
	    		ret = config.connectState;
	    	}
	        return ret; 
	    }
	    
	    /**
	     * A poller checks hasEvent and then calls popEvent to read the state and clear the pending
	     * flag.
	     */
	    public final boolean hasEvent()
	    {
	    	return config!=null?config.eventPending:false;
	    }
	    
	    /*********************************
	     * 
	     * getter & setter
	     * 
	     *********************************/
	    
	    public final void setPlaybackType(int type)
	    {
	    	// Unlike getConnectState, these playback accessors have no null guard, so they need an
	    	// initialized config.
	    	config.playbackType = type;
	    }
	    
	    public final int getPlaybackType()
	    {
	    	return config.playbackType;
	    }

	    public final void setPlaybackDirection(int direction)
	    {
	    	config.playbackDirection = direction;
	    }
	    
	    public final int getPlaybackDirection()
	    {
	    	return config.playbackDirection;
	    }

	    /*********************************
	     * 
	     * user information
	     * 
	     *********************************/

		public final boolean hasPtzRight() { return config.supportPtz; }

		public final boolean hasSearchRight() { return config.supportSearch; }

	    /**
	     * This only asks for the lock. The caller polls isDecodeLocked until the decode thread has
	     * called lockDecode.
	     */
	    public final boolean requestDecodeLock() {
	    	decodeLockRequested = true;
	    	return true;
	    }

	    /**
	     * Synchronized with lockDecode, so a release cannot interleave with a lock being taken.
	     */
	    public final synchronized boolean releaseDecodeLock()
	    {
	    	decodeLockRequested = false;
        	decodeLocked = false;
        	return true;	
        	}

	    public final boolean isDecodeLocked() {
	    	return decodeLocked;
	    }

	    public final synchronized void lockDecode() {
	    	// The decode thread calls this while a decode lock is requested: decoding stops and
	    	// isDecodeLocked answers true until releaseDecodeLock. Under releaseDecodeLock's lock,
	    	// so a lock that has just been released is not taken again.
	    	if (decodeLockRequested)
	    		decodeLocked = true;
	    }

	    public final boolean enableCommands()
	    {
	    	commandsEnabled = true;
	      	return true;
	  	}
	    
	    public final boolean requestDisconnect()
	    {
	    	// For example, with two open channels count becomes 2, both flags are raised and true
	    	// is returned. A second call returns false at once while disconnectRequested is still
	    	// set.
	    	if (disconnectRequested) return false;
            int count = 0;
            // Only open channels are counted. A disconnect starts only if at least
            // one exists and none is already requested.
            for (int i = 0; i < config.maxChannels; i++)
                if (config.channels[i].opened) count++;
            if (count > 0) {
                disconnectWaits = 0;
                disconnectRequested = true;
                closePending = true;	
                return true;
            }
            return false;
	    }

	    public final void disconnect() {
	    	// The decode thread calls this after closing the open channels of a disconnect: the
	    	// pass ends.
	    	closePending = false;
	    }
	    
	    public final boolean isConnected()
	    {
	        // During state 1 (connecting) this returns false even once the streams exist, and
	        // after closeConnection the null streams make it false as well.
	        return (inputStream != null && outputStream != null && socket != null && socketState == 2);
	    }
	    
	    public final int getChannelCount()
	    {
	        // The count comes from the device info reply, and is 0 once release has set deviceInfo
	        // to null.
	        if(deviceInfo != null)
	            return deviceInfo.channelCount;
			else
			    return 0;
	    }
	    
	    public final int getStatus()
	    {
	        return status;
	    }
	    
	    /*********************************
	     * 
	     * channel system information
	     * 
	     *********************************/
	    
	     public final boolean hasCamera(int Ch)
	     {
	         // Ch indexes config.channels directly. An index outside that array throws when config
	         // is non-null.
	         System.out.println("[CH_Camera_Exist] : " + Ch + ",DVR : " + config);
	
	         return (config != null && config.channels[Ch].hasCamera);
	     }
	    
	    public final boolean isRecording(int Ch)
	    {
	        System.out.println("[CH_Recording] : " + Ch + ",DVR : " + config);

	        return (config != null && config.channels[Ch].recording);
	    }
	    
	     public final boolean isNotPermitted(int Ch)
	     {
	         return (config != null &&
	             ((config.channels[Ch].notPermitted)));
	     }
	    
	     public final boolean isPtzSupported(int Ch)
	     {
	    	 return (config != null && config.channels[Ch].ptzSupported);
	     }
	    
	    public final boolean isExternallyPaused(int Ch)
	    {
	    	return (config != null && config.channels[Ch].externallyPaused);
	    }
	    
	    /**
	     * Pairs with getFrame: a consumer reads the head frame with getFrame and then calls this
	     * to drop it, so the next getFrame returns the next frame. On an empty queue it returns
	     * false.
	     */
	    public final boolean removeFrame(int Ch)
	    {
	    	if(config.channels[Ch].decodeQueue.items.size() > 0)
	    	{
	    		config.channels[Ch].decodeQueue.removeFirst();
	    		return true;
	    	}
	    	else
	    		return false;
	    }
	    
	    public final Frame getFrame(int Ch)
		{
	    	// The frame is returned without being removed. removeFrame removes it.
	    	if(config.channels[Ch].decodeQueue.items.size() > 0)
	    	{
	    		return config.channels[Ch].decodeQueue.peek();
	    	}
	    	else
	    		return null;
		}
	    
	    /**
	     * The char widens to its numeric value as the index, so channel 3 must be passed as
	     * (char)3, not '3'.
	     */
	    public final boolean isChannelOpen(char Ch)
	    {
	    	return (config != null ? config.channels[Ch].opened : false);
	    }
	    /*********************************
	     * 
	     * channel command - pauseAll & playNormalAll & playFastAll & stopChannels & playReverseAll
	     * 
	     *********************************/
	    
	    public final boolean pauseAll()
	    {
	        // Only open channels that are not already externally paused get pause 0. The result is
	        // true if at least one pause was requested.
	        boolean flag = false;
	        for (int i = 0; i < config.maxChannels; i++)
	            if (config.channels[i].opened && !config.channels[i].externallyPaused) {
	                requestExternalPause(i, (byte)0);
	                flag = true;
	            }
	        return flag;
	    }
	    
	    /**
	     * For each open channel: clear any pause, send a normal-play packet with flag 1, seek to
	     * the date and time, and optionally reset the channel's frames to offset. It returns true
	     * when any channel is open, even when nothing could be sent.
	     */
	    public final boolean playNormalAll(boolean resetFrame, int date, int time, int offset, int playTime) {
	    	boolean ret = false;
	    	for (int i = 0; i < config.maxChannels; i++)
	            if (config.channels[i].opened) {
	            	ret = true;
	                // An external resume also sets streamPaused from externallyPaused, so the else
	                // branch handles only channels that were stream-paused alone.
	                if (config.channels[i].externallyPaused) requestExternalPause(i, (byte)1);
	                else if (config.channels[i].streamPaused) requestStreamPause(i, (byte)1);
	                
	                if (socketState == 2 && config != null) {
    		            SessionPacket command = new SessionPacket();
    		            command.channel = (byte)i;
    		            command.playTime = playTime;
    		            command.flag = 1;	
    		            System.out.println("Request_Play_Normal ( CH : " + command.channel + " ), ( PlayTime : " +  command.playTime + " )" );
    		            int headerSize= command.getHeaderSize();
    		            byte[] buf = new byte[headerSize];
    		            
    		            command.write(buf);
    		            
    		            sendData(buf, headerSize);
    		            command.reset();
	                }
	                requestRandomSeek(i, date, time);
	                if(resetFrame)
	                	config.channels[i].resetToFrame(true, offset);
	            }
	        return ret;
	    }
	    
	    /**
	     * Same order as playNormalAll, but it sends a fast-play command with direction 1 and
	     * always resets the frames to offset.
	     */
	    public final boolean playFastAll(int date, int time, int offset, int playTime) {
	    	boolean ret = false;
	    	for (int i = 0; i < config.maxChannels; i++)
            if (config.channels[i].opened) {
                if (config.channels[i].externallyPaused) requestExternalPause(i, (byte)1);
                else if (config.channels[i].streamPaused) requestStreamPause(i, (byte)1);
                // Direction 1 here plays fast forward, while playReverseAll sends the same command
                // with 0.
                requestFastPlay(i, playTime, (byte)1);
                requestRandomSeek(i, date, time);
                config.channels[i].resetToFrame(true, offset);
                ret = true;
            }
	    	return ret;
	    }
	    
	    /**
	     * Resumes and seeks each open channel but sends no play command. Frames are reset with
	     * false and offset 0.
	     */
	    public final boolean stopChannels(int date, int time) {
	    	boolean ret = false;
	    	for (int i = 0; i < config.maxChannels; i++)
	            if (config.channels[i].opened) {
	            	ret = true;
	                if (config.channels[i].externallyPaused) requestExternalPause(i, (byte)1);
	                else if (config.channels[i].streamPaused) requestStreamPause(i, (byte)1);
	                requestRandomSeek(i, date, time);
	                config.channels[i].resetToFrame(false, 0);
	            }
	    	return ret;
	    }
	    
	    /**
	     * Reverse play uses the same fast-play command as playFastAll with direction 0, followed
	     * by the seek and a frame reset to offset.
	     */
	    public final boolean playReverseAll(int date, int time, int offset, int playTime) {
	    	boolean ret = false;
	    	for (int i = 0; i < config.maxChannels; i++)
	            if (config.channels[i].opened) {
	            	ret = true;
	                if (config.channels[i].externallyPaused) requestExternalPause(i, (byte)1);
	                else if (config.channels[i].streamPaused) requestStreamPause(i, (byte)1);
	                requestFastPlay(i, playTime, (byte)0);
	                requestRandomSeek(i, date, time);
	                config.channels[i].resetToFrame(true, offset);
	            }
	    	return ret;
	    }
	    
	    /*********************************
	     * 
	     * channel command - open, close, request_next_file
	     * 
	     *********************************/
	    
	    public final void openChannel(int Ch, int date, int time, boolean openAll)
	    {
	    	if (socketState == 2 && config != null) {
		            DeviceSettingsCommand cmd  = new DeviceSettingsCommand();
		            // The length is the host's character count cast to a short, sent together with
		            // the host text itself.
		            cmd.length = (short)config.host.length();
		            cmd.text = config.host;
	            	cmd.openAll = (byte)(openAll?1:0);
	            	// playMode follows the command's openAll: 1 VOD, 0 live; DecodeThread reads it.
	            	config.playMode = openAll?1:0;
	            	cmd.channel = (byte)Ch;
	            	cmd.date = date;
	            	cmd.time = time;
		            cmd.flag1 = 0;
		            cmd.flag2 = 0;
		            System.out.println("Request_Channel_Open : " + cmd.channel);
	            	// The channel's local state is reset before the open request goes out.
	            	config.channels[Ch].reset();
	            	
		            int headerSize= cmd.getHeaderSize();
		            byte[] buf = new byte[headerSize];
		            
		            cmd.write(buf);
		            
		            sendData(buf, headerSize);
		            
		            cmd.reset();
	        }
	    }
	    
	    public final void closeChannel(int Ch)
	    {
	    	if (socketState == 2 && config != null) {
	                	// Only the channel byte is sent. The channel's opened flag is not changed
	                	// here.
	                	SimpleCommand cmd = new SimpleCommand();
	                	cmd.command = (byte)Ch;
	                	System.out.println("Request_Channel_Close : " + cmd.command );
	                    int headerSize= cmd.getHeaderSize();
	                    byte[] buf = new byte[headerSize];
	                    
	                    cmd.write(buf);
	                    
	                    sendData(buf, headerSize);
	                    cmd.reset();
	            }
	    }
	    
	    public final void closeAllChannels()
	    {
	    	// opened is set by the open answer, so it marks the open channels.
	    	for (int i = 0; i < config.maxChannels; i++)
	    		if (config.channels[i].opened)
	    			closeChannel(i);
	    }
	    
	    public final void requestNextFile(int Ch)
	    {
	    	if (socketState == 2 && config != null) {
		        	SingleByteCommand cmd = new SingleByteCommand();
		            // The packet carries just the channel number as one byte.
		            cmd.code = (byte)Ch;
		            System.out.println("Request_Next_File ( CH : " + cmd.code + " )" );
		            int headerSize= cmd.getHeaderSize();
		            byte[] buf = new byte[headerSize];
		            
		            cmd.write(buf);
		            
		            sendData(buf, headerSize);
		            cmd.reset();
	    	}
	    }
	    
	    /*********************************
	     * 
	     * channel command - PTZ
	     * 
	     *********************************/
	    
	    public final void startPtz(int Ch, byte code)
	    {
	    	if (socketState == 2 && config != null) {
	            	ChannelCommand cmd = new ChannelCommand();
	            	cmd.channel = (byte)Ch;
	            	// Adding 100 to the control code starts the move. The sum is cast to a byte,
	            	// so for example code 30 gives 130, which is stored as -126.
	            	cmd.value = (byte)(code+100);
	            	System.out.println("Request_Control_PTZ : " + cmd.channel + ", Control : " + cmd.value  );
	                int headerSize= cmd.getHeaderSize();
	                byte[] buf = new byte[headerSize];
	                
	                cmd.write(buf);
	                
	                sendData(buf, headerSize);
		            cmd.reset();
	        }
	    }
	    
	    public final void stopPtz(int Ch, byte code)
	    {
	    	if (socketState == 2 && config != null) {
		        	ChannelCommand cmd = new ChannelCommand();
		        	cmd.channel = (byte)Ch;
		        	// Adding 200 stops the move, and can pass the byte range: code 30 gives 230,
		        	// which is stored as -26.
		        	cmd.value = (byte)(code+200);
		        	System.out.println("Request_Control_PTZ : " + cmd.channel + ", Control : " + cmd.value  );
		            int headerSize= cmd.getHeaderSize();
		            byte[] buf = new byte[headerSize];
		            
		            cmd.write(buf);
		            
		            sendData(buf, headerSize);
		            cmd.reset();
	        }
	    }
	    
	    public final void runPreset(int Ch, byte preset)
	    {
	    	if (socketState == 2 && config != null) {
	            	// status is fixed at 1 for a run, and the preset number is sent as given.
	            	StatusPacket cmd = new StatusPacket();
	            	cmd.channel = (byte)Ch;
	            	cmd.preset = preset;
	            	cmd.status = 1;
	            	System.out.println("Request_Preset_Run : " + cmd.channel + ", PresetNo : " + cmd.preset  );
	                int headerSize= cmd.getHeaderSize();
	                byte[] buf = new byte[headerSize];
	                
	                cmd.write(buf);
	                
	                sendData(buf, headerSize);
	                
	                cmd.reset();
	        }
	    }
	    
	    public final String getPosText(int Ch, int index)
	    {	        
	        // Index must be a label slot. The add and remove helpers use slots 0 to 4.
	        return config.channels[Ch].labels[index];
	    }
	    
	    public final void addPosText(int Ch, String text)
	    {
	    	ChannelState channel = config.channels[Ch];
	    	// The text goes into the first free slot of five. When all five are full, the text is
	    	// dropped and the count is left unchanged.
	    	for(int i=0; i<5; i++) {
	    		if(channel.labels[i] == null) {
	    			channel.labels[i] = text;
	    			channel.labelCount++;
	    			break;
	    		}
	    	}
	    	// labelsChanged is raised only once the count reaches five.
	    	if(channel.labelCount >= 5)
	    		channel.labelsChanged = true;
	    }
	    
	    /**
	     * Removes the first label by shifting slots 1 to 4 down one place. For example,
	     * [A,B,C,null,null] with count 3: B and C move down, two slots are empty, and the result
	     * is [B,C,null,null,null] with count 2.
	     */
	    public final void removePosText(int Ch)
	    {
	        ChannelState channel = config.channels[Ch];
	        int empty = 0;
	        for(int i=1; i<5; i++) {
	        	if( !(channel.labels[i]==null || channel.labels[i].length() <= 0) ) {
		    		channel.labels[i-1] = channel.labels[i];
		    		channel.labels[i] = null;
		    		channel.labelsChanged = true;
	        	} else {
	        		empty++;
	        	}
	    	}
	        channel.labels[4] = null;
	        
	        // Four empty slots after index 0 mean at most one label was present. Slot 0 is then
	        // cleared and the count set to 0 instead of decremented.
	        if(empty >= 4) {
	        	System.out.println("Pos Count[" + channel.labelCount + "] so Change!" );
	        	channel.labels[0] = null;
	        	channel.labelCount = 0;
	        } else {
	        	channel.labelCount--;
	        }
	    }
	    
	    /**
	     * The flag stays set until clearRefresh or clearPosTexts, so a reader checks it, redraws
	     * the labels and then clears it.
	     */
	    public final boolean needsRefresh(int Ch)
	    {
	        return config.channels[Ch].labelsChanged;
	    }

	    public final void clearRefresh(int Ch)
	    {
	        ChannelState channel = config.channels[Ch];
	        channel.labelsChanged = false;
	    }

	    public final int getPosTextCount(int Ch)
	    {
	        ChannelState channel = config.channels[Ch];
	        return channel.labelCount;
	    }

	    /**
	     * Only non-empty labels are nulled, so empty strings stay in their slots. The count and
	     * the change flag are reset either way.
	     */
	    public final void clearPosTexts(int Ch)
	    {
	        ChannelState channel = config.channels[Ch];
	        channel.labelsChanged = false;
	        for(int i=0; i<5; i++)
	    		if( !(channel.labels[i]==null || channel.labels[i].length() <= 0) )
	    			channel.labels[i] = null;
	        channel.labelCount = 0;
	    }
 }
