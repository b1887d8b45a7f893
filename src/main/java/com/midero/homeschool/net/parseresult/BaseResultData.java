/*
 * Holds the fields parsed from a server reply: a model name, a numeric result code, an info text
 * and a JSON data object, with the JSON key for each kept as a constant.
 */
package com.midero.homeschool.net.parseresult;

import org.json.JSONObject;

public class BaseResultData {

    public static final String RESPONSE="response";

    /**
     * The result code is read from the "status" key, whatever the constant's name suggests.
     */
    public static final String ERROR_CODE="status";

    public static final String ERROR_MSG="error";

    public static final String RESULT_DATA="data";

    public static final String RESULT_INFO="info";

    private String modelName;

    /**
     * Stays 0 when parsing stops before the status is read.
     */
    private int resultCode;

    private JSONObject resultData;

    private String resultInfo;

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(String resultInfo) {
        this.resultInfo = resultInfo;
    }

    public JSONObject getResultData() {
        return resultData;
    }

    public void setResultData(JSONObject resultData) {
        this.resultData = resultData;
    }
}
