package velladex.gasstationsinhungary;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

/** Class for downloading data asynchronously
 * @see Thread
 */
public class DownloadData extends Thread {
    /** Called when download is over */
    public interface OnDownloadedListener
    {
        /** Returns the downloaded data.
         * @param data The downloaded data as a string, or null on failure
         */
        public void onDownloaded(String data);
    }

    /** The listener */
    private OnDownloadedListener mListener;
    /** The URL */
    private String mUrl;

    public DownloadData(String url){

        this.mUrl = url;
    }

    /** Sets a listener.
     * @param listener The OnDownloaded listener
     * @return The DownloadData object.
     */
    public DownloadData setOnDownloadedListener(OnDownloadedListener listener)
    {
        this.mListener = listener;
        return this;
    }


    /**
     * Runs on its own thread, so the listener is called off the UI thread and must post any UI
     * work itself.
     */
    public void run() {

        InputStream is = null;
        BufferedReader br;
        String data = "";

        try
        {
            // open stream to the URL
            URL url = new URL(this.mUrl);
            is = url.openStream();


            // read data from stream
            br = new BufferedReader(new InputStreamReader(is));
            String line = null;

            while((line = br.readLine()) != null)
            {
                // Lines are joined without separators, so the line breaks of the response are
                // dropped from the result.
                data += line;
            }

        } catch (MalformedURLException e) {

            // MalformedURLException
            if(this.mListener != null)
                this.mListener.onDownloaded(null);
            // Setting data to null stops the final success callback, so on failure the listener is
            // called exactly once, with null.
            data = null;
        } catch (IOException e) {

            // IOException
            if(this.mListener != null)
                this.mListener.onDownloaded(null);
            data = null;
        }

        // close the stream
        try {
            // The stream is closed on both paths; a close failure is ignored and does not change
            // the outcome.
            if(is != null)
                is.close();
        }
        catch(IOException e)
        {

        }

        // OnDownloaded() event, only if the download succeeded
        if(this.mListener != null && data != null)
            this.mListener.onDownloaded(data);

    }
}
