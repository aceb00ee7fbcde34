package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends XML-RPC calls to a server with HTTP POST.
 */
public final class XmlRpcClient {

	/**
	 * Address of the XML-RPC server.
	 */
	private String url;

	/**
	 * Value read from the last response, or the fault or error of the last call.
	 */
	private Object result = null;

	/**
	 * Not used.
	 */
	private boolean busy = false;

	public XmlRpcClient(String url) {
		super();

		this.url = url;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Calls a remote method. Errors while talking to the server are printed
	 * and, like a fault sent by the server, thrown.
	 *
	 * @param method name of the remote method
	 * @param params parameters of the call
	 * @return the single return value, or null if there was none
	 * @throws Exception the fault returned by the server, or the error of the call
	 */
	public final Object callMethod(String method, Vector params) throws Exception {

		HttpConnection connection = null;
		InputStream stream = null;
		OutputStream outputStream = null;
		try {
			// The request is built in memory first so its byte length is known for Content-Length
			// before the connection opens.
			ByteArrayOutputStream xmlStream = new ByteArrayOutputStream();
			XmlWriter xmlWriter = new XmlWriter(new OutputStreamWriter(xmlStream, "UTF-8"));
			MethodCall call = new MethodCall(xmlWriter);
			call.writeMethodCall(method, params);
			xmlWriter.flush();
			byte[] payload = xmlStream.toByteArray();
			int length = payload.length;
			connection = (HttpConnection) Connector.open(this.url, Connector.READ_WRITE);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Length", Integer.toString(length));
			connection.setRequestProperty("Content-Type", "text/xml");
			connection.setRequestProperty("User-Agent", "Trippo Client v.2.2.0 Mondo GetJar");
			outputStream = connection.openOutputStream();
			outputStream.write(payload);
			// Opening the input stream ends the request phase, so all request properties and the
			// body must be set before this call.
			stream = connection.openInputStream();
			XmlReader xmlReader = new XmlReader(new InputStreamReader(stream, "UTF-8"));
			XmlRpcReader rpcReader = new XmlRpcReader(xmlReader);
			rpcReader.parser.skipWhitespace();
			rpcReader.parser.expect(64, "", "methodResponse");
			rpcReader.parser.skipWhitespace();
			ParseEvent event = rpcReader.parser.peekEvent();
			Object returnValue = null;
			// 64 is a start tag, 16 an end tag, 8 the end of the document
			if (event.getEventType() == 64) {
				if ("fault".equals(event.getName())) {
					rpcReader.parser.nextEvent();
					rpcReader.parser.skipWhitespace();
					Hashtable fault = (Hashtable) rpcReader.readValue();
					rpcReader.parser.skipWhitespace();
					rpcReader.parser.expect(16, "", "fault");
					// A fault is stored rather than thrown here, so it is raised only after the
					// connection and streams are closed.
					returnValue = new ValidationException(((Integer) fault.get("faultCode")).intValue(), (String) fault.get("faultString"));
				} else if ("params".equals(event.getName())) {
					rpcReader.parser.expect(64, "", "params");
					rpcReader.parser.skipWhitespace();
					// Reads param elements until the end tag of params; an empty params element
					// yields no value.
					while (rpcReader.parser.peekEvent().getEventType() != 16) {
						rpcReader.parser.expect(64, "", "param");
						rpcReader.parser.skipWhitespace();
						rpcReader.values.addElement(rpcReader.readValue());
						rpcReader.parser.skipWhitespace();
						rpcReader.parser.expect(16, "", "param");
						rpcReader.parser.skipWhitespace();
					}
					rpcReader.parser.expect(16, "", "params");
					rpcReader.parser.skipWhitespace();
					// At most one return value is accepted; none gives null.
					if (rpcReader.values.size() > 1) {
						throw new IOException("too many return parameters");
					}
					if (rpcReader.values.size() == 1) {
						returnValue = rpcReader.values.elementAt(0);
					}
				} else {
					throw new IOException(new StringBuffer("<fault> or <params> expected instead of ").append(event).toString());
				}
			}
			rpcReader.parser.skipWhitespace();
			rpcReader.parser.expect(16, "", "methodResponse");
			rpcReader.parser.skipWhitespace();
			// Type 8 requires the document to end here, so trailing content is rejected.
			rpcReader.parser.expect(8, null, null);
			// Set only when the whole response parsed; on any earlier error the catch stores the error.
			this.result = returnValue;
		} catch (Exception e) {
			e.printStackTrace();
			this.result = e;
		} finally {
			try {
				if(connection != null) {
					connection.close();
				}
				if (stream != null) {
					stream.close();
				}
				if(outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e){
				e.printStackTrace();
			}
		}

		// Reached after the finally block, so a server fault or an error is thrown only after the
		// connection is released.
		if (this.result instanceof Exception) {
			throw ((Exception) this.result);
		}
		return this.result;
	}
}
