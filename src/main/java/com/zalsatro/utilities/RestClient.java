package com.zalsatro.utilities;

import android.text.TextUtils;

import com.zalsatro.MATApplication;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RestClient
{
    private final String SUCCESS = "UCF_MAT_SUCCESS";
    private final HashMap<String, String> params;

    public RestClient()
    {
        this.params = new HashMap<String, String>();
    }

    public float getParticipantMoney(String participantID, String studyID) throws Exception
    {
        this.reset();
        this.addParam("participantID", participantID);
        this.addParam("studyID", studyID);

        return Float.parseFloat(this.executeGet("GetParticipantMoney"));
    }

    public boolean export(String json) throws Exception
    {
        this.reset();

        String rtn = this.executePost("Export", json);

        return this.SUCCESS.equals(rtn);
    }

    public String getStudiesWithSignalPatterns(String username) throws Exception
    {
        this.reset();
        this.addParam("user",  username);

        return  this.executeGet("GetStudiesWithSignalPatterns");
    }

    public String getStudyData(String studyID) throws Exception
    {
        this.reset();
        this.addParam("studyID", studyID);

        return this.executeGet("GetStudyData");
    }

    public byte[] getStudyImages(String studyID) throws Exception
    {
        this.reset();
        this.addParam("studyID", studyID);

        return (byte[])this.executeGet("GetStudyImages", ResponseType.BYTES);
    }

    public boolean login(String username, String password) throws  Exception
    {
        this.reset();
        // Sent in the request body, so the password stays out of URLs and the logs that keep them.
        JSONObject credentials = new JSONObject().put("user", username).put("pass", password);

        return this.SUCCESS.equals(this.executePost("Login", credentials.toString()));
    }

    ////////////////////////////////////////////////////////////////////////////////
    /////////////////////////// REST CLIENT HELPERS ////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * Removes all parameters from this.params HashMap
     */
    private void reset()
    {
        this.params.clear();
    }

    /**
     * Adds a parameter to this.params
     *
     * @param name - Parameter name
     * @param value - Parameter value
     */
    private void addParam(String name, String value)
    {
        this.params.put(name, value);
    }

    /**
     * Gets the current parameter list, using name=value format with URL encoding and & as separators
     *
     * @return - formatted URL query string parameter list
     */
    private String getParams()
    {
        StringBuilder combinedParams = new StringBuilder();

        if(!this.params.isEmpty())
        {
            ArrayList<String> urlParams = new ArrayList<>();

            for (Map.Entry<String,String> item : this.params.entrySet()) {
                try {
                    urlParams.add(item.getKey() + "=" + URLEncoder.encode(item.getValue(), "UTF-8"));
                } catch (Exception e) {
                    //field didn't encode
                }
            }

            combinedParams.append("?").append(TextUtils.join("&", urlParams));
        }

        return combinedParams.toString();
    }

    private HttpURLConnection getConnection(String spec) throws Exception
    {
        URL url = new URL(spec);

        return (HttpURLConnection) url.openConnection();
    }

    /**
     * Creates a URL to the web api from the given base url and given action (method)
     *
     * @param method - Method/action on the web api to be executed
     * @return - URL string
     */
    private String getUrl(String method)
    {
        return String.format("%s/Device/%s", MATApplication.getBaseURL(), method);
    }

    ////////////////////////////////////////////////////////////////////////////////
    //////////////////////// METHODS FOR GET CALLS /////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * Executes a GET call to the specified method, with the parameters currently stored in
     * this.params.
     *
     * @param method - the name of the service method
     * @return - string result from the service call
     * @throws Exception
     */
    private String executeGet(String method) throws Exception
    {
        return (String)this.executeGet(method, ResponseType.STRING);
    }

    /**
     * Executes a GET call to the specified method, with the parameters currently stored in
     * this.params.  Returns a different response type based on the type specified via the
     * second responseType parameter.
     *
     * @param method - the name of the service method
     * @param responseType - string or byte[]
     * @return - Object result from the service call, of the kind given by responseType
     * @throws Exception
     */
    private Object executeGet(String method, ResponseType responseType) throws Exception
    {
        HttpURLConnection connection = this.getConnection(this.getUrl(method) + this.getParams());
        connection.setRequestMethod("GET");

        return this.executeRequest(connection, responseType);
    }

    ////////////////////////////////////////////////////////////////////////////////
    /////////////////////////// METHODS FOR POST CALLS /////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * Executes a POST call to the specified method, with the request body specified.
     *
     * @param method - the name of the service method
     * @return - string result from the service call
     * @throws Exception
     */
    private String executePost(String method, String body) throws Exception
    {
        return (String)this.executePost(method, body, ResponseType.STRING);
    }

    /**
     * Executes a POST call to the specified method, with the request body specified.
     * Returns a different response type based on the type specified via the
     * third responseType parameter.
     *
     * @param method - the name of the service method
     * @param body - json string sent as the request body
     * @param responseType - string or byte[]
     * @return - Object result from the service call, of the kind given by responseType
     * @throws Exception
     */
    private Object executePost(String method, String body, ResponseType responseType) throws Exception
    {
        HttpURLConnection connection = this.getConnection(this.getUrl(method));
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setDoOutput(true);
        connection.setChunkedStreamingMode(0);

        this.write(connection, body);

        return this.executeRequest(connection, responseType);
    }

    ////////////////////////////////////////////////////////////////////////////////
    /////////////////////////// METHODS FOR GET AND POST CALLS /////////////////////
    ////////////////////////////////////////////////////////////////////////////////
    private Object executeRequest(HttpURLConnection connection, ResponseType responseType) throws Exception
    {
        Object rtn = null;

        try {
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                switch (responseType) {
                    case STRING:
                        rtn = this.readString(connection);
                        break;
                    case BYTES:
                        rtn = this.readBytes(connection);
                        break;
                }
            }
        } finally
        {
            connection.disconnect();
        }

        return rtn;
    }

    ////////////////////////////////////////////////////////////////////////////////
    ////////////////////////// SERIALIZATION METHODS ///////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * Writes a string to the OutputStream for the connection (platform default charset)
     *
     * @param connection - HttpURLConnection
     * @param body - String to write to the OutputStream
     *
     * @throws Exception
     */
    private void write(HttpURLConnection connection, String body) throws Exception
    {
        OutputStream output = connection.getOutputStream();
        output.write(body.getBytes());
        output.flush();
        output.close();
    }

    /**
     * Deserializes a byte array from a HttpURLConnection.
     *
     * @param connection - HttpURLConnection
     * @return - byte array
     * @throws Exception
     */
    private byte[] readBytes(HttpURLConnection connection) throws Exception
    {
        InputStream is = connection.getInputStream();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];
        int bytesRead;

        while ((bytesRead = is.read(buffer)) >= 0) {
            baos.write(buffer, 0, bytesRead);
        }

        return baos.toByteArray();
    }

    /**
     * Deserializes a string from a HttpURLConnection.
     *
     * @param connection - HttpURLConnection
     * @return - String representation of the response
     * @throws Exception
     */
    public String readString(HttpURLConnection connection) throws Exception
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        StringBuilder builder;

        final int cl = connection.getContentLength();

        if(cl > 0)
            builder = new StringBuilder(cl);
        else
            builder = new StringBuilder();

        String line;
        while ((line = reader.readLine()) != null) {
            builder.append(line);
        }

        return builder.toString();
    }

    enum ResponseType
    {
        STRING,
        BYTES
    }
}
