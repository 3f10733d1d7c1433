/*
 * Fetches data over HTTP through the MIDP connection API and turns the responses into tables,
 * comment lists, images or the value returned by b's a method. Plain-text responses are read one
 * byte per character, then cut into pieces with split and shaped by parseRows or parseDescription.
 * Image responses go through readBody, and the form posts and XML-style fetches pass their
 * response stream to parseXml. Every fetch opens and closes its own connection, so no state is
 * shared between calls. Failures are caught and reported as a null result.
 */
package ports;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

import com.alsutton.xmlparser.objectmodel.a;
import com.alsutton.xmlparser.objectmodel.b;

public final class RemoteFetcher {

	/**
	 * Parses the remote path list
	 */
    private String[][] parseRows(String data) {
    	// Rows are split on "<END>", and the piece after the last separator is dropped. For
    	// example, "x<ENDATTR>y<ENDATTR><END>" gives one row with the attributes ["x","y",""].
    	// That row is copied into a three-slot array as ["x","y",null], because the last attribute
    	// slot is never filled.
    	Vector newItemList = new Vector();
    	String[] line = split(data, "<END>");

    	for (int n = 0; n < line.length - 1; n++) {
    		String[] attr = split(line[n], "<ENDATTR>");
    		String[] attrList =  new String[attr.length];
    		for (int i = 0; i  < attr.length - 1; i++) {
    			attrList[i] = attr[i];
    		}
    		newItemList.addElement(attrList);
    	}
    	// Each row slot is replaced by the array built above, so a row's width follows its
    	// attribute count, not the 5 columns allocated here.
    	String[][] temp = new String[newItemList.size()][5];

    	for (int i = 0; i < newItemList.size(); i++) {
    		temp[i] = (String[])newItemList.elementAt(i);
    	}

   		return temp;
    }

    private CommentList parseDescription(String data) {
    	CommentList comments = null;
    	// The text before "<ENDDESCRIPTION>" must hold at least three "<END>" pieces, and a second
    	// part must follow it. Otherwise an index exception reaches fetchDescription's catch, and
    	// the result is null.
    	String[] elem = split(data, "<ENDDESCRIPTION>");
    	if (elem.length < 1) {
    		System.err.println("Wrong data!");
    		return null;
    	} else {
    		// Get Album Params
    		String[] p = split(elem[0], "<END>");
    		comments =  new CommentList(p[0], p[1], p[2]);

    		// get comments
    		p = split(elem[1], "<ENDCOMMENT>");
    		// The piece after the final "<ENDCOMMENT>" is skipped. A comment is added only when it
    		// splits into at least two "<END>" parts, taken as its two constructor arguments.
    		for (int i = 0; i < p.length - 1; i++){
    			String[] s = split(p[i], "<END>");
    			if (s.length > 1) {
    				comments.addComment(new Comment(s[0], s[1]));
    			} else {
    				System.err.println("Broken Comment");
    			}
    		}
    	}

    	return comments;
    }

    /**
     * Always returns at least one element and keeps empty pieces. For example,
     * split("a<END>b<END>", "<END>") gives ["a","b",""], which is why the callers loop to length -
     * 1.
     */
    private static String[] split(String original, String separator) {
        Vector nodes = new Vector();
        // Parse nodes into vector
        int index = original.indexOf(separator);
        while(index >= 0) {
            nodes.addElement( original.substring(0, index) );
            original = original.substring(index+separator.length());
            index = original.indexOf(separator);
        }
        // Get the last node
        nodes.addElement( original );
        // Create splitted string array
        String[] result = new String[ nodes.size() ];
        if( nodes.size() > 0 ) {
            for(int loop = 0; loop < nodes.size(); loop++)
            {
                result[loop] = (String)nodes.elementAt( loop );
            }
        }
        return result;
    }

    /**
     * Fetches Remote Paths
     */
    public final String[][] fetchRows(String url) {
        HttpConnection authConn = null;
        DataInputStream dis = null;
        // Each byte read is cast straight to a char, so the body is not decoded with any charset:
        // byte values 0 to 255 map to the same code points.
        StringBuffer data = new StringBuffer();

        try {
            try {
            	authConn = (HttpConnection)Connector.open(url);
                authConn.setRequestMethod(HttpConnection.GET);
                dis = authConn.openDataInputStream();
                int ch;
                while (( ch = dis.read()) != -1) {
                    data.append((char)ch);
                }
                // A body of five characters or fewer is treated as no data, and the method falls
                // through to return null.
                if (data.length() > 5) {
                    return parseRows(data.toString());
                }
            } catch (Exception e) {
            	e.printStackTrace();
            	System.err.println(e);
            } finally {
                if (dis != null) dis.close();
                if (authConn != null) authConn.close();
            }
            
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        return null;
    }

    /**
     * Fetch Description for Album
     */
    public final CommentList fetchDescription(String url) {
        HttpConnection authConn = null;
        DataInputStream dis = null;
        StringBuffer data = new StringBuffer();

        // Works like fetchRows, except that it sends a User-Agent header and parses the body with
        // parseDescription.
        try {
            try {
                authConn = (HttpConnection)Connector.open(url);
                authConn.setRequestProperty("User-Agent","Mozilla/4.0");
                authConn.setRequestMethod(HttpConnection.GET);

                dis = authConn.openDataInputStream();
                int ch;
                while (( ch = dis.read()) != -1) {
                    data.append((char)ch);
                }
                if (data.length() > 5) {
                    return parseDescription(data.toString());
                }
            } catch (Exception e) {
            	e.printStackTrace();
            	System.err.println(e);
            } finally {
                if (dis != null) dis.close();
                if (authConn != null) authConn.close();
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }

        return null;
    }

    /**
     * Fetches remote images
     */
    public static Image fetchImage(String url) throws IOException {
        HttpConnection authConn = null;
        DataInputStream dis = null;
        Image img = null;

        // Open Connection
        try {
            authConn = (HttpConnection)Connector.open(url);
            authConn.setRequestProperty("User-Agent","Mozilla/4.0");
            // The body is read only on HTTP 200. Any other status returns null with no exception.
            if (authConn.getResponseCode() == HttpConnection.HTTP_OK) {
                byte[] imageData = null;
                // getLength returns -1 when the server sends no length. readBody then reads until
                // the end of the stream.
                int len = (int)(authConn.getLength());
                dis = authConn.openDataInputStream();
                // read the image bytes
                imageData = readBody(dis, len);
                dis.close();
                // Show Image
                img = Image.createImage(imageData, 0, imageData.length);
            }
            authConn.close();
        } catch (Exception e) {
        	e.printStackTrace();
            if (dis != null) dis.close();
            if (authConn != null) authConn.close();
        }

        return img;
    }

    /**
     * Posts the album list request and parses the XML answer into a objectmodel
     */
    public final a fetchAlbumList(
    		String username,
    		int pivot,
    		int range
    		) {

        HttpConnection authConn = null;
        DataInputStream dis = null;
        DataOutputStream dos = null;

        String restpath = "http://gallery.example/userFunctions/albumList.php";

        try {
            // Open Connection
            try {
                authConn = (HttpConnection)Connector.open(restpath);
                authConn.setRequestMethod(HttpConnection.POST);
                authConn.setRequestProperty("Connection", "Keep-Alive");
                authConn.setRequestProperty("User-Agent","Profile/MIDP-2.0 Confirguration/CLDC-1.1");
                // The boundary declared here must match the "--" lines written below. Each part is
                // followed by a boundary line, and the last one ends with "--" to close the body.
                authConn.setRequestProperty("Content-Type","multipart/form-data; boundary=****4353");

                dos = new DataOutputStream(authConn.openDataOutputStream());
                dos.write("--****4353\r\n".getBytes());
                dos.write((
                	"Content-Disposition: form-data; name=username\r\n" +
                	"\r\n" + username.trim() + "\r\n" +
                	"--****4353\r\n").getBytes());
                dos.write((
                	"Content-Disposition: form-data; name=pivot\r\n" +
                	"\r\n" + pivot + "\r\n" +
                	"--****4353\r\n").getBytes());
                dos.write((
                	"Content-Disposition: form-data; name=count\r\n" +
                	"\r\n" + range + "\r\n" +
                	"--****4353--\r\n\r\n").getBytes());

                // The response code is not checked. Opening the input stream completes the
                // request, and whatever body comes back goes to parseXml.
                dis = authConn.openDataInputStream();
                return parseXml(dis);
            } catch (IOException e) {
                System.err.println(e);
            } finally {
                if (dis != null)  dis.close();
                if (dos != null)  dos.close();
                if (authConn != null) authConn.close();
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }

        return null;
    }

    /**
     * Posts the inbox request to the given URL and parses the XML answer into a objectmodel
     */
    public final a fetchInbox(
    		String url,
    		String username,
    		String password,
    		String type
    		) {

        HttpConnection authConn = null;
        DataInputStream dis = null;
        DataOutputStream dos = null;

        try {
            // Open Connection
            try {
                authConn = (HttpConnection)Connector.open(url);
                authConn.setRequestMethod(HttpConnection.POST);
                authConn.setRequestProperty("Connection", "Keep-Alive");
                authConn.setRequestProperty("User-Agent","Profile/MIDP-2.0 Confirguration/CLDC-1.1");
                authConn.setRequestProperty("Content-Type","multipart/form-data; boundary=****4353");

                // Same multipart layout as fetchAlbumList, with four parts. The folder is always
                // "inbox", and only the username is trimmed; the type and password are sent as
                // given.
                dos = new DataOutputStream(authConn.openDataOutputStream());
                dos.write("--****4353\r\n".getBytes());
                dos.write((
                	"Content-Disposition: form-data; name=username\r\n" +
                	"\r\n" + username.trim() + "\r\n" +
                	"--****4353\r\n").getBytes());
                dos.write((
                	"Content-Disposition: form-data; name=folder\r\n" +
                	"\r\n" + "inbox" + "\r\n" +
                	"--****4353\r\n").getBytes());
                dos.write((
                	"Content-Disposition: form-data; name=type\r\n" +
                	"\r\n" + type + "\r\n" +
                	"--****4353\r\n").getBytes());
                dos.write((
                	"Content-Disposition: form-data; name=password\r\n" +
                	"\r\n" + password + "\r\n" +
                	"--****4353--\r\n\r\n").getBytes());

                dis = authConn.openDataInputStream();
                return parseXml(dis);
            } catch (IOException e) {
                System.err.println(e);
            } finally {
                if (dis != null)  dis.close();
                if (dos != null)  dos.close();
                if (authConn != null) authConn.close();
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }

        return null;
    }

    /**
     * Parses the a XML at the given URL into a objectmodel
     */
    public final a fetchXml(
    		String url
    		) {

        HttpConnection authConn = null;
        DataInputStream dis = null;

        try {
            // Open Connection
            try {
                // A plain GET with no status check. The body is handed to parseXml, and null is
                // returned if an IOException occurs.
                authConn = (HttpConnection)Connector.open(url);
                authConn.setRequestMethod(HttpConnection.GET);

                dis = authConn.openDataInputStream();
                return parseXml(dis);
            } catch (IOException e) {
                System.err.println(e);
            } finally {
                if (dis != null)  dis.close();
                if (authConn != null) authConn.close();
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads up to len bytes (or until end of stream if len is negative),
     * growing the buffer only as data actually arrives.
     */
    private static byte[] readBody(DataInputStream dis, int len) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int remaining = len;
        // Looping until remaining reaches zero handles short reads. For example, len 2500 reads at
        // most 1024, 1024 and then 452 bytes. A negative len never counts down, so reading stops
        // only at end of stream, and a len of 0 returns an empty array without reading.
        while (remaining != 0) {
            int max = (remaining < 0 || remaining > buffer.length) ? buffer.length : remaining;
            int n = dis.read(buffer, 0, max);
            // If the stream ends early, the bytes read so far are returned instead of an error.
            if (n == -1) {
                break;
            }
            bytestream.write(buffer, 0, n);
            if (remaining > 0) {
                remaining -= n;
            }
        }
        return bytestream.toByteArray();
    }

    /** parser **/
    private static a parseXml(DataInputStream dis) throws IOException {
    	// The stream is closed here after b's a method returns, so callers that close it again in
    	// their finally blocks close it twice.
    	b xmlparser = new b();
    	a obj = null;
    	if (dis != null) {
  			obj = xmlparser.a(dis);
    		dis.close();
    	} else {
    		System.err.println("Reader is not initialized :(");
    	}
    	return obj;
    }

	public static Image fetchResizedImage(
        String server,
        String username,
        String prefix,
        String suffix,
        int width
    ) throws IOException {
		// The parameter values are joined into the query string as they are, with no URL encoding,
		// so a value that contains '&' or spaces changes the request.
		String remote = "http://" + server +
		"/userFunctions/imageResize/imageResizer.php?username=" + username +
		"&prefix=" + prefix + "&suffix=" +	suffix + "&width=" + width;

	    HttpConnection authConn = null;
	    DataInputStream dis = null;
	    Image img = null;

		// The full request URL is written to standard output on every call.
		System.out.println(remote);
    	// Open Connection
    	try {
        	authConn = (HttpConnection) Connector.open(remote);
        	authConn.setRequestProperty("User-Agent","Mozilla/4.0");
        	authConn.setRequestMethod(HttpConnection.GET);
        	// From here on, the flow matches fetchImage: a body is read only on status 200, and a
        	// missing length means reading to the end of the stream.
        	if (authConn.getResponseCode() == HttpConnection.HTTP_OK) {
            	byte[] imageData = null;
            	int len = (int) (authConn.getLength());
            	dis = authConn.openDataInputStream();
            	// read the image bytes
            	imageData = readBody(dis, len);
            	dis.close();

            	// Show Image
            	img = Image.createImage(imageData, 0, imageData.length);
        	}
        	authConn.close();
    	} catch (Exception e) {
    		e.printStackTrace();
            if (dis != null) dis.close();
            if (authConn != null) authConn.close();
    	}

	    return img;
	}

	/**
	 * Unlike the other XML fetches, this one checks for status 200 before parsing and declares
	 * IOException, which can come only from the close calls in its catch.
	 */
	public final a fetchXmlResponse(
	        String url
	    ) throws IOException {

	        HttpConnection authConn = null;
	        DataInputStream dis = null;
	        a response = null;

	        // Open Connection
	        try {
	            authConn = (HttpConnection)Connector.open(url);
	            authConn.setRequestProperty("User-Agent","Mozilla/4.0");

	            // A status other than 200 closes the connection and returns null. A failure inside
	            // parseXml also leaves the result null.
	            if (authConn.getResponseCode() == HttpConnection.HTTP_OK) {
	                dis = authConn.openDataInputStream();
	                response = parseXml(dis);
	                authConn.close();
	            } else {
	            	authConn.close();
	           	}
	        } catch (Exception e) {
	    		e.printStackTrace();
	            if (dis != null) dis.close();
	            if (authConn != null) authConn.close();
	        }

	        return response;

	}

}
