/*
 * Keeps one TCP connection to the platform open in a background loop and passes each message read
 * from it to a CommunicationClient. Callers get the single instance, set its context and client,
 * then run it on a thread; run reads host and port from preferences, retries every ten seconds
 * while there is internet, announces each new link with ">R1<" and a code 81 message, and reads
 * until a failure starts a new pass. Writes go through the static out stream via sendBytes or
 * sendMessage, and endService stops the loop.
 */
package co.com.melrevio.mobile.reporter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import co.com.melrevio.mobile.service.TaxiFinderService;
import co.com.melrevio.mobile.tools.AudioHandler;
import co.com.melrevio.mobile.tools.ConnectionDetector;
import co.com.melrevio.mobile.tools.Utils;
import co.com.melrevio.mobile.tools.MelrevioLogger;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Timer;

/**
 * Mantiene la conexión por socket con la plataforma y lee los mensajes de retorno
 * 
 */
public class ComunicationService implements Runnable {

	/**
	 * Keeps run's loops going; set true when run starts and false by endService.
	 */
	private boolean service;
	private Socket socket;
	private DataInputStream inp;
	/**
	 * Static so writers reach the current socket's stream; replaced on every new connection.
	 */
	public static OutputStream out;
	private String message ="";
	private static ComunicationService instance;
	private String ip = "";
	private int port = 0;
	private Timer timer;
	private Context context;
	/**
	 * May be null; each delivery checks it first.
	 */
	public CommunicationClient comClient;
	/** Se define la instancia del manejador de las señales de audio */
	private static AudioHandler audioHandler;
	/** Campo que define el objeto de manejo para verificar el estado de la conexion */
	private ConnectionDetector mConnection;
	/**
	 * Raw audio played whenever a connection cannot be made.
	 */
	private final int CONNECTION_ERROR = R.raw.connectionerror;
	/** Campo definido con el valor de la cadencia */
	private static final long UPDATE_INTERVAL = 20000;
	/**
	 * True once socket and streams are open; cleared on read or write failure.
	 */
	private boolean connected = false;
	/**
	 * Code 4 sends since the last reset; a fourth one closes the link, an exact ">ACK,<" reply
	 * resets it.
	 */
	private int count = 0;
	/**
	 * Ends the read loop; a successful connect clears it.
	 */
	boolean error = false;
	/**
	 * When set, run returns at its next retry check without connecting.
	 */
	private boolean disableOnPlatform;
	
	/** Se definen las instancias utilizadas por la clase */
	private ComunicationService() {
		timer = new Timer();
		audioHandler = AudioHandler.getInstance();
		pollForStatusConnection();
	}

	public void setContext(Context context){
		this.context=context;
	}
	
	public void setComClient(CommunicationClient comClient){
		this.comClient=comClient;
	}


	/**
	 * Creates the single instance lazily on first call.
	 */
	public static ComunicationService getInstance(){
		if(instance==null){
			instance = new ComunicationService();
		}
		return instance;
	}

	public void setDisableOnPlatform(boolean disableOnPlatform){
		this.disableOnPlatform = disableOnPlatform;
	}
	
	/**
	 * Each outer pass waits for a connection, announces it, then reads until a failure, which
	 * starts the next pass while service is true.
	 */
	public void run() {
		try{
			service = true;
			ip = PreferenceManager.getDefaultSharedPreferences(context).
			getString(context.getString(R.string.option_ip_app), context.getString(R.string.default_ip));
			// Made before the port is read, so a port setting that is not a number leaves the
			// link retrying and failing rather than without a detector.
			mConnection = new ConnectionDetector(context);
			port = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).
					getString(context.getString(R.string.option_port_app),
							context.getResources().getString(R.string.option_port)));
			String key = context.getString(R.string.option_show_log);
			MelrevioLogger.saveLog("Ip:"+ip, new Date(), context, key);
			MelrevioLogger.saveLog("Port: "+port, new Date(), context, key);
		}catch(Exception e){
			e.printStackTrace();
		}
		while(service){
			connected=false;
			while (service && !connected) {
				// Checked before each wait, so a disabled platform makes run return without
				// touching the socket.
				if(disableOnPlatform)
					return;
				try {
					MelrevioLogger.d("Dormido");
					// Failed attempts below wait another 27 seconds, so after an exception the
					// next try comes about 37 seconds later.
					Thread.sleep(10000);
				} catch (Exception ex) {}
				if (!service)
					break;
				try {
					if(mConnection.isConnectingToInternet()){
						InetAddress server = InetAddress.getByName(ip);
						System.out.println("server " + server +  " port " + port);
						this.socket = new Socket(server, port);
						// Nagle's algorithm is turned off so short messages leave at once.
						this.socket.setTcpNoDelay(true);
						out = this.socket.getOutputStream();
						inp = new DataInputStream(socket.getInputStream());
						connected = true;
						error = false;
						MelrevioLogger.d("Connect");
					}else{
						try{
							audioHandler.startAudio(context, CONNECTION_ERROR);
						}catch (Exception _e) {}
					}
				}catch (UnknownHostException u) {
					MelrevioLogger.e("Imposible conectar al host", u);
					try{
						audioHandler.startAudio(context, CONNECTION_ERROR);
					}catch (Exception _e) {}
					try{
						Thread.sleep(27*1000);
					}catch(Exception e){
						MelrevioLogger.e("Excepcion en el socket", e);
					}
				}catch (IOException ex) {
					MelrevioLogger.e("Error de I/O", ex);
					try{
						audioHandler.startAudio(context, CONNECTION_ERROR);
					}catch (Exception _e) {}
					try{
						Thread.sleep(27*1000);
					}catch(Exception e){
						MelrevioLogger.e("Error de I/O", e);
					}
				}catch (SecurityException s) {
					MelrevioLogger.e("Fallo al conectarse al puerto ", s);
					try{
						audioHandler.startAudio(context, CONNECTION_ERROR);
					}catch (Exception _e) {}
					try{
						Thread.sleep(27*1000);
					}catch(Exception e){
						MelrevioLogger.e("Error de I/O", e);
					}
				}
			}
			// Ended while waiting to connect: there is no link to announce or read.
			if (!connected)
				break;
			// A failure while greeting closes the socket, so the first read below fails and a new
			// connect pass begins.
			if (comClient!=null) {
				try {
					comClient.incomingMessage(">R1<");
					PreferenceManager.getDefaultSharedPreferences(context).
						getBoolean(context.getString(R.string.option_protocol_http), 
								context.getResources().getBoolean(R.bool.default_option_send_data_by_protocol_http));
				    String strGeo = Utils.getDataGPS(this.context);
				    String message = TaxiFinderService.buildData(81, strGeo);
				    TaxiFinderService.sendMessage(message);
				} catch(Exception e) {
					e.printStackTrace();
					try {
						this.socket.close();
					}catch (IOException io) {
						io.printStackTrace();
					}
				}
			}
			while (!error) {
				try {
					message = "";
					byte[] b = {0};
					// Se lee byte a byte hasta el caracter '<' que cierra el mensaje
					do {
						// readByte throws EOFException when the peer closes, handled below as a
						// disconnect.
						b[0] = this.inp.readByte(); 
						message = message +new String(b);
					} while (b[0] != 0x3C);
					MelrevioLogger.saveLog("ACK "+message, new Date(), context, "ACK_de_retorno");
					System.out.println("ACK "+message);
					// Only while count is above zero does a whole-message match of ">ACK,<" reset
					// it.
					if (count>0){
						if (message.matches("^>ACK,<$")){
							releaseStatus(message);

						}
					}
				} catch (Exception e) {
					// Client receives the failure as ">E0" + exception text + "<", e.g. ">E0null<"
					// when the exception has no message.
					message = ">E0"+e.getMessage()+"<";
					error = true;
					closeStream();
					// With error true the read loop ends and the outer loop reconnects while
					// service is still true.
					connected=false;
					MelrevioLogger.d("Error desconecion" +e.getMessage());
					String key = context.getString(R.string.option_show_log);
					MelrevioLogger.saveLog("Connection error:"+e.getMessage(), new Date(), context, key);
					try {
						this.socket.close();
					} catch(IOException io) {						
						io.printStackTrace();
					}
				}
				if(comClient!=null){
					comClient.incomingMessage(message);
				}
			}
		} 
	}

	/**
	 * Resets the code 4 send counter to zero.
	 */
	private void releaseStatus(String message) {
		count=0;
		if(comClient!=null){
		}
	}

	/**
	 * run leaves at its next check of service, at latest after its current ten-second wait or when
	 * the blocked read fails on the closed stream.
	 */
	public void endService(){
		closeStream();
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		service = false;
	}

	/**
	 * If a close fails the socket is closed instead; a failing input close skips closing output.
	 */
	private void closeStream() {
		try {
			if(inp!=null){
				inp.close();
			}
			if(out!=null){
				out.close();
			}
		} catch (IOException e) {
			MelrevioLogger.d(e.getMessage());
			try {
				this.socket.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Cuenta los mensajes de tipo 4 enviados y cierra la conexión al superar tres
	 *  
	 */
	public void r4Sent(){
		Log.d("r4Sent", "r4Sent");
		count++;
		try {
			// Calls 1 to 3 only increment; call 4 brings count to 4, closes streams and socket,
			// and resets count to 0.
			if(count>3){
				closeStream();	
				try {
					this.socket.close();
				} catch (IOException io) {
					io.printStackTrace();
				}
				count=0;
			}
			MelrevioLogger.d("WT ingreso a verificar");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Envía los bytes por el socket
	 * @param bytesArray
	 */
	public int sendBytes(byte[] bytesArray){
		// Arrays shorter than three bytes throw here, before the try, so the caller gets the
		// exception.
		Log.d("sendBytes info", "data " +bytesArray[2]);
		int exception = 0;
		// When this is the fourth code 4 send, r4Sent closes the link before the write, so that
		// write fails and 1 is returned.
		if (bytesArray[2]==4) {
			r4Sent();
		}
		try {
			out.write(bytesArray);
			out.flush();
			MelrevioLogger.d("Mensaje enviado");
			Log.d("Mensaje enviado", new String(bytesArray,"UTF8") );
			System.out.println("bytesArray"+showdata(bytesArray));
			System.out.println("Mensaje enviado"+new String(bytesArray,"UTF-8"));
		} catch (Exception ex) {
			Log.d("sendBytes", "Exception" ,ex);
			// Returns 1 on write failure and 0 on success; a failure also closes the socket so the
			// reader fails and reconnects.
			exception =1;
			connected = false;
			try{
				this.socket.close();//cerrar socket
			}catch(Exception e){
				MelrevioLogger.d("close Socket 1"+e.getMessage());
			}
		}


		return exception;
	}

	/**
	 * Renders each byte as unsigned hex plus a dash, e.g. {0x0A, 0xFF} gives "a-ff-".
	 */
	private String showdata(byte[] bytes){
		String data = "";
		for(byte n : bytes) {
			data+=Integer.toHexString(n & 0xFF)+"-";
		}
		return data;
	}

	/**
	 * Returns "ok" on success, otherwise the unchanged message, including when out is still null
	 * before any connection.
	 */
	public String sendMessage(String msg) {
		try {
			System.out.println("sasasa socket"+msg);
			MelrevioLogger.d(msg);
			byte[] buffer = msg.getBytes();
			out.write(buffer);
			out.flush();
			System.out.println("sasasa socket"+this.socket);
			msg = "ok";
		} catch(Exception e) {
			MelrevioLogger.d("-"+e.getMessage());
		}
		return msg;
	}

	private void pollForStatusConnection() {
	}
}
